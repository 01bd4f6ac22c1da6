/*
 * Drives the app under Robolectric against a local test backend started through AppDriver, and
 * checks the jobs that run outside any one screen: the websocket session and its reconnect, logout
 * on a 403, the device token and cleared notifications, reading the login code or link from an
 * SMS, photo processing before upload, and push handling. Before each test the backend is reset,
 * the stored user is deleted and a Catcher is registered on the bus. The Catcher appends each
 * posted event and its uptime to two parallel lists, which the tests poll through
 * AppDriver.waitUntil. After each test the socket is closed and freshProcess clears the shared bus
 * and the ServicesApi singleton, which it also does before and after the class.
 */
package dorronia.app.android.background;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.api.APIHelper;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.imagepicker.ImageProcessingService;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.onboarding.signin.LoginActivity;
import dorronia.app.android.onboarding.signin.LoginEnterCodeActivity;
import dorronia.app.android.onboarding.signin.WaitEmailActivity;
import dorronia.app.android.onboarding.signup.contractor.DriverSignUpAllSteps;
import dorronia.app.android.onboarding.signup.contractor.SignUpDriverActivity;
import dorronia.app.android.services.events.OnLogOut;
import dorronia.app.android.services.events.OnRegisterDriverGetStepsInfo;
import dorronia.app.android.services.events.OnRegisterDriverRefreshStepsInfo;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.services.ws.WsStatusChange;
import dorronia.app.android.user.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Background jobs: the websocket session, forced logout, device token and notifications,
 * SMS auto-read, photo processing before upload, and push messages (the onboarding alert, a cancelled order).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundJobsTest {
    /**
     * The one account every test signs up or logs in with, and the key the backend's test queries
     * are looked up by.
     */
    private static final String PHONE = "5145550101";
    private Application app;
    /**
     * Kept in step with times: times.get(i) is the uptime at which events.get(i) arrived.
     * Copy-on-write lists let first() and the waitUntil checks iterate while the bus adds entries
     * without a ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final List<Long> times = new CopyOnWriteArrayList<>();

    /** What the app posts on its bus, with the (Robolectric) uptime it arrived at. */
    public class Catcher {
        /**
         * Both lists grow in the same call, so an index found in events can be used in times, as
         * the reconnect delay does.
         */
        private void add(Object e) {
            events.add(e);
            times.add(SystemClock.uptimeMillis());
        }

        /**
         * Only the status enum is stored, so tests can find OPENED and CLOSED with contains,
         * indexOf and lastIndexOf.
         */
        @Subscribe public void on(WsStatusChange e) { add(e.getStatus()); }
        /**
         * Logout and step-info events are kept whole, so first() can find them by class and the
         * tests can read their message or code.
         */
        @Subscribe public void on(OnLogOut e) { add(e); }
        @Subscribe public void on(OnRegisterDriverGetStepsInfo e) { add(e); }
        @Subscribe public void on(OnRegisterDriverRefreshStepsInfo e) { add(e); }
    }

    @Before
    public void setUp() throws Exception {
        // The backend is started before each test and then reset, so accounts and tokens from an
        // earlier test do not carry over.
        AppDriver.startBackend(false);
        AppDriver.backend("POST", "/test/reset");
        app = RuntimeEnvironment.getApplication();
        // Every test starts with no signed-in user on the device.
        UserManager.getInstance().deleteCurrentUser(app);
        // The lists belong to this test instance, so each new Catcher starts recording into empty
        // lists.
        BusProvider.get().register(new Catcher());
    }

    /**
     * A device process ends with its app; here the bus, ServicesApi and its socket outlive it, so each
     * test starts as a fresh process would.
     */
    @BeforeClass
    @AfterClass
    public static void freshProcess() throws Exception {
        AppDriver.emptyBus();
        // Clearing the static field named instance drops the ServicesApi object it held, along
        // with the state that object kept.
        Field api = ServicesApi.class.getDeclaredField("instance");
        // getDeclaredField also returns non-public fields, but writing one needs access turned on
        // first.
        api.setAccessible(true);
        // The receiver is null because the field is static.
        api.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // The socket is closed while the current instance is still reachable; once freshProcess
        // clears the field, that instance could no longer be reached to close it.
        ServicesApi.getInstance().destroyWs();
        freshProcess();
    }

    @Test
    public void websocketOpensWithSessionReconnectsAfterDropAndLogsOutOn403() throws Exception {
        // Signs up and reaches the customer screen; from there the socket must report OPENED
        // within five seconds.
        CustomerMainScreen screen = customerMainScreen();
        assertTrue(AppDriver.waitUntil(() -> events.contains(WsStatusChange.Status.OPENED), 5000));
        // Index of the first open; the reconnect wait below looks for a later OPENED after it.
        int opened = events.indexOf(WsStatusChange.Status.OPENED);

        // The backend closes the sockets from its side, so the app sees a drop rather than a close
        // it asked for.
        AppDriver.backend("POST", "/test/dropSockets");
        // The 15 second wait is longer than the 8 second upper bound checked below, so a late
        // reconnect fails on the bound with its delay shown, not as a timeout.
        assertTrue(AppDriver.waitUntil(() -> events.lastIndexOf(WsStatusChange.Status.OPENED) > opened, 15000));
        // closed is the first CLOSED and reopened the last OPENED; both are indexes into times.
        int closed = events.indexOf(WsStatusChange.Status.CLOSED), reopened = events.lastIndexOf(WsStatusChange.Status.OPENED);
        long delay = times.get(reopened) - times.get(closed);
        // Example: CLOSED at uptime 10000 ms and OPENED at 15100 ms give a delay of 5100, which
        // lies inside the accepted 4900 to 8000 range.
        assertTrue("reconnected after " + delay + " ms", delay >= 4900 && delay < 8000);
        // A condition that never holds just lets a second pass; the drop and reconnect must not
        // have produced a logout in that time.
        AppDriver.waitUntil(() -> false, 1000);
        assertNull(first(OnLogOut.class));

        // A second device logs in to the same account, after which the app must post a logout
        // naming that reason, return to MainScreen and forget its session.
        loginFromOtherDevice();
        assertTrue(AppDriver.waitUntil(() -> first(OnLogOut.class) != null, 5000));
        assertTrue(first(OnLogOut.class).getErrorMessage().contains("logged in from another device"));
        assertEquals(MainScreen.class, AppDriver.follow(screen, 5000).getClass());
        assertNull(UserManager.getInstance().getCurrentSessionID());
    }

    @Test
    public void http403LogsOut() throws Exception {
        CustomerMainScreen screen = customerMainScreen();
        // One idle second, so a logout found afterwards is known to come from the request below
        // and not from startup.
        AppDriver.waitUntil(() -> false, 1000);
        assertNull(first(OnLogOut.class));
        // the account signs out elsewhere; the socket stays open and silent
        AppDriver.backend("GET", "/v2/users/logout?session_id=" + UserManager.getInstance().getCurrentSessionID());
        NavigationView nav = screen.findViewById(R.id.nav_view);
        // Opening My orders sends a request with the dead session; its 403 must turn into a logout
        // whose message is Forbidden.
        nav.getMenu().performIdentifierAction(R.id.nav_my_orders, 0);
        assertTrue(AppDriver.waitUntil(() -> first(OnLogOut.class) != null, 5000));
        assertEquals("Forbidden", first(OnLogOut.class).getErrorMessage());
        assertEquals(MainScreen.class, AppDriver.follow(screen, 5000).getClass());
        assertNull(UserManager.getInstance().getCurrentSessionID());
    }

    @Test
    public void a403OnASkip403CallIsItsOwnErrorNotALogout() {
        // A request made with skip403 set gets the 403 as the code of its own event, and no logout
        // is posted.
        ServicesApi.getInstance().registerGetDriverStepInfo("unknown");
        assertTrue(AppDriver.waitUntil(() -> first(OnRegisterDriverGetStepsInfo.class) != null, 5000));
        assertEquals(403, first(OnRegisterDriverGetStepsInfo.class).getCode());
        assertNull(first(OnLogOut.class));

        // the same request made without skip403 posts a logout instead of its own event
        ServicesApi.getInstance().registerRefreshDriverStepInfo();
        assertTrue(AppDriver.waitUntil(() -> first(OnLogOut.class) != null, 5000));
        // The refresh event must never arrive, since its 403 was taken as a logout.
        assertNull(first(OnRegisterDriverRefreshStepsInfo.class));
    }

    @Test
    public void deviceTokenIsSentAndKeptAndNotificationsCleared() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted before the app starts; the final assertion shows that reaching the
        // customer screen removed it.
        notifications.notify(7, new Notification.Builder(app).setContentTitle("Your order").build());
        customerMainScreen();
        // The same token must be on the backend for this phone, in the UserInfo preferences under
        // firebaseToken, and in ServicesApi as the device id.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, AppDriver.backend("GET", "/test/deviceId?phone=" + PHONE));
        assertEquals(token, app.getSharedPreferences("UserInfo", 0).getString("firebaseToken", null));
        assertEquals(token, ServicesApi.getInstance().getDeviceId());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void smsWithTheCodeSubmitsIt() throws Exception {
        signUpCustomer();
        // The session created by sign-up is ended by handing onLoginStatusChange a bare OnLogOut,
        // so the login below starts signed out.
        ServicesApi.getInstance().onLoginStatusChange(new OnLogOut());
        Activity main = launchMain();
        main.findViewById(R.id.go_log_screen_btn).performClick();
        Activity login = AppDriver.follow(main, 10000);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.phone_number_edit)).setText(PHONE);
        login.findViewById(R.id.part_unsign_next_btn).performClick();
        Activity code = AppDriver.follow(login, 10000);
        assertEquals(LoginEnterCodeActivity.class, code.getClass());

        // The SMS body is the code with a space on each side; nothing is typed, so only the SMS
        // reader can move the flow on to MainScreen and then the customer screen.
        AppDriver.receiveSms(" " + AppDriver.code(PHONE) + " ");
        Activity next = AppDriver.follow(code, 10000);
        assertEquals(MainScreen.class, next.getClass());
        assertEquals(CustomerMainScreen.class, AppDriver.follow(next, 10000).getClass());
    }

    /** Nothing in the code starts WaitEmailActivity; it is started as its class is written to be. */
    @Test
    public void magicLinkSmsLogsIn() throws Exception {
        signUpCustomer();
        ServicesApi.getInstance().onLoginStatusChange(new OnLogOut());
        // Asks the backend to issue a login token, which waitFor then reads through the test query
        // once it stops answering 404.
        ServicesApi.getInstance().loginSendEmail();
        String token = waitFor("/test/lastToken?phone=" + PHONE);
        Activity wait = AppDriver.launch(WaitEmailActivity.class, new Intent());
        // The SMS carries the loginRedirect link with that token; WaitEmailActivity must log in
        // from it and move on to MainScreen.
        AppDriver.receiveSms("http://127.0.0.1:8790/v2/users/loginRedirect?token=" + token);
        Activity main = AppDriver.follow(wait, 10000);
        assertEquals(MainScreen.class, main.getClass());
        assertEquals(CustomerMainScreen.class, AppDriver.follow(main, 10000).getClass());
    }

    @Test
    public void pickedPhotoIsResizedAndRotatedBeforeUpload() throws Exception {
        // Camera, storage and location permissions are granted beforehand, as the test answers no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric does not start a service on bind by itself; the shadow is told to hand back
        // the binder of an ImageProcessingService built and created here whenever this intent is
        // bound.
        Intent bind = new Intent(app, ImageProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ImageProcessingService.class),
                Robolectric.buildService(ImageProcessingService.class).create().get().onBind(bind));
        CustomerMainScreen screen = customerMainScreen();

        screen.findViewById(R.id.btn_change_pic).performClick();
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        // The dialog's negative button starts the gallery pick, as the ACTION_GET_CONTENT check
        // below confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives the click 200 ms to start the pick activity before the shadow is asked for it.
        AppDriver.waitUntil(() -> false, 200);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Any content URI works, since the shadow content resolver is told below to serve the
        // photo file for it.
        Uri picked = Uri.parse("content://media/external/images/media/41");
        // Stored 3000x2000 with a 90 degree EXIF turn, the photo is 2000x3000 upright; the
        // expected upload of 1600x2400 is that upright size scaled by 0.8, so both the turn and
        // the aspect ratio are checked.
        File camera = photo(new File(app.getCacheDir(), "camera.jpg"), 3000, 2000, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(camera));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // A one-slot array, because the lambda below cannot assign a local variable.
        String[] url = new String[1];
        // Polls the backend's checkSession reply until it names a profile picture, which happens
        // only after processing and upload have finished.
        assertTrue(AppDriver.waitUntil(() -> (url[0] = profilePicUrl()) != null, 10000));
        try (InputStream uploaded = new URL("http://127.0.0.1:8790/uploads/" + url[0]).openStream()) {
            assertEquals("1600x2400", size(uploaded));
        }
    }

    @Test
    public void onboardingCompletionEventShowsAnAlert() throws Exception {
        // The country and terms extras let sign-up start straight at the phone step.
        Activity phone = AppDriver.launch(SignUpDriverActivity.class,
                new Intent().putExtra(SignUpDriverActivity.EXTRA_COUNTRY_ID, Country.USA.getId())
                        .putExtra(SignUpDriverActivity.EXTRA_TERMS_AGREED, true));
        ((EditText) phone.findViewById(R.id.phone_number_edit)).setText(PHONE);
        phone.findViewById(R.id.part_unsign_next_btn).performClick();
        Activity code = AppDriver.follow(phone, 10000);
        AppDriver.typeCode(code, AppDriver.code(PHONE));
        Activity steps = AppDriver.follow(code, 10000);
        assertEquals(DriverSignUpAllSteps.class, steps.getClass());

        // A push with a title and a message arriving on the steps screen must show as an alert
        // carrying both.
        AppDriver.push("{\"title\":\"Well done\",\"message\":\"All your steps are sent\"}");
        assertTrue(AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("All your steps are sent", shadowOf(alert).getMessage().toString());
        assertEquals("Well done", shadowOf(alert).getTitle().toString());
    }

    /** A push that says the order was cancelled clears the order into the customer screen's banner. */
    @Test
    public void cancelPushClearsTheOrderIntoTheBanner() throws Exception {
        CustomerMainScreen screen = customerMainScreen();
        // The cancellation text must show in the customer screen's banner, and exactly one
        // notification must remain in the manager.
        AppDriver.push("{\"title\":\"Order\",\"message\":\"Your order was cancelled by the contractor\"}");
        TextView banner = screen.findViewById(R.id.notification);
        assertTrue(AppDriver.waitUntil(() -> banner.isShown(), 5000));
        assertEquals("Your order was cancelled by the contractor", banner.getText().toString());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    // ---- helpers

    private <T> T first(Class<T> type) {
        // Returns the earliest event of that type in arrival order, or null if none has arrived
        // yet.
        for (Object e : events) if (type.isInstance(e)) return type.cast(e);
        return null;
    }

    private static String waitFor(String path) throws Exception {
        String[] value = new String[1];
        // Each poll keeps the latest reply in value[0]; the loop ends on the first reply not
        // starting with 404, which is returned, and fails the test after five seconds.
        assertTrue(AppDriver.waitUntil(() -> !(value[0] = AppDriver.backend("GET", path)).startsWith("404"), 5000));
        return value[0];
    }

    private void signUpCustomer() {
        AppDriver.signUpCustomer(PHONE, Country.CANADA);
    }

    private Activity launchMain() {
        return AppDriver.launch(MainScreen.class, new Intent(Intent.ACTION_MAIN).putExtra(MainScreen.EXTRA_ANIMATE, false));
    }

    private CustomerMainScreen customerMainScreen() throws Exception {
        signUpCustomer();
        // follow waits up to ten seconds for the activity MainScreen starts next; the cast fails
        // if that is not the customer screen.
        return (CustomerMainScreen) AppDriver.follow(launchMain(), 10000);
    }

    /** Another device logs in to the same account through the backend's login calls. */
    private static void loginFromOtherDevice() throws Exception {
        // Uses a device id of other, so the backend sees a second device on the same account.
        AppDriver.backend("GET", "/v2/users/loginSendSms?login=" + PHONE + "&device_id=other");
        // The code is sent as its MD5 hash from APIHelper.toMd5.
        AppDriver.backend("GET", "/v2/users/loginCheckCode?login=" + PHONE + "&code=" + APIHelper.toMd5(AppDriver.code(PHONE)));
    }

    private String profilePicUrl() {
        String reply = AppDriver.backend("GET", "/v2/users/checkSession?session_id=" + UserManager.getInstance().getCurrentSessionID());
        int at = reply.indexOf("\"profile_pic_url\":\"");
        // 19 is the length of the searched text including both quotes. Example: for
        // {"profile_pic_url":"a.jpg"} the match starts at 1, the value at 20, and a.jpg is
        // returned; with no such key the result is null.
        return at < 0 ? null : reply.substring(at + 19, reply.indexOf('"', at + 19));
    }

    /** A JPEG as a camera writes it: its pixels unrotated, its orientation in EXIF. */
    static File photo(File f, int width, int height, int orientation) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank bitmap is enough, since the tests only measure the decoded dimensions.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The orientation is added only after the JPEG is fully written and closed, and
        // saveAttributes writes it back into the same file.
        ExifInterface exif = new ExifInterface(f.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return f;
    }

    static String size(InputStream picture) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are allocated and the sizes are read from
        // outWidth and outHeight.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(picture, null, o);
        return o.outWidth + "x" + o.outHeight;
    }
}
