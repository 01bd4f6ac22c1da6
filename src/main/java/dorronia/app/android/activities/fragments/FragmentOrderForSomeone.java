/*
 * Collects a receiver's name, phone and an address picked through the host activity's location
 * completer, and turns them into an OrderDetails for ordering on someone else's behalf. When a
 * place arrives through setOrderDetails, any earlier OrderDetails is dropped, a progress animation
 * starts and the geocoding service is asked to reverse-geocode the place's coordinates. The
 * listener callbacks either build the OrderDetails from those coordinates, the geocoded address
 * parts and the current receiver fields, or show an error. The Next button needs all three fields
 * filled and a built OrderDetails; it then refreshes the receiver fields and switches the host
 * screen, leaving the result readable through getOrderDetails.
 */
package dorronia.app.android.activities.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.components.fonts.EditText;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.components.fonts.TextView;
import dorronia.app.android.mainscreen.GeocodingService;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.mainscreen.homeowner.ParsedAddress;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.utils.autocomplete.entities.AddressPlace;

public class FragmentOrderForSomeone extends SignedFragment implements GeocodingService.GeocoderListener {

    /**
     * Layout resource inflated in onCreateView.
     */
    public static final int TAG_NAME = R.layout.fragment_order_snowplow_for_someone;
    public static final int SCROLL_DELAY_MILLIS = 500;
    /**
     * Bundle key under which serialized order details travel between fragments;
     * FragmentOrderStripe reads it and its finish step writes it.
     */
    public static final String ORDER_DETAILS = "orderDetails";

    public static FragmentOrderForSomeone newInstance() {
        return new FragmentOrderForSomeone();
    }

    private GeocodingService geocodingService;

    @BindView(R.id.til_receiver_name)
    TextInputLayout til_receiver_name;
    @BindView(R.id.et_receiver_name)
    EditText et_receiver_name;
    @BindView(R.id.til_receiver_phone)
    TextInputLayout til_receiver_phone;
    @BindView(R.id.et_receiver_phone)
    EditText et_receiver_phone;
    @BindView(R.id.btn_receiver_next)
    Button btn_receiver_next;
    @BindView(R.id.et_receiver_address)
    TextView et_receiver_address;

    /**
     * Host activity cast in onCreateView; a host of any other type fails there with a
     * ClassCastException.
     */
    CustomerMainScreen customerMainScreen;
    /**
     * Last place passed to setOrderDetails; onGotGeocodingResult takes the order's coordinates
     * from it, not from the geocoder.
     */
    private AddressPlace place;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment registers as the listener here, and onDestroy clears it, so the service
        // holds no reference to the fragment after that.
        geocodingService = ServicesApi.getInstance().createGeocodingService().setListener(this);
    }

    @Override
    public void onDestroy() {
        geocodingService.setListener(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(TAG_NAME, container, false);
        ButterKnife.bind(this, view);
        customerMainScreen = (CustomerMainScreen) getActivity();

        return view;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

    }

    @OnClick(R.id.receiver_address_container)
    public void openLocationCompleter(View view) {
        customerMainScreen.openLocationCompleter(view);
    }

    /**
     * Entry point for a newly picked address. It may run before the views are bound, so the text
     * update is guarded, while the geocoding request always goes out.
     */
    public void setOrderDetails(AddressPlace place) {
        Log.e("address", place.getAddress());

        if (et_receiver_address != null) {
            et_receiver_address.setText(place.getAddress());
        }

        this.place = place;
        // Dropped so an OrderDetails built for the previous address cannot be submitted while the
        // new one is still being geocoded.
        orderDetails = null;
        startAnimation(R.string.parsing_address);
        geocodingService.getNameByLocation(place.getLatitude(), place.getLongitude());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard when the fragment stops, using whichever view currently has
        // focus; with no focused view there is nothing to hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onGotGeocodingResult(String address, ParsedAddress parsedAddress) {
        stopAnimation();
        // Receiver fields are read now and may still be empty; requestOrder overwrites them with
        // the final values.
        String receiverName = getReceiverName() == null ? "" : getReceiverName();
        String receiverPhone = getReceiverPhone() == null ? "" : getReceiverPhone();
        orderDetails = OrderDetails.builder()
                .latLng(place.getLatitude())
                .logLng(place.getLongitude())
                .address(address)
                .address1(parsedAddress.getAddress1())
                .city(parsedAddress.getCity())
                .state(parsedAddress.getState())
                .zip(parsedAddress.getZip())
                .receiverName(receiverName)
                .receiverPhone(receiverPhone)
                .build();
    }

    @Override
    public void onGotGeocodingError(Throwable e) {
        // orderDetails stays null after a failure, so Next is ignored until another address
        // geocodes successfully.
        stopAnimation();
        showError(R.string.err_determining_loc, e.getMessage());
    }

    /**
     * Null from setOrderDetails until onGotGeocodingResult succeeds.
     */
    private OrderDetails orderDetails;

    @OnClick(R.id.btn_receiver_next)
    public void requestOrder() {
        boolean anyFieldEmpty = et_receiver_name.getText().toString().isEmpty() ||
                et_receiver_phone.getText().toString().isEmpty() ||
                et_receiver_address.getText().toString().isEmpty();
        if (anyFieldEmpty) {
            showError(R.string.err_fill_all_fields);
            return;
        } else {
            // Fields are filled but geocoding has not finished or has failed: the press is ignored
            // with no message.
            if (orderDetails == null){
                return;
            }
            String receiverName = getReceiverName() == null ? "" : getReceiverName();
            String receiverPhone = getReceiverPhone() == null ? "" : getReceiverPhone();
            // Refreshed because the user may have edited the name or phone after the geocoding
            // result built the order.
            orderDetails.setReceiverName(receiverName);
            orderDetails.setReceiverPhone(receiverPhone);
            customerMainScreen.setFragmentById(R.layout.fragment_create_order);
        }
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    /**
     * Returns null when the view is not bound; callers turn that into an empty string.
     */
    private String getReceiverName(){
        if(et_receiver_name != null){
            return  et_receiver_name.getText().toString();
        }
        return null;
    }

    private String getReceiverPhone(){
        if(et_receiver_phone != null){
            return  et_receiver_phone.getText().toString();
        }
        return null;
    }
}
