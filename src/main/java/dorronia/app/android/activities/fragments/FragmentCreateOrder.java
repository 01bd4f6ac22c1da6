/*
 * Builds an order form from the road categories and services held by FeaturesConfig. It adds one
 * RoadLengthSpinner per non-empty road category to itemsContainer, one salt checkbox per category
 * to saltContainer and one checkbox per service to servicesContainer, and tags each with a control
 * type and a value. The save and restore methods and the request-gathering methods find these
 * controls by scanning container children and reading those tags; selections are copied into three
 * collections on pause and on instance-state save, then pushed back after the view is created. The
 * order button either opens the after-storm scheduling dialog or builds a
 * CalculateOrderPriceRequest and sends it through ServicesApi, and onCalculateResponse, subscribed
 * on the event bus, fills OrderDetails and moves on to FragmentOrderDetails.
 */
package dorronia.app.android.activities.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.ResourceEnumTypeAdapter;
import dorronia.app.android.components.RoadLengthSpinner;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.model.DrivewayType;
import dorronia.app.android.model.OrderType;
import dorronia.app.android.model.ServicesRequests;
import dorronia.app.android.services.events.OnCalculateOrder;
import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.http.CalculateOrderPriceRequest;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.utils.FeaturesConfig;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.PostCalls;

/**
 * Implements DateTimeListener because startChooseTimeDialogFlow passes this fragment's tag to
 * FragmentScheduleOrder.newInstance, and the chosen date comes back through onDateTimeChosen.
 */
public class FragmentCreateOrder extends SignedFragment implements FragmentScheduleOrder.DateTimeListener {
    /**
     * Bundle keys under which onSaveInstanceState stores the three selection collections and
     * onCreateView reads them back.
     */
    private static final String KEY_CHOSEN_LENGTH = "CHOSEN_LENGTH";
    private static final String KEY_CHOSEN_SALT = "CHOSEN_SALT";
    private static final String KEY_CHOSEN_SERVICES = "CHOSEN_SERVICES";
    public static final String ORDER_DETAILS = "orderDetails";
    public static final int SCROLL_DELAY_MILLIS = 500;

    public static final int TAG_NAME = R.layout.fragment_create_order;
    /**
     * Values stored under the R.id.controlType tag to mark a dynamic control as a salt checkbox, a
     * road length spinner or a service checkbox. They are compared with equals against the boxed
     * tag, so views without a tag (null) never match.
     */
    private static final Integer CONTROL_SALT = 1;
    private static final Integer CONTROL_LENGTH = 2;
    private static final Integer CONTROL_SERVICE = 3;
    /**
     * itemsContainer receives the road spinners, saltContainer the salt checkboxes and
     * servicesContainer the service checkboxes; all are assigned by the binding class.
     */
    @BindView(R.id.items_container)
    ViewGroup itemsContainer;
    @BindView(R.id.salt_container)
    ViewGroup saltContainer;
    @BindView(R.id.services_container)
    ViewGroup servicesContainer;
    @BindView(R.id.order_type_spinner)
    Spinner orderTypeSpinner;
    @BindView(R.id.services_requests)
    Spinner servicesRequests;
    @BindView(R.id.order_txt_btn)
    Button placeOrder;
    @BindView(R.id.promo_code)
    EditText promoCode;
    @BindView(R.id.promo_code_check)
    CheckBox promoCodeCheck;
    @BindView(R.id.scroll)
    ScrollView mainScroll;
    @BindView(R.id.edt_other_considerations)
    EditText edtOtherConsiderations;
    @BindView(R.id.driveway_marked)
    CheckBox chkDrivewayMarked;
    @BindView(R.id.walkway_marked)
    CheckBox chkWalkwayMarked;
    @BindView(R.id.sidewalk_marked)
    CheckBox chkSidewalkMarked;
    /**
     * Receives the restore runnables and the date callback; its onResume, onPause and onDestroy
     * are driven from this fragment's matching lifecycle methods.
     */
    private PostCalls postCalls = new PostCalls();
    private List<RoadLengthSpinner> roadLengthSpinners;
    private OrderDetails orderDetails;
    /**
     * Road type to chosen spinner position, written by savePositions and read by restorePositions;
     * TreeMap is Serializable, so it can be put in the Bundle.
     */
    private Map<Integer, Integer> selectedRoadLengths = new TreeMap<>();
    /**
     * Road type to salt checkbox state, written by saveRoadsToSalt and read by restoreRoadsToSalt.
     */
    private Map<Integer, Boolean> roadsToSalt = new TreeMap<>();
    /**
     * Ids of checked services; TreeSet is Serializable and goes into the Bundle without a cast.
     */
    private TreeSet<Long> chosenServices = new TreeSet<>();
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the fragment; onDateTimeChosen posts through it.
     */
    private Handler handler = new Handler();

    /**
     * The last request built by startCalculating, kept so onCalculateResponse can hand it to
     * FragmentOrderDetails under "calc_request".
     */
    private CalculateOrderPriceRequest orderPriceRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller must supply OrderDetails in the arguments under ORDER_DETAILS; the rest of
        // the fragment reads and mutates this object.
        orderDetails = (OrderDetails) getArguments().getSerializable(ORDER_DETAILS);
        View view = inflater.inflate(R.layout.fragment_create_order_2, container, false);
        ButterKnife.bind(this, view);
        servicesRequests.setAdapter(new ResourceEnumTypeAdapter(view.getContext(), ServicesRequests.values(), 4, android.R.color.white, false));
        orderTypeSpinner.setAdapter(new ResourceEnumTypeAdapter(getActivity(), OrderType.values(), 4, android.R.color.white, false, true));
        // The containers are filled before the restores so that the tagged controls the restore
        // runnables scan for already exist.
        setupRoadLengths();
        setupSaltingCheckboxes();
        setupServices();
        // On recreation the saved collections replace the field initializers. On first creation
        // they stay empty, so spinners and salt boxes keep their defaults while restoreServices
        // unchecks every service box.
        if (savedInstanceState != null) {
            selectedRoadLengths = (Map<Integer, Integer>) savedInstanceState.getSerializable(KEY_CHOSEN_LENGTH);
            roadsToSalt = (Map<Integer, Boolean>) savedInstanceState.getSerializable(KEY_CHOSEN_SALT);
            chosenServices = (TreeSet<Long>) savedInstanceState.getSerializable(KEY_CHOSEN_SERVICES);
        }
        restorePositions();
        restoreRoadsToSalt();
        restoreServices();
        // Applies the collapsed promo state (label set, promo field GONE); the null button is
        // never read by onPromoShow.
        onPromoShow(null, false);
        return view;
    }

    /**
     * Each spinner is inserted at index 0, so the spinners end up in reverse order of the map's
     * iteration and above any children from the layout; categories iterated as A then B show B's
     * spinner first, then A's.
     */
    private void setupRoadLengths() {
        Map<Integer, List<AppUpdateResponse.Road>> categorizedRoads = FeaturesConfig.instance().getCategorizedRoads();
        int margin = getResources().getDimensionPixelSize(R.dimen.spinner_margin);
        roadLengthSpinners = new ArrayList<>();
        for (List<AppUpdateResponse.Road> roads : categorizedRoads.values()) {
            if (roads.isEmpty()) {
                //Skip empty roads
                continue;
            }
            // A category's road type is read from its first road; empty lists are skipped above
            // because get(0) would throw on them.
            int rt = roads.get(0).getType();
            RoadLengthSpinner spinner = new RoadLengthSpinner(getActivity());
            spinner.setRoads(roads, 0, true);
            spinner.setTag(R.id.controlType, CONTROL_LENGTH);//Keeping control type (kind of control)
            spinner.setTag(R.id.controlVal, rt);//Road type in this control
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, margin);
            itemsContainer.addView(spinner, 0, params);
            roadLengthSpinners.add(spinner);
        }
    }

    /**
     * Service ids 4 and 5 get no checkbox here; startCalculating adds those same ids itself when
     * any salt box is checked.
     */
    private void setupServices() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        List<AppUpdateResponse.Service> availableServices = FeaturesConfig.instance().getAvailableServices();
        Set<Long> ignoredServices = getIgnoredServices();
        for (AppUpdateResponse.Service service : availableServices) {
            if (ignoredServices.contains(service.getId())) {
                continue;
            }
            CheckBox checkC = (CheckBox) inflater.inflate(R.layout.template_checkbox, itemsContainer, false);
            checkC.setTag(R.id.controlType, CONTROL_SERVICE);
            checkC.setTag(R.id.controlVal, service.getId());
            checkC.setText(service.getLocalName());
            servicesContainer.addView(checkC);
        }
    }

    /**
     * Returns a fresh set on each call; these ids must stay in step with the two that
     * startCalculating adds.
     */
    private Set<Long> getIgnoredServices() {
        Set<Long> res = new TreeSet<>();
        res.add(4L);
        res.add(5L);
        return res;
    }

    /**
     * One salt checkbox per non-empty road category, tagged with that category's road type so
     * getRoadsThatMustBeSalt and the save/restore pair can map a box back to its type; the label
     * is "Salt " followed by the type name.
     */
    private void setupSaltingCheckboxes() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        Map<Integer, List<AppUpdateResponse.Road>> roadTypes = FeaturesConfig.instance().getCategorizedRoads();
        for (List<AppUpdateResponse.Road> roadType : roadTypes.values()) {
            if (roadType.isEmpty()) {
                //Skip empty roads
                continue;
            }
            String rtTxt = roadType.get(0).getTypeName();
            int rt = roadType.get(0).getType();
            CheckBox checkC = (CheckBox) inflater.inflate(R.layout.template_checkbox, itemsContainer, false);
            checkC.setTag(R.id.controlType, CONTROL_SALT);
            checkC.setTag(R.id.controlVal, rt);
            checkC.setText("Salt " + rtTxt);
            saltContainer.addView(checkC);
        }
    }

    /**
     * Snapshots the live controls into the collections before writing them, so the bundle holds
     * the current UI state rather than what onPause last copied.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savePositions();
        saveRoadsToSalt();
        saveServices();
        outState.putSerializable(KEY_CHOSEN_LENGTH, (Serializable) selectedRoadLengths);
        outState.putSerializable(KEY_CHOSEN_SALT, (Serializable) roadsToSalt);
        outState.putSerializable(KEY_CHOSEN_SERVICES, chosenServices);
    }

    @Override
    public void onResume() {
        super.onResume();
        postCalls.onResume();
    }

    /**
     * Rebuilds selectedRoadLengths from scratch by scanning itemsContainer; layout-defined
     * children without the CONTROL_LENGTH tag are skipped.
     */
    private void savePositions() {
        selectedRoadLengths.clear();
        for (int i = 0; i < itemsContainer.getChildCount(); i++) {
            View v = itemsContainer.getChildAt(i);
            if (!CONTROL_LENGTH.equals(v.getTag(R.id.controlType))) {
                continue;
            }
            RoadLengthSpinner spinner = (RoadLengthSpinner) v;
            selectedRoadLengths.put((Integer) v.getTag(R.id.controlVal), spinner.getCurrentPosition());
        }
    }

    /**
     * Rebuilds roadsToSalt from scratch, storing each salt checkbox's state (checked or not) under
     * its road type.
     */
    private void saveRoadsToSalt() {
        roadsToSalt.clear();
        for (int i = 0; i < saltContainer.getChildCount(); i++) {
            View v = saltContainer.getChildAt(i);
            if (!CONTROL_SALT.equals(v.getTag(R.id.controlType))) {
                continue;
            }
            int rt = (Integer) v.getTag(R.id.controlVal);
            CheckBox checkBox = (CheckBox) v;
            roadsToSalt.put(rt, checkBox.isChecked());
        }
    }

    /**
     * Updates chosenServices in place instead of clearing it: checked ids are added and unchecked
     * ones removed, so an id with no checkbox keeps whatever state it already had.
     */
    private void saveServices() {
        for (int i = 0; i < servicesContainer.getChildCount(); i++) {
            View v = servicesContainer.getChildAt(i);
            if (!CONTROL_SERVICE.equals(v.getTag(R.id.controlType))) {
                continue;
            }
            Long service = (Long) v.getTag(R.id.controlVal);
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                chosenServices.add(service);
            } else {
                chosenServices.remove(service);
            }
        }
    }

    /**
     * Hands the loop to postCalls rather than running it inline. A spinner whose road type has a
     * saved position is moved there; the others keep the position given by setRoads.
     */
    private void restorePositions() {
        postCalls.call(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < itemsContainer.getChildCount(); i++) {
                    View v = itemsContainer.getChildAt(i);
                    if (!CONTROL_LENGTH.equals(v.getTag(R.id.controlType))) {
                        continue;
                    }
                    RoadLengthSpinner spinner = (RoadLengthSpinner) v;
                    int rt = (Integer) v.getTag(R.id.controlVal);
                    // A type with no saved entry yields null and its spinner is left alone.
                    Integer pos = selectedRoadLengths.get(rt);
                    if (pos != null) {
                        spinner.setCurrentPosition(pos);
                    }
                }
            }
        });
    }

    private void restoreRoadsToSalt() {
        postCalls.call(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < saltContainer.getChildCount(); i++) {
                    View v = saltContainer.getChildAt(i);
                    if (!CONTROL_SALT.equals(v.getTag(R.id.controlType))) {
                        continue;
                    }
                    int roadType = (Integer) v.getTag(R.id.controlVal);
                    CheckBox checkBox = (CheckBox) v;
                    // containsKey guards the unboxing in setChecked, so a type with no saved entry
                    // leaves its box as inflated.
                    if (roadsToSalt.containsKey(roadType)) {
                        checkBox.setChecked(roadsToSalt.get(roadType));
                    }
                }
            }
        });
    }

    private void restoreServices() {
        postCalls.call(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < servicesContainer.getChildCount(); i++) {
                    View v = servicesContainer.getChildAt(i);
                    if (!CONTROL_SERVICE.equals(v.getTag(R.id.controlType))) {
                        continue;
                    }
                    Long serviceId = (Long) v.getTag(R.id.controlVal);
                    CheckBox checkBox = (CheckBox) v;
                    // Every service box is set, so any id absent from chosenServices ends up
                    // unchecked.
                    checkBox.setChecked(chosenServices.contains(serviceId));
                }
            }
        });
    }

    @Override
    public void onPause() {
        // postCalls is paused first; then the UI state is copied out while the views still exist.
        postCalls.onPause();
        savePositions();
        saveRoadsToSalt();
        saveServices();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        postCalls.onDestroy();
        super.onDestroy();
    }

    /**
     * An AFTER_STORM order goes through the scheduling dialog; any other type clears the preferred
     * timestamp and prices at once. An InvalidInputException raised on either path is reported by
     * its message id.
     */
    @OnClick(R.id.order_txt_btn)
    public void onNextClick(View v) {
        try {
            OrderType selectedItem = (OrderType) orderTypeSpinner.getSelectedItem();
            if (selectedItem == OrderType.AFTER_STORM) {
                startChooseTimeDialogFlow();
            } else {
                orderDetails.setPreferredOrderTimestamp(null);
                startCalculating();
            }
        } catch (InvalidInputException e) {
            showText(e.getMessageId());
        }
    }

    /**
     * Collects the current road of each spinner in creation order, skipping spinners whose
     * getCurrentRoad returns null.
     */
    private List<AppUpdateResponse.Road> getRoads() {
        List<AppUpdateResponse.Road> res = new ArrayList<>();
        for (RoadLengthSpinner spinner : roadLengthSpinners) {
            AppUpdateResponse.Road road = spinner.getCurrentRoad();
            if (road!=null){
                res.add(road);
            }
        }
        return res;
    }

    /**
     * Returns the road types whose salt checkbox is checked; the instanceof test runs before the
     * cast to CheckBox.
     */
    private Set<Integer> getRoadsThatMustBeSalt() {
        Set<Integer> res = new TreeSet<>();
        for (int i = 0; i < saltContainer.getChildCount(); i++) {
            View v = saltContainer.getChildAt(i);
            if (!(v instanceof CheckBox)) {
                continue;
            }
            if (!CONTROL_SALT.equals(v.getTag(R.id.controlType))) {
                continue;
            }
            int rt = (Integer) v.getTag(R.id.controlVal);
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                res.add(rt);
            }
        }
        return res;
    }

    /**
     * Returns the ids of checked service checkboxes in container order; ids 4 and 5 never appear
     * here because setupServices creates no box for them.
     */
    private List<Long> gatherSelectedServices() {
        List<Long> res = new ArrayList<>();
        for (int i = 0; i < servicesContainer.getChildCount(); i++) {
            View v = servicesContainer.getChildAt(i);
            if (!(v instanceof CheckBox)) {
                continue;
            }
            if (!CONTROL_SERVICE.equals(v.getTag(R.id.controlType))) {
                continue;
            }
            Long serviceId = (Long) v.getTag(R.id.controlVal);
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                res.add(serviceId);
            }
        }
        return res;
    }


    /**
     * True when at least one salt checkbox is checked; it re-scans saltContainer on every call.
     */
    private boolean needToSalt() {
        return getRoadsThatMustBeSalt().size() > 0;
    }

    /**
     * The local roadsToSalt shadows the field of the same name and is built fresh from the
     * checkboxes. If any salt box is checked, ids 4 and 5 are appended to the service list. Each
     * chosen road becomes a RoadInfo flagged for salting when its type is in the set: with only
     * type 2 checked, roads of types 1 and 2 give flags false and true. The price result arrives
     * later as an OnCalculateOrder event.
     */
    private void startCalculating() {

        //Now we will calculate the price.
        Set<Integer> roadsToSalt = getRoadsThatMustBeSalt();
        List<Long> selectedServices = gatherSelectedServices();
        if (needToSalt()) {
            selectedServices.add(4L);
            selectedServices.add(5L);
        }
        List<CalculateOrderPriceRequest.RoadInfo> roadInfos = new ArrayList<>();
        for (AppUpdateResponse.Road road : getRoads()) {
            roadInfos.add(new CalculateOrderPriceRequest.RoadInfo(road.getId(), roadsToSalt.contains(road.getType())));
        }
        orderPriceRequest = CalculateOrderPriceRequest.builder()
                .lat(orderDetails.getLatLng())
                .lng(orderDetails.getLogLng())
                .address1(orderDetails.getAddress1())
                .city(orderDetails.getCity())
                .state(orderDetails.getState())
                .zip(orderDetails.getZip())
                .drivewayMarked(chkDrivewayMarked.isChecked())
                .walkwayMarked(chkWalkwayMarked.isChecked())
                .sidewalkMarked(chkSidewalkMarked.isChecked())
                .roads(roadInfos)
                .serviceIds(selectedServices)
                .promoCode(null)
                .build();

        // The animation runs until onCalculateResponse calls stopAnimation.
        startAnimation(R.string.calc_price_txt);

        ServicesApi.getInstance().calculateOrderNew(orderPriceRequest);
    }

    /**
     * Clears any earlier preferred time, then shows a dialog at custom_dialog_width wide. Schedule
     * replaces this fragment with FragmentScheduleOrder, whose date comes back through
     * onDateTimeChosen; Skip prices the order with no preferred time.
     */
    private void startChooseTimeDialogFlow() {
        orderDetails.setPreferredOrderTimestamp(null);
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        View layout = View.inflate(getActivity(), R.layout.dialog_after_storm_order, null);
        dialog.setTitle(R.string.after_storm_dialog_title);
        dialog.setContentView(layout);
        dialog.show();
        int dim = getResources().getDimensionPixelSize(R.dimen.custom_dialog_width);
        // setLayout is called only when the dialog has a window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dim, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layout.findViewById(R.id.btn_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentScheduleOrder fragmentScheduleOrder = FragmentScheduleOrder.newInstance(getTag());
                Helper.replaceFragment(getFragmentManager(), fragmentScheduleOrder, FragmentScheduleOrder.TAG);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCalculating();
                dialog.dismiss();
            }
        });
    }

    /**
     * Routes the chosen date through postCalls and then through the Handler, so storing the date
     * and pricing run as a message posted to the handler's thread rather than inside the caller.
     */
    @Override
    public void onDateTimeChosen(final Date date) {
        postCalls.call(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        orderDetails.setPreferredOrderTimestamp(date);
                        startCalculating();
                    }
                });
            }
        });
    }

    @OnCheckedChanged(R.id.promo_code_check)
    public void onPromoShow(CompoundButton button, boolean checked) {
        if (checked) {
            promoCodeCheck.setText("");
            promoCode.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(promoCode, 0);

            //Scroll main scroll after a bit so all controls would be visible
            mainScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainScroll.fullScroll(View.FOCUS_DOWN);
                }
            }, SCROLL_DELAY_MILLIS);

        } else {
            promoCodeCheck.setText(R.string.promo_code);
            promoCode.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onCalculateResponse(OnCalculateOrder event) {
        stopAnimation();
        if (event.isSuccess()) {
            final Bundle newBundle = new Bundle();
            // The services-request choice sets three flags on orderDetails: servicesNext,
            // servicesEvery and servicesNow.
            ServicesRequests servicesRequestsSelectedItem = (ServicesRequests) servicesRequests.getSelectedItem();
            orderDetails.setServicesNext(servicesRequestsSelectedItem.isServicesNext());
            orderDetails.setServicesEvery(servicesRequestsSelectedItem.isServicesEvery());
            orderDetails.setServicesNow(servicesRequestsSelectedItem.isServicesNow());

            orderDetails.setPrice(event.getBody().getTotalPrice());
            orderDetails.setOrderType((OrderType) orderTypeSpinner.getSelectedItem());
            // The driveway type is always set to ASPHALT here.
            orderDetails.setDrivewayType(DrivewayType.ASPHALT);
            orderDetails.setDebt(event.getBody().getDebt());
            // The promo text is kept only while the promo checkbox is checked; otherwise any
            // earlier code is cleared.
            if (promoCodeCheck.isChecked()) {
                orderDetails.setPromoCode(promoCode.getText().toString());
            } else {
                orderDetails.setPromoCode(null);
            }
            String otherConsiderations = edtOtherConsiderations.getText().toString();
            // Blank or whitespace-only text leaves any earlier otherConsiderations value on
            // orderDetails untouched.
            if (otherConsiderations != null && !otherConsiderations.trim().isEmpty()) {
                orderDetails.setOtherConsiderations(otherConsiderations);
            }
            FragmentOrderDetails fragmentOrderDetails = new FragmentOrderDetails();
            // The next fragment receives orderDetails, the response body under "depth" and the
            // stored request under "calc_request".
            newBundle.putSerializable(ORDER_DETAILS, orderDetails);
            newBundle.putSerializable("depth", event.getBody());
            newBundle.putSerializable("calc_request", orderPriceRequest);

            fragmentOrderDetails.setArguments(newBundle);
            setNextFragment(fragmentOrderDetails);
        } else {
            // On failure, the error message from the event is shown with the err_calc_price
            // string, and the form stays open.
            showError(R.string.err_calc_price, event.getErrorMessage());
        }
    }

}
