/*
 * Shows one order's details on the contractor screen. onCreateView reads the serialized order from
 * the fragment arguments and binds the layout. It then sets the visibility and text of buttons and
 * labels from the order status, the reserve-job feature flag and whether the current user is a
 * driver viewing a reserved or accepted order. prepareOrderDetails rebuilds the road-length and
 * service lists from the fields extracted from the order. Click handlers pass calls to
 * CallDelegate, leaving to GetOutDelegate, ETA edits to FragmentSetEta and routing to an external
 * navigator. ETA updates come back through onEtaChanged and run via PostCalls, whose onResume,
 * onPause and onDestroy follow this fragment's lifecycle.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.gms.maps.MapView;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import dorronia.app.android.R;
import dorronia.app.android.components.DriverInformation;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.contractor.CallDelegate;
import dorronia.app.android.mainscreen.contractor.GetOutDelegate;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.model.OrderType;
import dorronia.app.android.services.events.OnGetOut;
import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.http.orders.OrderField;
import dorronia.app.android.services.http.orders.OrderFieldsExtractor;
import dorronia.app.android.services.http.orders.RoadOrderField;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.FeaturesConfig;
import dorronia.app.android.utils.PostCalls;

public abstract class PartBaseJobDetails extends SignedFragment implements FragmentSetEta.OnEtaChanged {

    /**
     * Argument key for the order; onCreateView needs a Serializable OrderDetailsWithUser stored
     * under it and throws when it is missing.
     */
    public static final String ORDER_DETAILS = "orderDetails";

    @BindView(R.id.ao_customer_name)
    TextView customerName;
    @BindView(R.id.ao_customer_address)
    TextView customerAddress;
    @BindView(R.id.ao_receiver_name)
    TextView receiverName;
    @BindView(R.id.ao_receiver_phone)
    TextView receiverPhone;
    @BindView(R.id.ao_contact)
    TextView contactText;
    @BindView(R.id.ao_order_type)
    DriverInformation orderType;
    @BindView(R.id.ao_order_time)
    TextView time;
    @BindView(R.id.ao_order_day)
    TextView day;

    /**
     * Textual representation for service time.
     **/
    @BindView(R.id.txtServiceTime)
    TextView txtServiceTime;

    @BindView(R.id.new_order_direction_map)
    MapView mMapView;

    @BindView(R.id.ao_btn)
    Button bottomBtn;

    @BindView(R.id.btnAcceptJob)
    View btnAcceptJob;

    @BindView(R.id.btn_get_out)
    View btnGetOut;

    @BindView(R.id.btn_call_customer)
    View btnCallCustomer;

    @BindView(R.id.btnCallCustomerBig)
    View btnCallCustomerBig;

    @BindView(R.id.btn_route)
    View btnRoute;

    /**
     * The layout may lack these views, which leaves the fields null.
     */
    @Nullable
    @BindView(R.id.txt_reserved)
    TextView txtReserved;

    @Nullable
    @BindView(R.id.txt_eta)
    TextView txtETA;

    @Nullable
    @BindView(R.id.btnReserveJob)
    Button btnReserveJob;

    @Nullable
    @BindView(R.id.btn_set_eta)
    Button btnSetETA;

    @Nullable
    @BindView(R.id.txt_estimated_earnings)
    dorronia.app.android.components.fonts.TextView txtEstimatedEarnings;

    @BindView(R.id.road_lengths_container)
    ViewGroup roadLengthsContainer;

    @BindView(R.id.services_container)
    ViewGroup serviceContainer;

    /**
     * Order shown by this fragment, set once in onCreateView; onEtaChanged updates its ETA in
     * place, and changeETA reads the ETA back for display.
     */
    protected OrderDetailsWithUser orderDetails;

    /**
     * Delegate to handle 'Get out' logic.
     **/
    private GetOutDelegate getOutDelegate;

    /**
     * Runs ETA updates; this fragment forwards its own onResume, onPause and onDestroy to it.
     */
    private PostCalls mPostCalls = new PostCalls();

    /**
     * Places phone calls; it keeps its state across recreation through saveState and also receives
     * permission results.
     */
    private CallDelegate callDelegate = new CallDelegate();

    /**
     * Builds the view from the order argument, which must be present because every later step
     * dereferences orderDetails; subclasses that override this must call super.
     */
    @Nullable
    @Override
    @CallSuper
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be set; a missing or null order under ORDER_DETAILS ends in
        // IllegalArgumentException.
        orderDetails = (OrderDetailsWithUser) getArguments().getSerializable(ORDER_DETAILS);
        if (orderDetails == null) {
            throw new IllegalArgumentException("Order argument is missing");
        }

        View view = inflater.inflate(R.layout.fragment_accept_order, container, false);
        ButterKnife.bind(this, view);

        customerName.setText(orderDetails.getName());

        // Any status other than NEW or RESERVED counts as taken. For example, ACCEPTED hides the
        // accept button, shows get-out, route and the small call button, and hides the big call
        // button.
        boolean isJobTaken = !(orderDetails.getStatus() == OrderStatus.NEW ||
                orderDetails.getStatus() == OrderStatus.RESERVED);

        if (isJobTaken) {
            btnAcceptJob.setVisibility(View.GONE);
            btnGetOut.setVisibility(View.VISIBLE);
            btnRoute.setVisibility(View.VISIBLE);
        }

        btnCallCustomer.setVisibility(isJobTaken ? View.VISIBLE : View.GONE);
        btnCallCustomerBig.setVisibility(!isJobTaken ? View.VISIBLE : View.GONE);


        // The reserve button is shown only when the feature flag is on and the order is NEW or
        // RESERVED; its label is reserve for NEW and unreserve for RESERVED.
        if (btnReserveJob != null) {
            if (FeaturesConfig.instance().isReserveJobFeatureEnabled()) {
                btnReserveJob.setVisibility((orderDetails.getStatus() == OrderStatus.NEW || orderDetails.getStatus() == OrderStatus.RESERVED) ? View.VISIBLE : View.GONE);
                if (orderDetails.getStatus() == OrderStatus.NEW) {
                    btnReserveJob.setText(R.string.reserve_job);
                } else {
                    btnReserveJob.setText(R.string.unreserve_job);
                }
            } else {
                btnReserveJob.setVisibility(View.GONE);
            }
        }

        // A null or an empty receiver name hides both the name and the contact label.
        if (orderDetails.getReceiverName() == null) {
            receiverName.setVisibility(View.GONE);
            contactText.setVisibility(View.GONE);
        } else if (orderDetails.getReceiverName().isEmpty()) {
            receiverName.setVisibility(View.GONE);
            contactText.setVisibility(View.GONE);
        } else {
            receiverName.setText(orderDetails.getReceiverName());
        }

        // A null phone hides the phone view, but an empty string is still shown.
        if (orderDetails.getReceiverPhone() == null) {
            receiverPhone.setVisibility(View.GONE);
        } else {
            String phone;

            // On Lollipop and later the phone is formatted with US region rules; earlier versions
            // show the raw string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                phone = PhoneNumberUtils.formatNumber(orderDetails.getReceiverPhone(), "US");
            } else {
                phone = orderDetails.getReceiverPhone();
            }

            receiverPhone.setText(phone);
        }
        customerAddress.setText(orderDetails.getAddress());

        String type = getActivity().getString(orderDetails.getOrderType().getDescriptionResourceId());
        orderType.setText(type);

        day.setText(orderDetails.getCreatedDay());
        time.setText(orderDetails.getCreatedTime());

        /* Set service time text. */
        String serviceTimeText;

        // Only AFTER_STORM orders that have a preferred ETA get the long text naming both the
        // creation time and the preferred ETA; all others show only the creation time.
        if (orderDetails.getOrderType() == OrderType.AFTER_STORM &&
                orderDetails.getPreferredEtaTimeToDisplay() != null) {

            serviceTimeText = getString(R.string.service_time_full,
                    orderDetails.getCreatedDateTimeForDisplay(),
                    orderDetails.getPreferredEtaTimeToDisplay());
        } else {
            serviceTimeText = getString(R.string.service_time_short,
                    orderDetails.getCreatedDateTimeForDisplay());
        }
        txtServiceTime.setText(serviceTimeText);


        // There are three cases. A driver viewing a reserved or accepted order with an ETA sees it
        // along with a change button. The same driver with no ETA sees the not-set text and a set
        // button. Anyone else has both views hidden.
        try {
            if ((isReservedDriverMode() || isAcceptedDriverMode()) && txtETA != null && orderDetails != null && orderDetails.getETAString() != null) {
                changeETA();
            } else if ((isReservedDriverMode() || isAcceptedDriverMode()) && txtETA != null && orderDetails != null && orderDetails.getETAString() == null) {
                txtETA.setVisibility(View.VISIBLE);
                txtETA.setText(R.string.eta_is_not_set);
                if (btnSetETA != null) {
                    btnSetETA.setVisibility(View.VISIBLE);
                }
            } else {
                if (txtETA != null) {
                    txtETA.setVisibility(View.GONE);
                }
                if (btnSetETA != null) {
                    btnSetETA.setVisibility(View.GONE);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            txtETA.setVisibility(View.GONE);
        }

        // The delegates are attached only after the views are bound; callDelegate also gets
        // savedInstanceState here to restore its state.
        getOutDelegate = new GetOutDelegate();
        getOutDelegate.onCreate(this);

        callDelegate.onCreate(this, savedInstanceState);

        prepareOrderDetails();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets callDelegate store its own state so that onCreateView can hand it back after
        // recreation.
        callDelegate.saveState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to callDelegate, passing only the request code and grant
        // results.
        callDelegate.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPostCalls.onResume();
    }

    @Override
    public void onPause() {
        // mPostCalls is paused before super.onPause, mirroring onResume, where it resumes after
        // super.
        mPostCalls.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mPostCalls.onDestroy();
        super.onDestroy();
    }

    /**
     * Extracts the order's fields once and feeds the same list to both containers, then shows the
     * driver fee if the layout has the earnings view. It is public and can be called again,
     * because each fill clears its container first.
     */
    public void prepareOrderDetails() {
        List<OrderField> fields = OrderFieldsExtractor.getOrderFields(getActivity(), orderDetails);

        fillRoadLengths(fields);
        fillServices(fields);

        if (txtEstimatedEarnings != null) {
            txtEstimatedEarnings.setText(orderDetails.getStrDriverFee());
        }
    }

    private void fillRoadLengths(List<OrderField> fields) {

        // Keeps only the first road field for each road type, so two fields of one type give one
        // row, labelled from the first. The TreeSet needs those type values to be mutually
        // comparable.
        Set<Object> initializedFields = new TreeSet<>();
        // Clearing first stops repeated calls from stacking duplicate rows.
        roadLengthsContainer.removeAllViews();
        for (OrderField f : fields) {
            if (f instanceof RoadOrderField) {
                RoadOrderField rf = (RoadOrderField) f;
                AppUpdateResponse.Road road = rf.getRoad();

                if (initializedFields.contains(road.getType())) {
                    continue;
                }
                initializedFields.add(road.getType());

                // Each row uses the road field's length name as its label and the field's display
                // value as its text, with the divider turned off.
                DriverInformation item = new DriverInformation(getActivity());
                item.setLabel(rf.getLengthName());
                item.setText(f.getDisplayValue());
                item.setDisableDivider(true);
                roadLengthsContainer.addView(item);
            }
        }
    }

    private void fillServices(List<OrderField> fields) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        serviceContainer.removeAllViews();
        for (OrderField f : fields) {
            // Only fields carrying flag 2 are listed as services.
            if ((f.getOrderFlags() & 2) == 0) {
                continue;
            }

            // Each row is inflated against the container for its layout params but is attached
            // only by addView.
            View view = inflater.inflate(R.layout.template_accept_order_item, serviceContainer, false);
            TextView title = view.findViewById(R.id.txt_title);

            // Road fields are titled by their processing name, and all other fields by their
            // display name.
            if (f instanceof RoadOrderField) {
                title.setText(((RoadOrderField) f).getProcessingName());
            } else {
                title.setText(f.getDisplayName());
            }
            serviceContainer.addView(view);
        }
    }

    @Optional
    @OnClick(R.id.btn_set_eta)
    public void onSetETAClicked(View view) {

        // Opens the ETA editor in place of the current content, passing the order and this
        // fragment's tag; the back-stack entry lets Back return here.
        FragmentSetEta fragmentSetEta = FragmentSetEta.newInstance(true, orderDetails, getTag());

        getFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.fragments_content, fragmentSetEta)
                .commit();
    }

    /**
     * This and callCustomerClicked place the same call through callDelegate, passing this class's
     * simple name and the order's login and name.
     */
    @OnClick(R.id.ao_call)
    public void callClick(View view) {
        callDelegate.call(getClass().getSimpleName(), orderDetails.getLogin(), orderDetails.getName());
    }

    @OnClick(R.id.btn_get_out)
    public void getOutClicked() {
        getOutDelegate.getOutClicked(orderDetails);
    }

    /**
     * Needs an order whose two coordinates are both non-null and non-zero, or it does nothing; a
     * latitude of 0.0, for example, returns silently with no error. It tries Waze when that
     * package is installed and falls back to google.navigation when Waze is absent or fails to
     * launch. err_navigator is shown only when both launches fail.
     */
    @OnClick(R.id.btn_route)
    public void routeClicked() {
        if (orderDetails == null) {
            return;
        }

        if (isEmptyCoordinates(orderDetails.getLatLng())) {
            return;
        }

        if (isEmptyCoordinates(orderDetails.getLogLng())) {
            return;
        }

        if (isWazeInstalled()) {
            if (launchWaze(orderDetails.getLatLng(), orderDetails.getLogLng())) {
                return;
            }
        }

        if (launchStandardNavigator(orderDetails.getLatLng(), orderDetails.getLogLng())) {
            return;
        }

        showError(R.string.err_navigator);
    }

    @OnClick({R.id.btn_call_customer, R.id.btnCallCustomerBig})
    public void callCustomerClicked() {
        callDelegate.call(getClass().getSimpleName(), orderDetails.getLogin(), orderDetails.getName());
    }

    /**
     * Forwards the event to the getOutDelegate created in onCreateView, so it must not arrive
     * before that.
     */
    public void onGetOut(OnGetOut event) {
        getOutDelegate.onGetOut(event);
    }

    /**
     * Shows the current ETA text and relabels the set button to change; each step is skipped if
     * its view is missing from the layout.
     */
    protected void changeETA() {
        if (txtETA != null) {
            txtETA.setVisibility(View.VISIBLE);
            txtETA.setText(getString(R.string.reserved_eta, orderDetails.getETAString()));
        }
        if (btnSetETA != null) {
            btnSetETA.setText(R.string.change_eta);
            btnSetETA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEtaChanged(final long orderId, final Date eta) {
        // The update runs through mPostCalls rather than directly, and it applies only when the id
        // matches the shown order, so an ETA for another order is ignored.
        mPostCalls.call(new Runnable() {
            @Override
            public void run() {
                if (orderDetails != null && orderDetails.getId() == orderId) {
                    orderDetails.setEstimatedTimeOfArrival(eta);
                    changeETA();
                }
            }
        });
    }

    /**
     * True only for a driver, while attached to an activity, viewing a RESERVED order; a null
     * isDriver flag counts as not a driver.
     */
    protected boolean isReservedDriverMode() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }


        Boolean isDriver = UserManager.getInstance().getCurrentUser(activity).getIsDriver();
        return isDriver != null && isDriver && orderDetails != null && orderDetails.getStatus() == OrderStatus.RESERVED;
    }

    /**
     * Same checks as isReservedDriverMode, but for ACCEPTED orders.
     */
    protected boolean isAcceptedDriverMode() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }


        Boolean isDriver = UserManager.getInstance().getCurrentUser(activity).getIsDriver();
        return isDriver != null && isDriver && orderDetails != null && orderDetails.getStatus() == OrderStatus.ACCEPTED;
    }

    /**
     * Launches Waze navigator; returns false if it could not be started.
     **/
    private boolean launchWaze(double latitude, double longtitude) {
        try {
            // Locale.ENGLISH keeps a dot as the decimal separator, and %f prints six decimals, so
            // 32.5 becomes 32.500000.
            String url = String.format(Locale.ENGLISH, "https://waze.com/ul?ll=%1$f,%2$f",
                                       latitude, longtitude);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        } catch (Exception err) {
            err.printStackTrace();
            return false;
        }
    }

    /**
     * Launches standard Google Maps navigator; returns false if it could not be started.
     **/
    private boolean launchStandardNavigator(double latitude, double longtitude) {
        try {
            String navigatorPath = String.format(Locale.ENGLISH, "google.navigation:q=%1$f,%2$f",
                                                 latitude, longtitude);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                                       Uri.parse(navigatorPath));
            // NEW_TASK starts the navigator in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception err) {
            err.printStackTrace();
            return false;
        }
    }

    /**
     * Null or exactly zero counts as empty; Double.compare treats -0.0 as different from 0.0, so
     * -0.0 passes as a real coordinate.
     */
    private boolean isEmptyCoordinates(Double val) {
        return val == null || Double.compare(val, 0d) == 0;
    }

    /**
     * Asks the package manager for the package info and treats NameNotFoundException as not
     * installed; the fragment must be attached, because getActivity is dereferenced.
     */
    private boolean isWazeInstalled() {
        PackageManager pm = getActivity().getPackageManager();

        try {
            pm.getPackageInfo("com.waze", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }
}
