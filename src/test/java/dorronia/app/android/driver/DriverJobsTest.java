/*
 * Robolectric tests of the driver main screen finding, previewing, taking, reserving and giving up
 * jobs, run against the backend. Each test logs a driver in, places customer orders at fixed
 * coordinates, opens the screen (which fills the shared `screen` field), then checks map markers,
 * the jobs button, the fragment holding the current job, dialogs and toasts, and what the backend
 * and the listening customer report. Changes on the customer side go through `http` calls with
 * `customerSession`. The screen reacts asynchronously, so results are polled with
 * `AppDriver.waitUntil` and a timeout rather than read at once. The driver must be logged in
 * before orders are placed or accepted, and `listenAsCustomer()` comes before the actions whose
 * pushes it checks.
 */
package dorronia.app.android.driver;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.components.DateTimePicker;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentIHaveArrivedNot;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentSetEta;
import dorronia.app.android.user.UserManager;

import static dorronia.app.android.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver main screen finding and taking jobs. */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest extends DriverTestBase {

    /**
     * Gives the button's label only while it is VISIBLE; INVISIBLE and GONE both give null, which
     * is how tests assert that no current job is shown.
     */
    private String jobsButton() {
        View b = screen.findViewById(R.id.jobs_btn);
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : null;
    }

    /**
     * Polls the markers for up to 5 seconds for one whose latitude equals `lat` exactly. Tests
     * pass the same literal the order was placed with, e.g. 42.37, so no rounding arises.
     */
    private boolean markerAt(double lat) {
        return AppDriver.waitUntil(() -> map().getMarkers().stream().anyMatch(m -> m.getPosition().latitude == lat), 5000);
    }

    /**
     * Sets the picker to now plus `inMs`, which may be negative to give a past time, then taps the
     * set button. The wait on a condition that never holds is a fixed one-second pause for the
     * result to land.
     */
    private void setEta(Fragment eta, long inMs) {
        ((DateTimePicker) eta.getView().findViewById(R.id.time_picker)).setDate(new Date(System.currentTimeMillis() + inMs));
        click(eta.getView(), R.id.btnSetEta);
        AppDriver.waitUntil(() -> false, 1000);
    }

    /** The accepted job and its next step come back when the driver opens the app. */
    @Test
    public void loadsTheCurrentJob() throws Exception {
        loginDriver("5551230001");
        // With `true` the job opens past the ETA step: the button already reads "take a photo".
        // `setsTheEta` passes `false` and gets the ETA fragment instead.
        acceptJob(placeOrder("5559870001", 42.37, -71.05), true);
        open();
        assertEquals(screen.getString(R.string.take_a_photo), jobsButton());
        assertTrue(AppDriver.texts(screen.findViewById(R.id.current_jobs_status)).contains(screen.getString(R.string.order_status_accepted_driver)));
        assertTrue(dialog().contains(screen.getString(R.string.take_a_before_photo)));
    }

    /** A new order shows on the map, follows the customer's address change and goes when cancelled. */
    @Test
    public void incomingJobsFollowTheCustomer() throws Exception {
        loginDriver("5551230001");
        deviceLocation();
        open();
        // The order is placed after the screen is open, so its marker has to arrive while the
        // screen runs.
        long id = placeOrder("5559870001", 42.37, -71.05);
        assertTrue(markerAt(42.37));
        // The customer moves the order to 42.38, so the same marker should move to that latitude.
        http.setOrderAddress(customerSession, id, "9 Elm St, Boston, MA 02108", 42.38, -71.04).execute();
        assertTrue(markerAt(42.38));
        // `markerAt` returns false only if no marker at 42.37 shows for the whole 5 seconds, so
        // this checks that the old position stays gone, and it always takes the full timeout.
        assertFalse(markerAt(42.37));
        http.cancelOrder(id, customerSession, null).execute();
        assertTrue(AppDriver.waitUntil(() -> map().getMarkers().isEmpty(), 5000));
    }

    /** The customer cancelling the current job clears it with an alert; a changed email is stored. */
    @Test
    public void statusAndSettingChangesArePushed() throws Exception {
        loginDriver("5551230001");
        long id = placeOrder("5559870001", 42.37, -71.05);
        acceptJob(id, true);
        open();
        http.cancelOrder(id, customerSession, null).execute();
        // Cancelling the accepted job shows an alert, and the jobs button then hides.
        assertTrue(AppDriver.waitUntil(() -> dialog().contains(screen.getString(R.string.cancled_ordr)), 5000));
        assertNull(jobsButton());
        // The email is changed at the backend with the driver's session, not on the screen, so the
        // test polls the locally stored user until the change is pushed.
        http.changeSettings(driverSession, null, "new@example.com", null, null, 5).execute();
        assertTrue(AppDriver.waitUntil(() -> "new@example.com".equals(UserManager.getInstance().getCurrentUser(screen).getEmail()), 5000));
    }

    /** Tapping a job's marker shows its details, earnings and the route to it. */
    @Test
    public void previewsAJobWithItsRoute() throws Exception {
        loginDriver("5551230001");
        placeOrder("5559870001", 42.37, -71.05);
        deviceLocation();
        open();
        assertTrue(markerAt(42.37));
        Fragment job = tapMarker(map().getMarkers().get(0));
        List<String> texts = AppDriver.texts(job.getView());
        // The name, address, price and services here are the ones the backend gives for the order
        // that `placeOrder` creates.
        assertTrue(texts.containsAll(List.of("Carol Customer", "1 Main St, Boston, MA 02108", "$38.50", "Clean Driveway", "Salt Walkway")));
        // A one-element array lets the `getMapAsync` callback hand the map back to the test. The
        // 15-second wait is the longest in the file, since the route has to be fetched before a
        // polyline appears.
        GoogleMap[] route = new GoogleMap[1];
        ((MapView) job.getView().findViewById(R.id.new_order_direction_map)).getMapAsync(m -> route[0] = m);
        assertTrue(AppDriver.waitUntil(() -> route[0] != null && !route[0].getPolylines().isEmpty(), 15000));
    }

    /** Accepting takes the job at the backend, tells the customer and asks for the ETA. */
    @Test
    public void acceptsAJob() throws Exception {
        loginDriver("5551230001");
        placeOrder("5559870001", 42.37, -71.05);
        listenAsCustomer();
        deviceLocation();
        open();
        assertTrue(markerAt(42.37));
        click(tapMarker(map().getMarkers().get(0)).getView(), R.id.btnAcceptJob);
        assertTrue(AppDriver.waitUntil(() -> job() instanceof FragmentSetEta, 3000));
        // The trailing comma in `"status":1,` keeps the match to the exact value 1, so a value
        // such as 10 would not match.
        assertTrue(backendShows("\"status\":1,"));
        // The same status must also reach the customer listening since `listenAsCustomer()`.
        assertTrue(customerTold("\"status\":1,"));
    }

    /** A job the customer cancelled while its details were open can't be accepted. */
    @Test
    public void acceptingAGoneJobFails() throws Exception {
        loginDriver("5551230001");
        long id = placeOrder("5559870001", 42.37, -71.05);
        deviceLocation();
        open();
        assertTrue(markerAt(42.37));
        // The details fragment is kept after the cancellation so its accept button can still be
        // tapped once the marker is gone.
        Fragment job = tapMarker(map().getMarkers().get(0));
        http.cancelOrder(id, customerSession, null).execute();
        assertTrue(AppDriver.waitUntil(() -> map().getMarkers().isEmpty(), 5000));
        click(job.getView(), R.id.btnAcceptJob);
        // The toast carries the backend's refusal text, formatted into `err_accept_ord`, and no
        // current job is taken.
        assertEquals(screen.getString(R.string.err_accept_ord, "This job is no longer available"), toast());
        assertNull(jobsButton());
    }

    /** A job is reserved with an ETA, then released back to the other drivers. */
    @Test
    public void reservesAndReleasesAJob() throws Exception {
        loginDriver("5551230001");
        placeOrder("5559870001", 42.37, -71.05);
        deviceLocation();
        open();
        assertTrue(markerAt(42.37));
        click(tapMarker(map().getMarkers().get(0)).getView(), R.id.btnReserveJob);
        assertTrue(AppDriver.waitUntil(() -> job() instanceof FragmentSetEta, 3000));
        // 7200_000 ms puts the ETA two hours ahead.
        setEta(job(), 7200_000);
        // Reserving stores status 7 together with an ETA, and the ETA fragment then closes.
        assertTrue(backendShows("\"status\":7,") && backendShows("\"eta\""));
        assertNull(job());
        // The reserved job stays on the map, and its details now offer "unreserve" on the same
        // button.
        Fragment reserved = tapMarker(map().getMarkers().get(0));
        assertTrue(AppDriver.texts(reserved.getView()).contains(screen.getString(R.string.unreserve_job)));
        click(reserved.getView(), R.id.btnReserveJob);
        assertTrue(backendShows("\"status\":0,"));
        assertNull(job());
    }

    /** A job without an ETA asks for one; a past time is refused, a future one is stored and told. */
    @Test
    public void setsTheEta() throws Exception {
        loginDriver("5551230001");
        acceptJob(placeOrder("5559870001", 42.37, -71.05), false);
        listenAsCustomer();
        open();
        assertTrue(job() instanceof FragmentSetEta);
        Calendar today = Calendar.getInstance(); // 00:00: the picker lists no earlier day
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        // The offset is midnight minus now, so it is negative. At 14:30 it is about -52,200,000
        // ms, which gives a time earlier today.
        setEta(job(), today.getTimeInMillis() - System.currentTimeMillis());
        assertEquals(screen.getString(R.string.date_in_the_past), toast());
        // The refused time must not have been sent.
        assertFalse(backendShows("\"eta\""));
        // One hour ahead is accepted: it is stored, pushed to the customer, and the job moves to
        // the photo step.
        setEta(job(), 3600_000);
        assertTrue(backendShows("\"eta\""));
        assertTrue(customerTold("\"eta\""));
        assertEquals(screen.getString(R.string.take_a_photo), jobsButton());
    }

    /** The route to the job is drawn on the map and handed to a navigation app (Waze first). */
    @Test
    public void navigatesToTheJob() throws Exception {
        loginDriver("5551230001");
        acceptJob(placeOrder("5559870001", 42.37, -71.05), true);
        deviceLocation();
        open();
        // The route to the accepted job is drawn on the main map once the device location is
        // known.
        assertTrue(AppDriver.waitUntil(() -> !map().getPolylines().isEmpty(), 5000));
        tap(screen.findViewById(R.id.current_jobs_status));
        assertTrue(AppDriver.waitUntil(() -> job() instanceof FragmentIHaveArrivedNot, 2000));
        click(job().getView(), R.id.btn_route);
        // With no Waze package installed, the route goes to a Google navigation URI, with
        // coordinates printed to six decimals.
        assertEquals("google.navigation:q=42.370000,-71.050000", shadowOf(screen).getNextStartedActivity().getDataString());
        PackageInfo waze = new PackageInfo();
        waze.packageName = "com.waze";
        // Once a package named com.waze is installed, the same tap opens the Waze link instead.
        shadowOf(screen.getPackageManager()).installPackage(waze);
        click(job().getView(), R.id.btn_route);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://waze.com/ul?ll=42.370000,-71.050000", intent.getDataString());
    }

    /** Getting out of a job gives it back to the other drivers and tells the customer. */
    @Test
    public void getsOutOfAJob() throws Exception {
        loginDriver("5551230001");
        acceptJob(placeOrder("5559870001", 42.37, -71.05), true);
        listenAsCustomer();
        deviceLocation();
        open();
        tap(screen.findViewById(R.id.current_jobs_status));
        assertTrue(AppDriver.waitUntil(() -> job() instanceof FragmentIHaveArrivedNot, 2000));
        click(job().getView(), R.id.btn_get_out);
        assertTrue(dialog().contains(screen.getString(R.string.get_out)));
        // Confirming the "get out" dialog releases the job, both at the backend and in the push to
        // the customer (status 0).
        dialogYes();
        assertTrue(backendShows("\"status\":0,"));
        assertTrue(customerTold("\"status\":0,"));
        assertTrue(AppDriver.waitUntil(() -> jobsButton() == null && job() == null, 3000));
        // The released job is the last marker on the map. Its details show the accept button
        // again, so the job is offered as a free job.
        Marker marker = map().getMarkers().get(map().getMarkers().size() - 1);
        assertNotNull(tapMarker(marker).getView().findViewById(R.id.btnAcceptJob));
    }
}
