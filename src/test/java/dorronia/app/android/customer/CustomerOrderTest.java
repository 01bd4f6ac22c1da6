package dorronia.app.android.customer;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.location.places.GeoDataClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.utils.autocomplete.AddressAutocompleteFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer main screen: the map location, address search, home address and ordering (C1-C6). */
@RunWith(RobolectricTestRunner.class)
public class CustomerOrderTest extends CustomerTestBase {

    @Test
    public void c1OpeningShowsTheCurrentOrder() throws Exception {
        signUp("5145550001");
        placeOrder(45.51, -73.56);
        CustomerMainScreen screen = open();
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.order_status_txt).equals(text(screen, R.id.order_snowplow)), 5000));
        assertEquals(new LatLng(45.51, -73.56), screen.getGoogleMap().getMarkers().get(0).getPosition());
        assertTrue(text(screen, R.id.search_maps).contains("12 Oak Avenue"));
    }

    @Test
    public void c2PanningTheMapGeocodesThePinAndMakesItHome() throws Exception {
        String session = signUp("5145550002");
        CustomerMainScreen screen = open();
        // The first fix finds no address in the empty device geocoder: an error, and no address.
        assertTrue(toastShows(screen, R.string.err_determining_loc_simple));
        shadowOf(geocoder(screen)).setFromLocation(Collections.singletonList(address("77 Pine Road", 45.52, -73.57)));
        screen.getGoogleMap().performCameraGesture(CameraUpdateFactory.newLatLng(new LatLng(45.52, -73.57)));
        assertTrue(AppDriver.waitUntil(() -> "77 Pine Road".equals(text(screen, R.id.search_maps)), 5000));
        assertEquals(new LatLng(45.52, -73.57), screen.getGoogleMap().getMarkers().get(0).getPosition());
        // With no home yet, the found address becomes home at the device's location.
        assertTrue(AppDriver.waitUntil(() -> call("GET", "/v2/users/checkSession?session_id=" + session).contains("\"default_address\":\"77 Pine Road\""), 5000));
    }

    /** Pans the map to a point that the device geocoder names, and waits for the name. */
    static void panTo(CustomerMainScreen screen, String name, double lat, double lng) throws Exception {
        shadowOf(geocoder(screen)).setFromLocation(Collections.singletonList(address(name, lat, lng)));
        screen.getGoogleMap().performCameraGesture(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        assertTrue(AppDriver.waitUntil(() -> name.equals(text(screen, R.id.search_maps)), 5000));
    }

    /** Types into the address search that the screen opens, and returns its result list. */
    static ListView search(Activity screen, String query) {
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof AddressAutocompleteFragment, 3000));
        View view = shown(screen).getView();
        ((EditText) view.findViewById(R.id.edt_address_input)).setText(query);
        return view.findViewById(R.id.lst_addresses);
    }

    @Test
    public void c3SearchingAnAddressMovesThePin() throws Exception {
        signUp("5145550003");
        CustomerMainScreen screen = open();
        screen.findViewById(R.id.search_layout).performClick();
        search(screen, "Nowhere 999");
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.address_not_found).equals(text(screen, R.id.txt_message)), 5000));
        shadowOf(GeoDataClient.getGeocoder(screen)).setFromLocation(Collections.singletonList(address("5 Cedar Lane", 45.53, -73.58)));
        ListView list = search(screen, "5 Cedar");
        assertTrue(AppDriver.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 1, 5000));
        shadowOf(list).performItemClick(0);
        assertTrue(AppDriver.waitUntil(() -> "5 Cedar Lane".equals(text(screen, R.id.search_maps)), 5000));
        assertEquals(new LatLng(45.53, -73.58), screen.getGoogleMap().getMarkers().get(0).getPosition());
        assertTrue(AppDriver.waitUntil(() -> shown(screen) == null, 3000));
    }

    @Test
    public void c4SavingAndGoingToTheHomeAddress() throws Exception {
        String session = signUp("5145550004");
        CustomerMainScreen screen = open();
        assertTrue(toastShows(screen, R.string.err_determining_loc_simple));
        screen.findViewById(R.id.imgvAddAsHomeAddress).performClick();
        assertTrue(toastShows(screen, R.string.address_is_not_set));
        panTo(screen, "77 Pine Road", 45.52, -73.57);
        assertTrue(toastShows(screen, R.string.address_set_succ));
        panTo(screen, "9 Elm Street", 45.54, -73.59);
        screen.findViewById(R.id.imgvAddAsHomeAddress).performClick();
        assertTrue(toastShows(screen, R.string.address_set_succ));
        assertTrue(call("GET", "/v2/users/checkSession?session_id=" + session).contains("\"default_address\":\"9 Elm Street\""));
        panTo(screen, "1 Lake Road", 45.60, -73.70);
        screen.findViewById(R.id.go_home_address).performClick();
        assertEquals("9 Elm Street", text(screen, R.id.search_maps));
        assertEquals(new LatLng(45.54, -73.59), screen.getGoogleMap().getMarkers().get(0).getPosition());
    }

    @Test
    public void orderingClosedIsRefused() throws Exception {
        call("POST", "/test/ordering?open=false&message=Storm%20cleanup");
        signUp("5145550005");
        CustomerMainScreen screen = open();
        screen.findViewById(R.id.order_snowplow).performClick();
        assertEquals(screen.getString(R.string.ordering_closed_with_reason, "Storm cleanup"), dialogText());
        press(AlertDialog.BUTTON_POSITIVE);
        screen.findViewById(R.id.btn_order_for_someone).performClick();
        assertEquals(screen.getString(R.string.ordering_closed_with_reason, "Storm cleanup"), dialogText());
        assertEquals(null, shown(screen));
    }

    @Test
    public void anOrderNeedsAPinAndItsAddress() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        signUp("5145550006");
        CustomerMainScreen screen = open();
        AppDriver.waitUntil(() -> false, 500);
        screen.findViewById(R.id.order_snowplow).performClick();
        assertEquals(screen.getString(R.string.confirm_address, "[no address]"), dialogText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(toastShows(screen, R.string.select_dest));
        // The first fix arrives; the user orders before its address is found.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        shadowOf(locations).simulateLocation(here);
        System.out.println("POINT " + screen.getLocation());
        screen.findViewById(R.id.order_snowplow).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(toastShows(screen, R.string.address_not_determined_yet_txt));
        assertEquals(null, shown(screen));
    }
}
