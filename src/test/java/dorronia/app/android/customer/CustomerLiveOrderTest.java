/*
 * Robolectric tests that drive the customer main screen while a second account, created by driver
 * and used through act, changes the same order from the driver's side. Each test signs up a
 * customer with its own phone number and opens the screen, placing an order before or after open.
 * The driver then reserves, accepts, schedules, moves, releases or finishes the order. Each step
 * is checked with AppDriver.waitUntil against what the screen shows: the fragment, texts, dialogs,
 * map markers or dialed numbers. Results are also checked by reading the order back as JSON text
 * through backend. Steps that follow a driver action wait rather than assert at once, because the
 * screen picks up those changes some time later.
 */
package dorronia.app.android.customer;

import android.Manifest;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.model.LatLng;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Collections;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.activities.fragments.CallFragment;
import dorronia.app.android.activities.fragments.CancelOrderFragment;
import dorronia.app.android.activities.fragments.FragmentCurrentOrderInfo;
import dorronia.app.android.activities.fragments.FragmentFinishOrder;
import dorronia.app.android.activities.fragments.FragmentRateDriver;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.user.UserManager;

import static dorronia.app.android.AppDriver.dialogText;
import static dorronia.app.android.AppDriver.press;
import static dorronia.app.android.AppDriver.backend;
import static dorronia.app.android.AppDriver.unthrottleToasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer main screen: the current order, its changes by both sides and its live updates. */
@RunWith(RobolectricTestRunner.class)
public class CustomerLiveOrderTest extends CustomerTestBase {

    /**
     * A reserved but not yet accepted order opens in FragmentFinishOrder. Support and the driver
     * can be called from there and, once the driver accepts, from the live order screen, where
     * calling the driver opens the in-app CallFragment.
     */
    @Test
    public void viewingTheOrderAndCallingSupportOrTheDriver() throws Exception {
        signUp("5145550011");
        long order = placeOrder(LAT, LNG);
        String driver = driver("5145550911");
        // The order is reserved before open, so the screen loads it already reserved and the first
        // tap on order_snowplow is expected to land on FragmentFinishOrder.
        act(driver, "orders/addReserved?order_id=" + order);
        CustomerMainScreen screen = open();
        click(screen, R.id.order_snowplow);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentFinishOrder, 3000));
        assertEquals(screen.getString(R.string.reserved_for, "Dan Ross"), text(screen, R.id.tv_current_status));
        click(screen, R.id.call_support_btn);
        // dialed returns the number the last call button asked for. In the reserved state the
        // contractor button is expected to dial the direct_call_number resource, not a number tied
        // to this driver.
        assertEquals("5550100100", dialed(screen));
        click(screen, R.id.call_contractor_btn);
        assertEquals(screen.getString(R.string.direct_call_number), dialed(screen));
        // The driver takes the job: the open order screen becomes the live one.
        act(driver, "orders/acceptOrder?id=" + order);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentCurrentOrderInfo, 5000));
        // Accepting raises a dialog on the open screen; it is confirmed so the live screen's
        // buttons can be tapped.
        press(AlertDialog.BUTTON_POSITIVE);
        click(screen, R.id.call_service_provider);
        assertEquals("5550100100", dialed(screen));
        // The microphone permission is granted before the tap, so the in-app call can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(screen, R.id.call_contractor);
        // Both conditions are polled in one wait: it passes only once CallFragment is on top and
        // its status text reads the connected message, within five seconds.
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof CallFragment
                && "Connected, dialing...".equals(text(screen, R.id.call_status)), 5000));
        assertEquals("Dan Ross", text(screen, R.id.call_callee_name));
    }

    /**
     * An untaken order is cancelled through a plain confirm dialog, with the first refusal showing
     * the order stays open. A taken order is cancelled through CancelOrderFragment, after which
     * the customer's next price quote carries a positive dept.
     */
    @Test
    public void cancellingWithoutAndWithAFee() throws Exception {
        String session = signUp("5145550012");
        placeOrder(LAT, LNG);
        String driver = driver("5145550912");
        CustomerMainScreen screen = open();
        click(screen, R.id.order_snowplow);
        click(screen, R.id.cancel_order_btn);
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.confirm_cancel).equals(dialogText()), 5000));
        press(AlertDialog.BUTTON_NEGATIVE);
        // Status 0 in the current order's JSON is what the test takes as the order still being
        // open after the negative answer.
        assertTrue(backend("GET", "/v2/orders/getCurrentOrder?session_id=" + session).contains("\"status\":0"));
        click(screen, R.id.cancel_order_btn);
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.confirm_cancel).equals(dialogText()), 5000));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(toastShows(screen, R.string.cancel_order_succ));
        // After the cancel, the order button is expected to show its plain ordering text again.
        assertEquals(screen.getString(R.string.order_snowplow_txt), text(screen, R.id.order_snowplow));
        // Once a driver has taken an order, cancelling it costs a part of its price.
        long taken = placeOrder(LAT, LNG);
        act(driver, "orders/acceptOrder?id=" + taken);
        // The button switching to order_status_txt shows the open screen picked up the new,
        // accepted order; the acceptance dialog is then dismissed.
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.order_status_txt).equals(text(screen, R.id.order_snowplow)), 5000));
        press(AlertDialog.BUTTON_POSITIVE);
        click(screen, R.id.order_snowplow);
        click(screen, R.id.cancel_order_btn);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof CancelOrderFragment, 5000));
        // The confirmation checkbox's text must be cancel_confirm_choice formatted with the value
        // 10.
        assertEquals(screen.getString(R.string.cancel_confirm_choice, 10), text(screen, R.id.chk_do_cancel));
        click(screen, R.id.chk_do_cancel);
        click(screen, R.id.order_txt_btn);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(toastShows(screen, R.string.cancel_order_succ));
        // The quote asks for a price with URL-encoded JSON for deicing and an empty services list.
        // The reply's dept field is parsed as a double and must be above 0, and the reply itself
        // is the failure message.
        String price = act(session, "orders/calculateOrderPrice?lat=45.5&lng=-73.5&deicing=%7B%221%22:0%7D&services=%5B%5D");
        assertTrue(price, Double.parseDouble(field(price, "dept")) > 0);
    }

    /**
     * The address of an open order is replaced through the change-address dialog and the search
     * list. The pick must move the search text and the pin, and it must also update the order's
     * address and latitude on the backend.
     */
    @Test
    public void changingTheAddressOfAnOpenOrder() throws Exception {
        String session = signUp("5145550013");
        placeOrder(LAT, LNG);
        CustomerMainScreen screen = open();
        // The device geocoder is given exactly one result before the search, so the list is
        // expected to hold one row.
        shadowOf(GeoDataClient.getGeocoder(screen)).setFromLocation(Collections.singletonList(address("40 Birch Boulevard", 45.55, -73.60)));
        click(screen, R.id.btn_change_address);
        assertEquals(screen.getString(R.string.change_address_message), dialogText());
        press(AlertDialog.BUTTON_POSITIVE);
        ListView list = search(screen, "40 Birch");
        assertTrue(AppDriver.waitUntil(() -> list.getCount() == 1, 5000));
        shadowOf(list).performItemClick(0);
        assertTrue(AppDriver.waitUntil(() -> "40 Birch Boulevard".equals(text(screen, R.id.search_maps)), 5000));
        // Marker 0 is the order pin; it must sit at the picked result's coordinates.
        assertEquals(new LatLng(45.55, -73.60), screen.getGoogleMap().getMarkers().get(0).getPosition());
        String order = backend("GET", "/v2/orders/getCurrentOrder?session_id=" + session);
        assertTrue(order, order.contains("\"address\":\"40 Birch Boulevard\"") && order.contains("\"gps_lat\":45.55"));
    }

    /**
     * Unreserving from FragmentFinishOrder shows unreserved_success and closes the fragment. The
     * backend order then has status 0 again and no driver_id key.
     */
    @Test
    public void unreservingAReservedOrder() throws Exception {
        String session = signUp("5145550014");
        long order = placeOrder(LAT, LNG);
        act(driver("5145550914"), "orders/addReserved?order_id=" + order);
        CustomerMainScreen screen = open();
        click(screen, R.id.order_snowplow);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentFinishOrder, 3000));
        click(screen, R.id.unreserve_btn);
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.unreserved_success).equals(dialogText()), 5000));
        assertEquals(null, shown(screen));
        String current = backend("GET", "/v2/orders/getCurrentOrder?session_id=" + session);
        // The check is on the raw JSON text, so any driver_id key, even a null one, fails it.
        assertTrue(current, current.contains("\"status\":0") && !current.contains("driver_id"));
    }

    /**
     * Every driver action comes after open, so each wait proves the already open screen updated by
     * itself. The order is reserved, accepted, given an ETA, located over a socket and released,
     * and a settings change made through another call also reaches the screen.
     */
    @Test
    public void followingTheOrderLive() throws Exception {
        String session = signUp("5145550015");
        long order = placeOrder(LAT, LNG);
        String driver = driver("5145550915");
        CustomerMainScreen screen = open();
        act(driver, "orders/addReserved?order_id=" + order);
        // The notification view must show the description string that OrderStatus.RESERVED points
        // to.
        assertTrue(AppDriver.waitUntil(() -> screen.getString(OrderStatus.RESERVED.getDescriptionResourceId()).equals(text(screen, R.id.notification)), 5000));
        act(driver, "orders/acceptOrder?id=" + order);
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.message_order_accepted, "Dan Ross").equals(dialogText()), 5000));
        press(AlertDialog.BUTTON_POSITIVE);
        // setETA takes a Unix time in seconds: currentTimeMillis()/1000 plus 1800 is half an hour
        // ahead, so 1,000,000 s now gives 1,001,800.
        act(driver, "orders/setETA?id=" + order + "&time_stamp=" + (System.currentTimeMillis() / 1000 + 1800));
        // The in-progress message is formatted with an empty time part and trimmed, so only its
        // fixed leading text is compared. dialogText is checked for null first, because startsWith
        // on null would throw inside the wait.
        assertTrue(AppDriver.waitUntil(() -> dialogText() != null && dialogText().startsWith(
                screen.getString(R.string.message_order_in_progress, "Dan Ross", "").trim()), 5000));
        press(AlertDialog.BUTTON_POSITIVE);
        // The driver's app reports where it is; the customer's map shows the vehicle.
        WebSocketClient driverSocket = new WebSocketClient(new URI(screen.getString(R.string.remote_ws_url)),
                Collections.singletonMap("websession", driver)) {
            // The handlers do nothing because this socket is only used to send.
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String m) { }
            public void onClose(int c, String r, boolean remote) { }
            public void onError(Exception e) { }
        };
        // connectBlocking returns once the handshake is done, so SET_LOCATION is not sent on a
        // closed socket. The websession header carries the same string that act uses for the
        // driver.
        driverSocket.connectBlocking();
        driverSocket.send("{\"message\":\"SET_LOCATION\",\"data\":{\"coordinates\":{\"gps_lat\":45.49,\"gps_lng\":-73.55}}}");
        // The pin is marker 0, so the reported vehicle is expected as the second marker; the wait
        // is for the count to reach 2 before index 1 is read.
        assertTrue(AppDriver.waitUntil(() -> screen.getGoogleMap().getMarkers().size() == 2, 5000));
        assertEquals(new LatLng(45.49, -73.55), screen.getGoogleMap().getMarkers().get(1).getPosition());
        driverSocket.closeBlocking();
        // Releasing with cancel=false is expected to raise driver_has_got_out on the customer's
        // screen.
        act(driver, "orders/releaseOrder?id=" + order + "&cancel=false");
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.driver_has_got_out).equals(dialogText()), 5000));
        // A settings change made on another device reaches the screen.
        act(session, "users/changeSettings?email=ann.lee@example.com");
        // The email is read through UserManager's current user, not from the backend, so the wait
        // proves the local user was updated while the screen stayed open.
        assertTrue(AppDriver.waitUntil(() -> "ann.lee@example.com".equals(UserManager.getInstance().getCurrentUser(screen).getEmail()), 5000));
    }

    /**
     * The driver accepts, starts with roads [1] and captures, all after the screen opened. The
     * customer then rates with a like, a 10 tip and a review, and each of the three must show on
     * the backend order.
     */
    @Test
    public void ratingTippingAndReviewing() throws Exception {
        String session = signUp("5145550016");
        long order = placeOrder(LAT, LNG);
        String driver = driver("5145550916");
        CustomerMainScreen screen = open();
        // The driver does the job while the customer watches.
        act(driver, "orders/acceptOrder?id=" + order);
        act(driver, "orders/setInProgress?order_id=" + order + "&roads=%5B1%5D");
        act(driver, "customer/capture?id=" + order);
        // The order's address is read from the backend first, so the expected rating dialog text
        // can be built with rate_ord_alert_pattern.
        String address = field(backend("GET", "/v2/orders/getCustomerOrders?session_id=" + session), "address");
        assertTrue(AppDriver.waitUntil(() -> screen.getString(R.string.rate_ord_alert_pattern, address).equals(dialogText()), 5000));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentRateDriver, 3000));
        click(screen, R.id.like);
        click(screen, R.id.btn_tip_10);
        ((EditText) screen.findViewById(R.id.et_review)).setText("Quick and tidy");
        click(screen, R.id.btn_submit_rate);
        // A null top fragment after submitting means the rating form closed.
        assertTrue(AppDriver.waitUntil(() -> shown(screen) == null, 5000));
        String done = backend("GET", "/v2/orders/getCustomerOrders?session_id=" + session);
        assertTrue(done, done.contains("\"driver_rate_by_user\":1") && done.contains("\"tip_percent\":10")
                && done.contains("\"review\":\"Quick and tidy\""));
    }

    /**
     * The customer's own order dialog is left open while another order on the same account is
     * placed and taken. Confirming that stale dialog afterwards must be refused with
     * one_order_at_time, and no fragment opens.
     */
    @Test
    public void oneOrderAtATime() throws Exception {
        signUp("5145550017");
        String driver = driver("5145550917");
        CustomerMainScreen screen = open();
        panTo(screen, "12 Oak Avenue", LAT, LNG);
        click(screen, R.id.order_snowplow);
        // The first dialog is kept so its button can be clicked after another dialog has become
        // the latest one.
        AlertDialog confirm = dialog();
        // Meanwhile an order placed on another device is taken by a driver.
        act(driver, "orders/acceptOrder?id=" + placeOrder(LAT, LNG));
        // The wait passes when the latest dialog is no longer the saved confirm, showing the
        // screen reacted to the other order.
        assertTrue(AppDriver.waitUntil(() -> dialog() != confirm, 5000));
        unthrottleToasts();
        // The saved dialog's button is clicked directly, so the click goes to the stale confirm
        // and not to the newer dialog.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toastShows(screen, R.string.one_order_at_time));
        assertEquals(null, shown(screen));
    }
}
