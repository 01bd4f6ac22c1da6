/*
 * Shows a job's customer, one information row per distinct road type, and a tickable checklist of
 * the order fields flagged for it. The accept button stays hidden until every checklist item is
 * ticked. onCreateView reads the order from the arguments, then prepareOrderDetails derives the
 * field list once and hands it to fillRoadLengths and fillServices. fillServices seeds the
 * checklists map with one unticked entry per item, and onCheckListSelected flips entries and
 * recomputes the button's visibility from that map. Pressing the visible button hands control to
 * the hosting DriverMainScreen through onUploadAfter.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import dorronia.app.android.R;
import dorronia.app.android.components.DriverInformation;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.http.orders.OrderField;
import dorronia.app.android.services.http.orders.OrderFieldsExtractor;
import dorronia.app.android.services.http.orders.RoadOrderField;

public class FragmentChecklist extends SignedFragment {

    public static final int TAG_NAME = R.layout.fragment_fragment_checklist;
    /**
     * Argument key under which the serialized OrderDetailsWithUser must be supplied; if it is
     * missing, orderDetails is null and the getName call in onCreateView throws.
     */
    public static final String ORDER_DETAILS = "orderDetails";


    @BindView(R.id.ao_customer_name)
    TextView customerName;
    @BindView(R.id.ao_customer_address)
    TextView customerAddress;
    @BindView(R.id.btnAcceptJob)
    Button bottomBtn;
    @BindView(R.id.roads_container)
    ViewGroup roadLengthsContainer;
    @BindView(R.id.services_container)
    ViewGroup serviceContainer;

    /**
     * Tick state per checklist item, keyed by the 1-based tag that fillServices gives each item
     * view; an empty map means the order has no checklist items.
     */
    Map<Integer, Boolean> checklists = new HashMap<>();

    protected OrderDetailsWithUser orderDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_checklist, container, false);
        ButterKnife.bind(this, view);
        orderDetails = (OrderDetailsWithUser) getArguments().getSerializable(ORDER_DETAILS);
        customerName.setText(orderDetails.getName());
        customerAddress.setText(orderDetails.getAddress());
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chargeButtonEvent();
            }
        });

        // Stays hidden until prepareOrderDetails or onCheckListSelected finds nothing left to
        // tick; INVISIBLE keeps the button's layout space.
        bottomBtn.setVisibility(View.INVISIBLE);

        // Must run after orderDetails and the bound views are set, because it reads both.
        prepareOrderDetails();

        return view;
    }

    public void chargeButtonEvent() {
        DriverMainScreen activity = (DriverMainScreen) getMainActivity();
        activity.onUploadAfter();
    }

    /**
     * Reached from item views through the listener built in prepareOrderDetails; a view without an
     * Integer tag is ignored.
     */
    @OnClick
    public void onCheckListSelected(View view) {
        // Only checklist items carry a numeric tag
        if (!(view.getTag() instanceof Integer)) {
            return;
        }
        int checkNum = (Integer)view.getTag();
        Boolean bChecked = false;

        // A tag with no map entry counts as unticked, so the first tap ticks it.
        Boolean bNewChecked = checklists.get(checkNum) != null ? checklists.get(checkNum) : false;
        bNewChecked = !bNewChecked;
        checklists.put(checkNum, bNewChecked);

        // The item layout holds an ImageView tagged "image"; a ticked item gets the green check,
        // and an unticked one gets the accent colour with no image.
        ImageView icon = (ImageView) view.findViewWithTag("image");
        if (bNewChecked) {
            icon.setBackgroundColor (getResources().getColor(R.color.colorCheckGreen));
            icon.setImageDrawable(getResources().getDrawable(R.drawable.check_mark_white));
        } else {
            icon.setBackgroundColor (getResources().getColor(R.color.colorAccent));
            icon.setImageDrawable(null);
        }
        // The button shows only if no value in the map is false. With items 1..3, ticking 1 and 2
        // leaves 3 false and the button hidden; ticking 3 shows it; unticking 2 hides it again.
        bChecked = true;
        for (Boolean value: checklists.values()) {
            if (value == false) {
                bChecked = false;
                break;
            }
        }

        if (bChecked == true) {
            bottomBtn.setVisibility(View.VISIBLE);
        } else {
            bottomBtn.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Road rows and checklist items are both built from this one field list for the current order.
     */
    public void prepareOrderDetails() {
        List<OrderField> fields = OrderFieldsExtractor.getOrderFields(getActivity(), orderDetails);

        fillRoadLengths(fields);
        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCheckListSelected(view);
            }
        };
        fillServices(fields, onclick);

        // With no flagged fields there is nothing to tick, so the button is shown straight away.
        if (checklists.isEmpty()) {
            bottomBtn.setVisibility(View.VISIBLE);
        }
    }

    private void fillRoadLengths(List<OrderField> fields) {
        // Road types already shown, so only the first RoadOrderField of each type gets a row;
        // later fields of the same type are skipped.
        Set<Integer> roadTypes = new TreeSet<>();
        // Clearing first keeps a repeat call from duplicating rows.
        roadLengthsContainer.removeAllViews();
        List<DriverInformation> driverInformationViews = new ArrayList<>();
        for (OrderField field : fields) {
            if (!(field instanceof RoadOrderField)) {
                continue;
            }
            RoadOrderField roadField = (RoadOrderField) field;
            AppUpdateResponse.Road road = roadField.getRoad();
            if (roadTypes.contains(road.getType())) {
                continue;
            }
            roadTypes.add(road.getType());

            final DriverInformation info = new DriverInformation(getActivity());
            info.setLabel(roadField.getLengthName());
            info.setText(field.getDisplayValue());
            // Every row is built without its divider, and only the last is re-enabled below; with
            // no road fields, nothing is added.
            info.setDisableDivider(true);
            driverInformationViews.add(info);
        }
        if (!driverInformationViews.isEmpty()) {
            driverInformationViews.get(driverInformationViews.size() - 1).setDisableDivider(false);

            for (DriverInformation view : driverInformationViews) {
                roadLengthsContainer.addView(view);
            }
        }
    }

    private void fillServices(List<OrderField> fields, View.OnClickListener onClick) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        serviceContainer.removeAllViews();
        int index = 1;
        for (OrderField field : fields) {
            // Only fields whose order flags include the bit with value 4 become checklist items;
            // for example, flags 5 pass (5 & 4 = 4) and flags 3 are skipped.
            if ((field.getOrderFlags() & 4) == 0) {
                continue;
            }
            View v = inflater.inflate(R.layout.template_checklist_item, serviceContainer, false);
            TextView label = (TextView) v.findViewById(R.id.txt_title);
            // Road fields are labelled with their processing name, and other fields with their
            // display name.
            if (field instanceof RoadOrderField) {
                label.setText(((RoadOrderField) field).getProcessingName());
            } else {
                label.setText(field.getDisplayName());
            }

            v.setOnClickListener(onClick);
            serviceContainer.addView(v);
            // The boxed Integer tag is what onCheckListSelected tests for; numbering starts at 1
            // and follows the order of the flagged fields.
            v.setTag(index);

            // Each new item starts unticked, which keeps the button hidden until it is tapped.
            checklists.put(index, false);

            index ++;
        }
    }

}
