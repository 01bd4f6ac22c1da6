/*
 * Robolectric tests of the customer main screen's map pin, address search, home address and
 * ordering flow, each with a newly signed-up customer. The device geocoder is primed through its
 * shadow before each lookup the test depends on, and pins are checked as the first map marker. The
 * static helpers orderForm, storeCard and payByCard are used in that order by the ordering tests:
 * the first fills the create-order form, the second stores a Stripe card on the backend, and the
 * third prices the form and pays, asserting each refusal met on the way. Results are read back
 * from the backend as JSON text.
 */
package dorronia.app.android.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.stripe.android.model.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.activities.fragments.FragmentCreateOrder;
import dorronia.app.android.activities.fragments.FragmentFinishOrder;
import dorronia.app.android.activities.fragments.FragmentOrderDetails;
import dorronia.app.android.activities.fragments.FragmentOrderForSomeone;
import dorronia.app.android.activities.fragments.FragmentOrderStripe;
import dorronia.app.android.activities.fragments.FragmentScheduleOrder;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;

import static dorronia.app.android.AppDriver.dialogText;
import static dorronia.app.android.AppDriver.press;
import static dorronia.app.android.AppDriver.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer main screen: the map location, address search, home address and ordering. */
@RunWith(RobolectricTestRunner.class)
public class CustomerOrderTest extends CustomerTestBase {

    /**
     * An order placed before open must bring the screen up with order_status_txt on the order
     * button, the pin at the order's coordinates and its address in the search field.
     */
    @Test
    public void openingShowsTheCurrentOrder() throws Exception {
        signUp("5145550001");
        placeOrder(45.51, -73.56);
        CustomerMainScreen screen = open();
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.order_status_txt).equals(text(screen, R.id.order_snowplow)), 5000));
        assertEquals(new LatLng(45.51, -73.56), screen.getGoogleMap().getMarkers().get(0).getPosition());
        assertTrue(text(screen, R.id.search_maps).contains("12 Oak Avenue"));
        // While the order is open, the home address stays as it is.
        click(screen, R.id.imgvAddAsHomeAddress);
        assertTrue(toastShows(screen, R.string.unfinished_order));
    }

    /**
     * Panning with a primed geocoder names the pin and moves it; with no home address saved, that
     * address is expected to become the home on the backend.
     */
    @Test
    public void panningTheMapGeocodesThePinAndMakesItHome() throws Exception {
        String session = signUp("5145550002");
        CustomerMainScreen screen = open();
        // The first fix finds no address in the empty device geocoder: an error, and no address.
        assertTrue(toastShows(screen, R.string.err_determining_loc_simple));
        // The single primed result is what the reverse lookup after the pan is expected to return.
        shadowOf(geocoder(screen)).setFromLocation(Collections.singletonList(address("77 Pine Road", 45.52, -73.57)));
        // performCameraGesture moves the map as a user's gesture would, which is what starts the
        // lookup.
        screen.getGoogleMap().performCameraGesture(CameraUpdateFactory.newLatLng(new LatLng(45.52, -73.57)));
        assertTrue(AppDriver.waitUntil(() -> "77 Pine Road".equals(text(screen, R.id.search_maps)), 5000));
        assertEquals(new LatLng(45.52, -73.57), screen.getGoogleMap().getMarkers().get(0).getPosition());
        // With no home yet, the found address becomes home at the device's location.
        assertTrue(AppDriver.waitUntil(() -> backend("GET", "/v2/users/checkSession?session_id=" + session).contains("\"default_address\":\"77 Pine Road\""), 5000));
    }

    /**
     * A search with nothing in the geocoder must show address_not_found. A primed search must list
     * one row, whose pick moves the pin and closes the search.
     */
    @Test
    public void searchingAnAddressMovesThePin() throws Exception {
        signUp("5145550003");
        CustomerMainScreen screen = open();
        click(screen, R.id.search_layout);
        search(screen, "Nowhere 999");
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.address_not_found).equals(text(screen, R.id.txt_message)), 5000));
        shadowOf(GeoDataClient.getGeocoder(screen)).setFromLocation(Collections.singletonList(address("5 Cedar Lane", 45.53, -73.58)));
        ListView list = search(screen, "5 Cedar");
        assertTrue(AppDriver.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 1, 5000));
        shadowOf(list).performItemClick(0);
        assertTrue(AppDriver.waitUntil(() -> "5 Cedar Lane".equals(text(screen, R.id.search_maps)), 5000));
        assertEquals(new LatLng(45.53, -73.58), screen.getGoogleMap().getMarkers().get(0).getPosition());
        assertTrue(AppDriver.waitUntil(() -> shown(screen) == null, 3000));
        // Leaving the search while the addresses, then the chosen place, are on the way.
        click(screen, R.id.search_layout);
        search(screen, "5 Cedar");
        ((EditText) shown(screen).getView().findViewById(R.id.edt_address_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        screen.getFragmentManager().popBackStackImmediate();
        AppDriver.waitUntil(() -> false, 500);
        click(screen, R.id.search_layout);
        ListView again = search(screen, "5 Cedar");
        assertTrue(AppDriver.waitUntil(() -> again.getCount() == 1, 5000));
        // The second case picks a row and closes the search before the chosen place's details
        // arrive.
        shadowOf(again).performItemClick(0);
        screen.getFragmentManager().popBackStackImmediate();
        AppDriver.waitUntil(() -> false, 500);
    }

    /**
     * The first pan is expected to set home by itself, since none exists; a later pan does not, so
     * the home button is tapped to save the new address. After panning away, go_home_address must
     * bring the pin back to the saved home.
     */
    @Test
    public void savingAndGoingToTheHomeAddress() throws Exception {
        String session = signUp("5145550004");
        CustomerMainScreen screen = open();
        assertTrue(toastShows(screen, R.string.err_determining_loc_simple));
        click(screen, R.id.imgvAddAsHomeAddress);
        // With no address found yet, saving home is refused with address_is_not_set.
        assertTrue(toastShows(screen, R.string.address_is_not_set));
        panTo(screen, "77 Pine Road", 45.52, -73.57);
        assertTrue(toastShows(screen, R.string.address_set_succ));
        panTo(screen, "9 Elm Street", 45.54, -73.59);
        click(screen, R.id.imgvAddAsHomeAddress);
        assertTrue(toastShows(screen, R.string.address_set_succ));
        assertTrue(backend("GET", "/v2/users/checkSession?session_id=" + session).contains("\"default_address\":\"9 Elm Street\""));
        panTo(screen, "1 Lake Road", 45.60, -73.70);
        // The geocoder is primed with the home's address so that the lookup after going home names
        // it.
        shadowOf(geocoder(screen)).setFromLocation(Collections.singletonList(address("9 Elm Street", 45.54, -73.59)));
        click(screen, R.id.go_home_address);
        assertTrue(AppDriver.waitUntil(() -> "9 Elm Street".equals(text(screen, R.id.search_maps)), 5000));
        assertEquals(new LatLng(45.54, -73.59), screen.getGoogleMap().getMarkers().get(0).getPosition());
    }

    /**
     * The backend's test switch closes ordering with a reason. Both ordering buttons must show
     * that reason in a dialog, and no fragment may open.
     */
    @Test
    public void orderingClosedIsRefused() throws Exception {
        // %20 is the URL-encoded space, so the reason reads as two words.
        backend("POST", "/test/ordering?open=false&message=Storm%20cleanup");
        signUp("5145550005");
        CustomerMainScreen screen = open();
        click(screen, R.id.order_snowplow);
        assertEquals(screen.getString(R.string.ordering_closed_with_reason, "Storm cleanup"), dialogText());
        press(AlertDialog.BUTTON_POSITIVE);
        click(screen, R.id.btn_order_for_someone);
        assertEquals(screen.getString(R.string.ordering_closed_with_reason, "Storm cleanup"), dialogText());
        assertEquals(null, shown(screen));
    }

    /**
     * With no last known location there is no pin, so the order confirm shows the [no address]
     * placeholder and confirming toasts select_dest. A fix that arrives without its address must
     * refuse the order with address_not_determined_yet_txt.
     */
    @Test
    public void anOrderNeedsAPinAndItsAddress() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        signUp("5145550006");
        CustomerMainScreen screen = open();
        // The 500 ms pause lets the screen finish handling the missing location before the tap.
        AppDriver.waitUntil(() -> false, 500);
        click(screen, R.id.order_snowplow);
        assertEquals(screen.getString(R.string.confirm_address, "[no address]"), dialogText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(toastShows(screen, R.string.select_dest));
        // The first fix arrives; the user orders before its address is found (the tap and its
        // dialog's button are handled before the geocoder's answer, which comes after them).
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        shadowOf(locations).simulateLocation(here);
        screen.findViewById(R.id.order_snowplow).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(toastShows(screen, R.string.address_not_determined_yet_txt));
        assertEquals(null, shown(screen));
    }

    /** Confirms the pin's address and fills the order form: the driveway salted, shovelling added. */
    static void orderForm(CustomerMainScreen screen) throws Exception {
        panTo(screen, "12 Oak Avenue", LAT, LNG);
        click(screen, R.id.order_snowplow);
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.confirm_address, "12 Oak Avenue").equals(dialogText()), 5000));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentCreateOrder, 3000));
        // The first child of salt_container and the last child of services_container are ticked;
        // the paying test later expects services [3,4,5] on the saved order.
        ViewGroup salt = screen.findViewById(R.id.salt_container), services = screen.findViewById(R.id.services_container);
        ((CheckBox) salt.getChildAt(0)).setChecked(true);
        ((CheckBox) services.getChildAt(services.getChildCount() - 1)).setChecked(true);
    }

    /** Stores a card as the settings' card screen does (a token from the card, then the server). */
    static void storeCard(String session) {
        // Card takes the number, expiry month, expiry year and CVC in that order, and addCard
        // stores it for the current session.
        ServicesApi.getInstance().addCard(new Card("4242424242424242", 12, 2030, "123"));
        // The card counts as stored once the customer record on the backend contains the digits
        // 4242.
        assertTrue(AppDriver.waitUntil(() -> backend("GET", "/v2/customer?session_id=" + session).contains("4242"), 5000));
    }

    /**
     * Prices the filled form, agrees to the terms and pays with the stored card, tripping on the way
     * the checks for unagreed terms and no chosen card. Returns the price shown.
     */
    static String payByCard(CustomerMainScreen screen) throws Exception {
        click(screen, R.id.order_txt_btn);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentOrderDetails, 5000));
        // The total is read before paying, because it must appear in the pay confirmation and,
        // without its first character, as order_price on the saved order.
        String total = text(screen, R.id.total_value);
        click(screen, R.id.apply_order);
        assertTrue(toastShows(screen, R.string.pricing_agree_terms));
        ((CheckBox) screen.findViewById(R.id.cb_accept)).setChecked(true);
        click(screen, R.id.apply_order);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentOrderStripe, 3000));
        ListView cards = screen.findViewById(R.id.card_list);
        // Footer rows are subtracted so the count is of card rows only, and exactly one stored
        // card is expected.
        assertTrue(AppDriver.waitUntil(() -> cards.getCount() - cards.getFooterViewsCount() == 1, 5000));
        click(screen, R.id.charge_order);
        // Charging before a card is picked must toast select_card.
        assertTrue(toastShows(screen, R.string.select_card));
        // The adapter's view for row 0 is built and clicked, which selects the stored card for the
        // next charge.
        cards.getAdapter().getView(0, null, cards).performClick();
        click(screen, R.id.charge_order);
        // The pay confirmation is formatted with the shown total and the card's last four digits.
        assertEquals(screen.getString(R.string.confirm_pay_pattern, total, "4242"), dialogText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentFinishOrder, 5000));
        return total;
    }

    @Test
    public void orderingAndPayingWithAStoredCard() throws Exception {
        String session = signUp("5145550007");
        CustomerMainScreen screen = open();
        storeCard(session);
        orderForm(screen);
        String total = payByCard(screen);
        assertEquals(screen.getString(R.string.order_status_txt), text(screen, R.id.order_snowplow));
        String order = backend("GET", "/v2/orders/getCurrentOrder?session_id=" + session);
        // substring(1) drops the shown total's first character before comparing, so a shown
        // "X12.50" is matched as order_price 12.50. A charge_id beginning with ch_ means a charge
        // was recorded.
        assertTrue(order, order.contains("\"order_price\":" + total.substring(1)) && order.contains("\"charge_id\":\"ch_"));
        assertTrue(order, order.contains("\"services\":[3,4,5]"));
    }

    /**
     * The order type and the services request are set to their second entries and the order is
     * scheduled. A time in the past is refused, and an accepted time turns the apply button into
     * subscribe. The saved order has type 2, a preferable_time and no charge_id.
     */
    @Test
    public void subscribingAfterTheStormAtAScheduledTime() throws Exception {
        String session = signUp("5145550008");
        CustomerMainScreen screen = open();
        orderForm(screen);
        ((Spinner) screen.findViewById(R.id.order_type_spinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.services_requests)).setSelection(1);
        click(screen, R.id.order_txt_btn);
        // The schedule button sits in a dialog, not in the activity's layout, so it is found
        // through ShadowDialog.getLatestDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_schedule).performClick();
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentScheduleOrder, 3000));
        ((NumberPicker) screen.findViewById(R.id.dt_picker_hour)).setValue(0);
        ((NumberPicker) screen.findViewById(R.id.dt_picker_minute)).setValue(0);
        click(screen, R.id.btnSetEta);
        // Hour and minute at 0 on the day picker's starting value are expected to be in the past;
        // setting the day picker to 1 then gives an accepted time.
        assertTrue(toastShows(screen, R.string.date_in_the_past));
        ((NumberPicker) screen.findViewById(R.id.dt_picker_day)).setValue(1);
        click(screen, R.id.btnSetEta);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentOrderDetails, 5000));
        assertEquals(screen.getString(R.string.subscribe), text(screen, R.id.apply_order));
        ((CheckBox) screen.findViewById(R.id.cb_accept)).setChecked(true);
        click(screen, R.id.apply_order);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentFinishOrder, 5000));
        String order = backend("GET", "/v2/orders/getCurrentOrder?session_id=" + session);
        assertTrue(order, order.contains("\"type\":2") && order.contains("\"preferable_time\":\"") && !order.contains("charge_id"));
    }

    /**
     * Ordering for someone else must refuse empty fields, then take a receiver name, phone and a
     * searched address. It continues to the create-order form and pays, and the saved order must
     * carry the receiver's details and the searched latitude.
     */
    @Test
    public void orderingForSomeoneElse() throws Exception {
        String session = signUp("5145550009");
        CustomerMainScreen screen = open();
        storeCard(session);
        click(screen, R.id.btn_order_for_someone);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentOrderForSomeone, 3000));
        click(screen, R.id.btn_receiver_next);
        assertTrue(toastShows(screen, R.string.err_fill_all_fields));
        ((EditText) screen.findViewById(R.id.et_receiver_name)).setText("Bob Gray");
        ((EditText) screen.findViewById(R.id.et_receiver_phone)).setText("5145550100");
        shadowOf(GeoDataClient.getGeocoder(screen)).setFromLocation(Collections.singletonList(address("40 Birch Boulevard", 45.55, -73.60)));
        click(screen, R.id.receiver_address_container);
        ListView list = search(screen, "40 Birch");
        assertTrue(AppDriver.waitUntil(() -> list.getCount() == 1, 5000));
        shadowOf(list).performItemClick(0);
        // The receiver's address is named by the Google geocoding service (the replacement's).
        FragmentOrderForSomeone form = (FragmentOrderForSomeone) screen.getFragmentManager().findFragmentByTag("FragmentOrderForSomeone");
        // getOrderDetails stays null until the chosen place is resolved, so this wait gates the
        // rest of the test.
        assertTrue(AppDriver.waitUntil(() -> form.getOrderDetails() != null, 5000));
        assertEquals("40 Birch Boulevard", text(screen, R.id.et_receiver_address));
        click(screen, R.id.btn_receiver_next);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentCreateOrder, 3000));
        ((CheckBox) ((ViewGroup) screen.findViewById(R.id.salt_container)).getChildAt(0)).setChecked(true);
        payByCard(screen);
        String order = backend("GET", "/v2/orders/getCurrentOrder?session_id=" + session);
        assertTrue(order, order.contains("\"gps_lat\":45.55") && order.contains("\"receiver_name\":\"Bob Gray\"")
                && order.contains("\"receiver_phone\":\"5145550100\""));
        // The saved address must equal the one held in the form's order details, whatever the
        // typed search text was.
        assertEquals(form.getOrderDetails().getAddress(), field(order, "address"));
    }
}
