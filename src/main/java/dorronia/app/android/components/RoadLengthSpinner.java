/*
 * A titled spinner for choosing a road. init inflates layout_road_length_spinner into the frame,
 * paints it blue and binds the title and the spinner. setRoads then titles the control from the
 * first road and fills the spinner with RoadWrapper items, optionally led by an empty choice. The
 * getters read the selection back.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.services.http.AppUpdateResponse;

public class RoadLengthSpinner extends FrameLayout {
    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.spinner_values)
    Spinner spinnerValues;

    /**
     * A color resource ID that is read only when setRoads builds the adapter, so
     * useAlternativeMode must come before setRoads.
     */
    private int textColor = android.R.color.white;

    public RoadLengthSpinner(@NonNull Context context) {
        super(context);

        init();
    }

    public RoadLengthSpinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RoadLengthSpinner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.layout_road_length_spinner, this);
        // View.inflate with a root returns that root, so the background is set on this view
        // itself.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorLoginBlue));
        ButterKnife.bind(this, view);
    }

    public void setRoads(List<AppUpdateResponse.Road> roads, int currentRoadPos, boolean addStubFirstRoad) {
        // roads must not be empty, since get(0) throws on an empty list.
        AppUpdateResponse.Road firstRoad = roads.get(0);  // Default road type
        txtTitle.setText(getContext().getString(R.string.way_length_spinner, firstRoad.getCapitalizedTypeName()));

        List<RoadWrapper> wrappers = new ArrayList<>();
        for (AppUpdateResponse.Road road: roads) {
            wrappers.add(new RoadWrapper(road));
        }

        if (addStubFirstRoad) {
            // The stub moves every road down one slot, so the position moves with it. Roads [A, B,
            // C] at position 1 become [none, A, B, C] at position 2, which is still B.
            currentRoadPos++;
            wrappers.add(0, new RoadWrapper(null));
        }

        StrResourceEnumTypeAdapter<RoadWrapper> roadsAdapter = new StrResourceEnumTypeAdapter<>(
                getContext(), wrappers.toArray(new RoadWrapper[wrappers.size()]), 4, textColor, null);
        roadsAdapter.setAlignRight(true);
        spinnerValues.setAdapter(roadsAdapter);

        // Only positions at or past the end fall back to the first item.
        int selection = currentRoadPos >= wrappers.size() ? 0 : currentRoadPos;
        spinnerValues.setSelection(selection);
    }

    @Nullable
    public AppUpdateResponse.Road getCurrentRoad() {
        // Returns null for the stub entry. setRoads must have run first: with no adapter the
        // selected item is null, and reading road from it throws.
        return ((RoadWrapper)spinnerValues.getSelectedItem()).road;
    }

    public int getCurrentPosition() {
        return spinnerValues.getSelectedItemPosition();
    }

    public void setCurrentPosition(int position) {
        try {
            // An exception from setSelection is printed and swallowed, so callers never see it.
            spinnerValues.setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void useAlternativeMode() {
        txtTitle.setTextColor(Color.BLACK);
        setBackgroundColor(Color.TRANSPARENT);
        textColor = android.R.color.black;
    }

    class RoadWrapper implements StrResourceLinkEnum {
        private AppUpdateResponse.Road road;

        public RoadWrapper(AppUpdateResponse.Road road) {
            this.road = road;
        }

        @Override
        public int getDescriptionResourceId() {
            return 0;
        }

        @Override
        public String toString(Context context) {
            // The stub's label is the literal "none". A road shows as its value name, a space,
            // then its unit.
            if (road == null) {
                return "none";
            }
            return String.format("%s %s", road.getValueName(), road.getUnit());
        }
    }
}
