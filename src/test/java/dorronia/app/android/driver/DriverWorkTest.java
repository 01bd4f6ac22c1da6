/*
 * Robolectric tests take a driver through one job against the backend that the base class resets
 * before each test, checking what the backend stores and what the customer's socket hears. Each
 * test first prepares data through the app's own API calls: loginDriver stores the driver's
 * session, placeOrder sets customerSession, and acceptJob and setInProgress move the order along.
 * Only then does it open the driver main screen, because the launcher reads the stored session.
 * listenAsCustomer must follow placeOrder, since it connects with customerSession. Photo uploads
 * reach the backend only after runServices runs the services the screens started.
 */
package dorronia.app.android.driver;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.activities.fragments.CallFragment;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.contractor.background.JobImageUploadingService;
import dorronia.app.android.mainscreen.contractor.background.UploadingImagesService;
import dorronia.app.android.mainscreen.contractor.background.UploadingImagesServiceCalls;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentDriverCharge;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentHaveArrived;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentIHaveArrivedNot;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentWorkIsDoneStep1;
import dorronia.app.android.onboarding.signup.contractor.BankAccountActivity;
import dorronia.app.android.user.UserManager;

import static dorronia.app.android.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver doing the job, and the photo upload queue with the network receiver. */
@RunWith(RobolectricTestRunner.class)
public class DriverWorkTest extends DriverTestBase {

    /**
     * Puts an order in progress with no screen involved and returns its id. Tests that start from
     * this state use it to skip the arrival steps.
     */
    private long inProgressJob() throws Exception {
        loginDriver("5551230001");
        long id = placeOrder("5559870001", 42.37, -71.05);
        acceptJob(id, true);
        // The empty list sends the status change with no before photos attached.
        ServicesApi.getInstance().setInProgress(id, new ArrayList<>());
        // The trailing comma makes the match stop at the end of the field, so "status":2 is not
        // taken as the start of a longer number.
        assertTrue(backendShows("\"status\":2,"));
        return id;
    }

    /** The driver calls the customer in the app once the microphone is allowed. */
    @Test
    public void callsTheCustomer() throws Exception {
        loginDriver("5551230001");
        acceptJob(placeOrder("5559870001", 42.37, -71.05), true);
        open();
        // tap sends down and up touch events because this status view takes its clicks from a
        // touch listener, which performClick would not reach.
        tap(screen.findViewById(R.id.current_jobs_status));
        assertTrue(AppDriver.waitUntil(() -> job() instanceof FragmentIHaveArrivedNot, 2000));
        click(job().getView(), R.id.btn_call_customer);
        // The "FragmentIHaveArrivedNot" tag belongs to the call screen, while the arrived fragment
        // sits under the job tag. Without RECORD_AUDIO, the first tap adds nothing under that tag.
        assertNull(fragment("FragmentIHaveArrivedNot"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(job().getView(), R.id.btn_call_customer);
        // Waits up to 15 s for both the call fragment and its dialing text to appear under the
        // tag.
        assertTrue(AppDriver.waitUntil(() -> fragment("FragmentIHaveArrivedNot") instanceof CallFragment
                && AppDriver.texts(fragment("FragmentIHaveArrivedNot").getView()).contains("Connected, dialing..."), 15000));
        // The name comes from placeOrder, so the call screen has read the customer from the order.
        assertTrue(AppDriver.texts(fragment("FragmentIHaveArrivedNot").getView()).contains("Carol Customer"));
    }

    /** Before photos of every area are required; then the job is in progress and they upload. */
    @Test
    public void arrivesTakesBeforePhotosAndStartsWork() throws Exception {
        loginDriver("5551230001");
        acceptJob(placeOrder("5559870001", 42.37, -71.05), true);
        // The socket must be connected before the status change, or the push at the status 2 check
        // below would be missed.
        listenAsCustomer();
        open();
        // The screen opens with an alert dialog showing, and its positive button has to be pressed
        // before the jobs button is used.
        dialogYes();
        click(screen.getWindow().getDecorView(), R.id.jobs_btn);
        Fragment arrived = job();
        assertTrue(arrived instanceof FragmentHaveArrived);
        // With no photos taken, next keeps the fragment in place and only shows the
        // before_photo_missed toast.
        click(arrived.getView(), R.id.btn_next);
        assertEquals(screen.getString(R.string.before_photo_missed), toast());
        takePhotos(arrived);
        click(arrived.getView(), R.id.btn_next);
        assertTrue(backendShows("\"status\":2,"));
        assertTrue(customerTold("\"status\":2,"));
        // The photos are only queued until now. runServices gives the upload services their start
        // commands, and the URLs below appear after that.
        runServices();
        // The before URLs form one comma-separated list: the 1_ photo comes first and the 2_ photo
        // follows.
        assertTrue(backendShows("\"pic_before_url\":\"orders/1001/1_"));
        assertTrue(backendShows(".jpg,orders/1001/2_"));
        // Once the work has started, the jobs button label changes to work_is_done_txt.
        assertTrue(AppDriver.texts(screen.findViewById(R.id.jobs_btn)).contains(screen.getString(R.string.work_is_done_txt)));
        tap(screen.findViewById(R.id.current_jobs_status));
        assertTrue(AppDriver.texts(job().getView()).contains("$38.50"));
    }

    /** Every checklist task must be ticked and every area photographed before the charge. */
    @Test
    public void checklistAndAfterPhotosLeadToTheCharge() throws Exception {
        inProgressJob();
        open();
        click(screen.getWindow().getDecorView(), R.id.jobs_btn);
        // Opening the work steps of an in-progress job asks for confirmation first.
        dialogYes();
        Fragment step1 = job();
        assertTrue(step1 instanceof FragmentWorkIsDoneStep1);
        ViewGroup tasks = step1.getView().findViewById(R.id.tasks_container);
        // The order from placeOrder gives three checklist rows. Ticking only the first two must be
        // refused with the non_checked toast.
        assertEquals(3, tasks.getChildCount());
        for (int i = 0; i < 2; i++) ((CheckBox) tasks.getChildAt(i).findViewById(R.id.checkbox)).setChecked(true);
        click(step1.getView(), R.id.btn_next);
        assertEquals(screen.getString(R.string.non_checked), toast());
        ((CheckBox) tasks.getChildAt(2).findViewById(R.id.checkbox)).setChecked(true);
        click(step1.getView(), R.id.btn_next);
        // Step 2 is found by its own tag, not through job().
        Fragment step2 = fragment("FragmentWorkIsDoneStep2");
        click(step2.getView(), R.id.btn_next);
        assertEquals(screen.getString(R.string.after_photo_missed), toast());
        takePhotos(step2);
        click(step2.getView(), R.id.btn_next);
        // The charge fragment takes the job tag only after the after photos are accepted, so the
        // test waits for it.
        assertTrue(AppDriver.waitUntil(() -> job() instanceof FragmentDriverCharge, 3000));
        runServices();
        assertTrue(backendShows("\"pic_after_url\":\"orders/1001/1_"));
        assertTrue(backendShows(".jpg,orders/1001/2_"));
    }

    /** With the after photos sent, the driver sees the fee, rates the customer, captures the payment. */
    @Test
    public void finishesChargesAndRates() throws Exception {
        long id = inProgressJob();
        // After photos are sent directly, so the jobs button skips both work steps and opens the
        // charge fragment.
        ServicesApi.getInstance().uploadPicturesAfter(id, driverSession, photo());
        listenAsCustomer();
        open();
        click(screen.getWindow().getDecorView(), R.id.jobs_btn);
        Fragment charge = job();
        assertTrue(AppDriver.texts(charge.getView()).contains("$38.50"));
        click(charge.getView(), R.id.like);
        // A tap on like stores a rating of 1 from the driver.
        assertTrue(backendShows("\"user_rate_by_driver\":1"));
        click(charge.getView(), R.id.charge_order_driver);
        assertTrue(backendShows("\"status\":3,"));
        assertTrue(customerTold("\"status\":3,"));
        // Once the charge is captured, the screen removes the job fragment and asks the driver to
        // set up a bank account. The dialog's positive button starts BankAccountActivity.
        assertTrue(AppDriver.waitUntil(() -> dialog().contains("Please set up your bank account to receive your payments."), 4000));
        assertNull(job());
        dialogYes();
        assertEquals(BankAccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A photo queued while offline waits for an hourly retry; when the network comes back
     * the receiver schedules the upload job, which sends it.
     */
    @Test
    public void photoQueueWaitsForTheNetwork() throws Exception {
        long id = inProgressJob();
        open();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network reported as available but disconnected, so the app sees itself as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Clearing the scheduler also means getPendingJob(1) below can only find a job that the
        // connectivity receiver scheduled.
        scheduler.cancelAll(); // the upload job the screen scheduled when it opened has run
        UploadingImagesServiceCalls.addImage(app, 2, UserManager.getInstance().getCurrentUser(app).getUserId(), id, photo().getPath());
        // Offline, the uploading service sends nothing and instead sets a repeating alarm.
        runServices();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm retry = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, retry.getIntervalMs());
        // The alarm's PendingIntent carries ACTION_PERFORM_UPLOADING, so each hourly retry
        // re-enters the uploading service.
        assertEquals(UploadingImagesService.ACTION_PERFORM_UPLOADING, shadowOf(retry.operation).getSavedIntent().getAction());
        // backendShows returns false only after its full 5 s wait, so this check always takes that
        // long.
        assertFalse(backendShows("pic_after_url"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition never holds, so this only lets 300 ms pass while the receiver handles the
        // broadcast.
        AppDriver.waitUntil(() -> false, 300);
        JobInfo job = scheduler.getPendingJob(1);
        // The job asks for any network, so it can run once the device is online at all.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        // The scheduler here does not run jobs itself, so the test creates the service and calls
        // onStartJob with null parameters.
        Robolectric.buildService(JobImageUploadingService.class).create().get().onStartJob(null);
        assertTrue(backendShows("\"pic_after_url\":\"orders/1001/1_"));
    }
}
