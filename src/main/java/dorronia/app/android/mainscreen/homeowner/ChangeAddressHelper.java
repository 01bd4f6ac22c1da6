/*
 * Sends an order's new address to the server and, when the bus delivers the result, applies it to
 * the order and the customer main screen. changeAddress stores the pending order, address and
 * location in fields and starts a progress animation; onAddressChanged reads those same fields, so
 * a result is applied only after a changeAddress call has filled them. onCreate must run first: it
 * attaches the screen and registers this helper on the bus, and onDestroy reverses both. On
 * success the helper posts its own event carrying the new address; on success or failure it clears
 * the pending fields.
 */
package dorronia.app.android.mainscreen.homeowner;

import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.services.events.OnOrderAddressChanged;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.utils.autocomplete.entities.AddressPlace;

public class ChangeAddressHelper {

    private CustomerMainScreen mMainScreen;
    private OrderDetailsWithUser mOrderDetails;
    private String mAddress;
    private LatLng mLocation;
    boolean active = false;

    /**
     * Precondition: address.getAddress() must not return null, because trim() is called on it
     * before the emptiness check.
     */
    void changeAddress(OrderDetailsWithUser orderDetails, AddressPlace address) {
        if (mMainScreen != null) {
            mMainScreen.startAnimation(R.string.changing_address);
        }

        mAddress = address.getAddress();
        // A blank or whitespace-only address such as "  " is replaced by the fixed text "No
        // address" before it is sent and later shown.
        if (TextUtils.isEmpty(mAddress.trim())) {
            mAddress = "No address";
        }
        mLocation = new LatLng(address.getLatitude(), address.getLongitude());
        mOrderDetails = orderDetails;

        // The result arrives later as an OnOrderAddressChanged event handled by onAddressChanged,
        // not as a return value.
        ServicesApi.getInstance().changeOrderAddress(
                orderDetails.getId(),
                mLocation.latitude,
                mLocation.longitude,
                mAddress);
    }

    @Subscribe
    public void onAddressChanged(OnOrderAddressChanged event) {
        // With no screen attached, the pending fields are kept, so a later event can still apply
        // them once a screen is attached.
        if (mMainScreen == null) {
            return;
        }

        mMainScreen.stopAnimation();

        // Ignores a result when no change from this helper is pending, such as a repeated event
        // after the fields were cleared.
        if (mAddress == null || mLocation == null || mOrderDetails == null) {
            return;
        }

        if (!event.isSuccess()) {
            mMainScreen.showError(event.getErrorMessage());
            mAddress = null;
            mLocation = null;
            mOrderDetails = null;
            return;
        }

        // The copy held in mOrderDetails is updated locally with the values sent, rather than
        // being reloaded from the server.
        mOrderDetails.setAddress(mAddress);
        mOrderDetails.setLatLng(mLocation.latitude);
        mOrderDetails.setLogLng(mLocation.longitude);
        mMainScreen.setOrderState(mOrderDetails);
        mMainScreen.setCurrentLocationName(mAddress);

        if (mMainScreen.getGoogleMap() != null) {
            mMainScreen.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLng(mLocation));
        }

        // Lets other subscribers learn the new address text after the order and map are updated.
        BusProvider.get().post(new OnOrderAddressChangedEvent(mAddress));

        // Clearing makes the null check above drop any further result until changeAddress is
        // called again.
        mAddress = null;
        mLocation = null;
        mOrderDetails = null;
    }

    void onCreate(CustomerMainScreen mainScreen) {
        mMainScreen = mainScreen;

        BusProvider.get().register(this);
    }

    void onDestroy() {
        BusProvider.get().unregister(this);

        mMainScreen = null;
    }

    public static class OnOrderAddressChangedEvent {

        public String address;

        OnOrderAddressChangedEvent(String address1) {
            address = address1;
        }
    }

}
