/*
 * Robolectric tests of the driver's online tracker and its foreground notification, and of the
 * drawer screens for profile photo, job history, earnings and equipment. `doneJob` builds a
 * finished job through the app's own API calls. `navigate` opens drawer items and returns the
 * fragment that then fills the content area. Tracker state is read through
 * `OnlineService.isOnline()` after `runServices()`, and backend state is polled through `backend`
 * or `backendShows`.
 */
package dorronia.app.android.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.contractor.tracker.OnlineService;
import dorronia.app.android.onboarding.signup.contractor.VehicleAndEquipmentsActivity;

import static dorronia.app.android.AppDriver.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's tracker and account screens. */
@RunWith(RobolectricTestRunner.class)
public class DriverScreenTest extends DriverTestBase {

    /**
     * Logs a driver in itself, places and accepts an order, then moves it to in progress (status
     * 2) and finished (status 3) with `ServicesApi`, checking the backend after each step. The
     * order id is returned for later calls such as rating.
     */
    private long doneJob() throws Exception {
        loginDriver("5551230001");
        long id = placeOrder("5559870001", 42.37, -71.05);
        acceptJob(id, true);
        ServicesApi.getInstance().setInProgress(id, new ArrayList<>());
        assertTrue(backendShows("\"status\":2,"));
        ServicesApi.getInstance().finishOrder(id);
        assertTrue(backendShows("\"status\":3,"));
        return id;
    }

    /**
     * Triggers a drawer item as a tap on it would, then pauses a fixed 1.5 seconds with no
     * condition to poll. It returns whatever fragment holds the content area; this can be null,
     * for example when the item starts an activity instead.
     */
    private Fragment navigate(int item) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppDriver.waitUntil(() -> false, 1500);
        return screen.getFragmentManager().findFragmentById(R.id.fragments_content);
    }

    /** Going online starts the tracker, whose fixes reach the customer's map; going offline stops it. */
    @Test
    public void goesOnlineAndOffline() throws Exception {
        loginDriver("5551230001");
        placeOrder("5559870001", 42.37, -71.05);
        listenAsCustomer();
        deviceLocation();
        open();
        // Opening the screen while offline asks to go online, and answering yes starts the
        // tracker.
        assertTrue(dialog().contains(screen.getString(R.string.offline_alert)));
        dialogYes();
        runServices();
        assertTrue(OnlineService.isOnline());
        TextView state = screen.findViewById(R.id.txt_online_offline);
        assertEquals(screen.getString(R.string.go_offline), state.getText().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.365);
        fix.setLongitude(-71.055);
        // A simulated GPS fix must reach the customer as `gps_lat` 42.365, which shows that the
        // tracker forwards fixes.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(customerTold("\"gps_lat\":42.365"));
        // Clicking the indicator while online asks to go offline, and confirming stops the tracker
        // and flips the label back.
        click(screen.getWindow().getDecorView(), R.id.online_offline_indicator);
        assertTrue(dialog().contains(screen.getString(R.string.go_offline_confirmation)));
        dialogYes();
        runServices();
        assertFalse(OnlineService.isOnline());
        assertEquals(screen.getString(R.string.go_online), state.getText().toString());
    }

    /** The tracker runs in the foreground with a "go offline" action that stops it. */
    @Test
    public void trackerNotificationGoesOffline() throws Exception {
        loginDriver("5551230001");
        deviceLocation();
        OnlineService.start(app);
        runServices();
        assertTrue(OnlineService.isOnline());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tracker posts a notification with "go offline" as its first action. Sending that
        // action's PendingIntent stops the tracker without the screen being open.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.dorronia_online), shadowOf(n).getContentTitle().toString());
        assertEquals(app.getString(R.string.go_offline), n.actions[0].title.toString());
        n.actions[0].actionIntent.send();
        runServices();
        assertFalse(OnlineService.isOnline());
    }

    /** A profile photo taken with the camera is uploaded to the driver's account. */
    @Test
    public void changesTheProfilePhoto() throws Exception {
        loginDriver("5551230001");
        open();
        // Camera and storage permissions are granted before the change-photo tap, so the camera
        // flow can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ((NavigationView) screen.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.btn_change_pic).performClick();
        camera();
        // The upload counts as done once the session check reports a `profile_pic_url` under the
        // `users/1/` path.
        assertTrue(AppDriver.waitUntil(() -> backend("GET", "/v2/users/checkSession?session_id=" + driverSession)
                .contains("\"profile_pic_url\":\"users/1/"), 5000));
    }

    /** The finished job is listed under the completed jobs and opens with the driver's fee. */
    @Test
    public void listsMyJobs() throws Exception {
        doneJob();
        open();
        Fragment jobs = navigate(R.id.nav_my_orders);
        ((Spinner) jobs.getView().findViewById(R.id.spinner_order)).setSelection(1);
        AppDriver.waitUntil(() -> false, 300);
        ViewGroup completed = jobs.getView().findViewById(R.id.completed_tabs_holder);
        // Exactly one entry is expected: the job finished in `doneJob`.
        assertEquals(1, completed.getChildCount());
        assertTrue(AppDriver.texts(completed).contains("Boston, MA 02108"));
        completed.getChildAt(0).performClick();
        AppDriver.waitUntil(() -> false, 1000);
        Fragment info = screen.getFragmentManager().findFragmentById(R.id.fragments_content);
        assertTrue(AppDriver.texts(info.getView()).contains("$38.50"));
    }

    /** Earnings, today's and this week's, the job count and the likes come from the stored jobs. */
    @Test
    public void showsEarnings() throws Exception {
        long id = doneJob();
        // A rating of 1 from the customer shows below as "Likes 1".
        http.rateOrder(customerSession, id, 1, null).execute();
        // A job taken but not finished is no completed job.
        acceptJob(placeOrder("5559870002", 42.37, -71.05), false);
        open();
        View earnings = navigate(R.id.nav_earnings).getView();
        for (int amount : new int[]{R.id.earned_amount, R.id.earned_amount_daily, R.id.earned_amount_weekly})
            assertEquals("$38.50", ((TextView) earnings.findViewById(amount)).getText().toString());
        assertEquals("1", ((TextView) earnings.findViewById(R.id.jobs_completed)).getText().toString());
        assertEquals("Likes 1", ((TextView) earnings.findViewById(R.id.count_likes)).getText().toString());
    }

    /** The driver changes the equipment from the drawer and it is saved. */
    @Test
    public void editsMyEquipment() throws Exception {
        loginDriver("5551230001");
        open();
        navigate(R.id.nav_my_equipments);
        // The drawer item opens an activity, not a fragment, so the next started activity is
        // followed.
        Activity equipment = follow();
        assertTrue(equipment instanceof VehicleAndEquipmentsActivity);
        ((CheckBox) equipment.findViewById(R.id.llSnowBlower)).setChecked(true);
        click(equipment.getWindow().getDecorView(), R.id.part_unsign_next_btn);
        // The save is confirmed by the backend's equipment record reporting `substep` 2, and the
        // activity then finishes.
        assertTrue(AppDriver.waitUntil(() -> backend("GET", "/v2/users/getEquipments?session_id=" + driverSession)
                .contains("\"substep\":2"), 5000));
        assertTrue(AppDriver.waitUntil(equipment::isFinishing, 3000));
    }
}
