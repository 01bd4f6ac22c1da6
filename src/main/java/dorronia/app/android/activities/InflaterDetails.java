/*
 * Fills an order-details layout from an OrderDetails object. inflateDetailsFieldSets records the
 * viewer's role and calls baseFill, which binds the views and asks OrderFieldsExtractor for the
 * order's fields. It then adds one length row per distinct road type and one name row per field,
 * and sets the order type and address. Last, prepareOrderDetails sets up the review box. For a
 * finished order, a customer can tap that box to open FragmentRateDriver through the given
 * FragmentManager.
 */
package dorronia.app.android.activities;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import dorronia.app.android.R;
import dorronia.app.android.activities.fragments.FragmentRateDriver;
import dorronia.app.android.components.FieldSetV2;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.services.http.orders.OrderField;
import dorronia.app.android.services.http.orders.OrderFieldsExtractor;
import dorronia.app.android.services.http.orders.RoadOrderField;
import dorronia.app.android.utils.Helper;

public class InflaterDetails {
    @BindView(R.id.review_items_container)
    ViewGroup detailsContainer;
    @BindView(R.id.road_lengths_container)
    ViewGroup roadLengthsContainer;
    @BindView(R.id.order_details_location)
    TextView locations;
    @BindView(R.id.order_type)
    TextView orderTypeText;
    @BindView(R.id.txtComment)
    dorronia.app.android.components.fonts.TextView txtComment;
    @BindView(R.id.fs2CommentWrapper)
    FieldSetV2 fs2CommentWrapper;

    /**
     * Set by inflateDetailsFieldSets and read by prepareOrderDetails, so it has to be set before
     * baseFill runs.
     */
    private boolean isDriver;

    public InflaterDetails() {
    }

    public void inflateDetailsFieldSets(boolean isDriver, OrderDetails orderDetails, View rootView,
                                        FragmentManager fm, String tag) {
        this.isDriver = isDriver;
        baseFill(orderDetails, rootView, fm, tag);
    }

    void baseFill(OrderDetails orderDetails, View rootView, FragmentManager fm, String tag) {
        // Binding has to come first, because every later step writes into the bound view fields.
        ButterKnife.bind(this, rootView);

        // The same field list feeds both the road-length rows and the service rows.
        List<OrderField> orderFields = OrderFieldsExtractor.getOrderFields(rootView.getContext(), orderDetails);
        setupRoadLengths(rootView.getContext(), orderFields);
        setupServices(rootView.getContext(), orderFields);

        orderTypeText.setText(rootView.getContext().getString(orderDetails.getOrderType().getDescriptionResourceId()));
        locations.setText(orderDetails.getNullAddress(rootView.getContext()));

        prepareOrderDetails(orderDetails, fm, tag);
    }

    public void prepareOrderDetails(final OrderDetails orderDetails, final FragmentManager fm, final String tag) {

        // Hidden by default; it becomes visible only in the branches below.
        fs2CommentWrapper.setVisibility(false);
        View.OnClickListener showRateFragment = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRateFragment(orderDetails, fm, tag);
            }
        };
        // Cases: any status other than DONE hides the box. DONE with a review shows it to both
        // roles. DONE without a review shows "no review" only to a customer, and a driver keeps it
        // hidden. Only customers get the tap listener.
        if (orderDetails.getStatus() == OrderStatus.DONE) {
            if (hasReview(orderDetails)) {
                fs2CommentWrapper.setVisibility(true);
                txtComment.setText(orderDetails.getReview());
                if (!isDriver) {
                    if (orderDetails.getStatus() == OrderStatus.DONE) {
                        fs2CommentWrapper.setEditListener(showRateFragment);
                    }
                }
            } else {
                if (!isDriver) {
                    fs2CommentWrapper.setVisibility(true);
                    txtComment.setText(R.string.no_review);
                    if (orderDetails.getStatus() == OrderStatus.DONE) {
                        fs2CommentWrapper.setEditListener(showRateFragment);
                    }
                }
            }
        } else {
            fs2CommentWrapper.setVisibility(View.GONE);
        }
        // A driver can never edit the review box, whatever branch ran above.
        if (isDriver) {
            fs2CommentWrapper.setEditable(false);
        }
    }

    /**
     * Rows are appended with no clearing first, so a second call on the same view adds them again.
     */
    private void setupRoadLengths(Context context, List<OrderField> fields) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A TreeSet compares road types by natural order, so they must be Comparable. Example: two
        // road fields of the same type give one row, labelled and valued from the first of them.
        Set<Object> duplicateCheck = new TreeSet<>();
        for (OrderField field : fields) {
            if (!(field instanceof RoadOrderField)) {
                continue;
            }
            RoadOrderField roadField = (RoadOrderField) field;
            AppUpdateResponse.Road road = roadField.getRoad();
            if (duplicateCheck.contains(road.getType())) {
                continue;
            }
            duplicateCheck.add(road.getType());
            // Inflated with attachToRoot false so the parent's layout params apply, then attached
            // once by addView below.
            FieldSetV2 lengthField = (FieldSetV2) inflater.inflate(R.layout.template_road_length, roadLengthsContainer, false);
            lengthField.setLabel(roadField.getLengthName());
            TextView value = (TextView) lengthField.findViewById(R.id.txt_value);
            if (value != null) {
                value.setText(field.getDisplayValue());
            }
            roadLengthsContainer.addView(lengthField);
        }
    }

    /**
     * Every field gets a row, road fields included; those show their processing name instead of
     * the display name.
     */
    private void setupServices(Context context, List<OrderField> fields) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (OrderField field : fields) {
            View fieldView = inflater.inflate(R.layout.template_review_order_item, detailsContainer, false);
            TextView nameView = (TextView) fieldView.findViewById(R.id.txt_review_name);
            if (field instanceof RoadOrderField) {
                nameView.setText(((RoadOrderField) field).getProcessingName());
            } else {
                nameView.setText(field.getDisplayName());
            }
            detailsContainer.addView(fieldView);
        }
    }

    /**
     * FROM_HISTORY is always true here and the caller tag is passed through. The fragment's simple
     * class name serves as its transaction tag.
     */
    private void showRateFragment(OrderDetails orderDetails, FragmentManager fm, String tag) {
        FragmentRateDriver fragmentRateDriver = new FragmentRateDriver();
        Bundle args = new Bundle();
        args.putSerializable(FragmentRateDriver.RATED_ORDER, orderDetails);
        args.putBoolean(FragmentRateDriver.FROM_HISTORY, true);
        args.putString(FragmentRateDriver.CALLER, tag);
        fragmentRateDriver.setArguments(args);
        Helper.replaceFragment(fm, fragmentRateDriver, fragmentRateDriver.getClass().getSimpleName());
    }

    /**
     * A null review and an empty review both count as having no review.
     */
    private boolean hasReview(OrderDetails orderDetails) {
        return orderDetails.getReview() != null && !orderDetails.getReview().isEmpty();
    }
}
