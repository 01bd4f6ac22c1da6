package dorronia.app.android.onboarding;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.signin.LoginActivity;
import dorronia.app.android.services.events.OnLogOut;
import dorronia.app.android.user.UserManager;

import static dorronia.app.android.AppDriver.backend;
import static dorronia.app.android.AppDriver.code;
import static dorronia.app.android.AppDriver.type;
import static dorronia.app.android.AppDriver.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the start, sign-in and sign-up tests. */
abstract class OnboardingTestBase {
    static final String PHONE = "5551234567";
    private static int toastsBefore;
    Application app;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void freshDevice() throws Exception {
        AppDriver.startBackend(false);
        AppDriver.backend("POST", "/test/reset");
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().deleteCurrentUser(app);
        // the version and ordering checks run again on the next start
        ServicesApi.getInstance().setIsOrdersOpenResponse(null);
        toastsBefore = 0;
    }

    /**
     * A device process ends with its app; here the bus and the socket outlive it, so they are
     * emptied before the next test's application registers its own subscribers.
     */
    @BeforeClass
    public static void freshProcess() throws Exception {
        AppDriver.emptyBus();
    }

    @After
    public void endProcess() throws Exception {
        ServicesApi.getInstance().destroyWs();
        ServicesApi.getInstance().setIsOrdersOpenResponse(null);
        freshProcess();
    }

    /** Launches a screen once the screens the app finished are destroyed, so they hear no more events. */
    <T extends Activity> T launch(Class<T> cls, Intent intent) {
        for (ActivityController<? extends Activity> c : screens)
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Launches the screen the activity starts. */
    Activity follow(Activity from) throws Exception {
        Intent next = AppDriver.nextStarted(from, 10000);
        if (next == null)
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing; it shows " + AppDriver.texts(from.getWindow().getDecorView()));
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Starts the launcher and waits until the start has answered (buttons shown or a screen opened). */
    MainScreen start(Intent intent) {
        MainScreen main = launch(MainScreen.class, intent);
        AppDriver.waitUntil(() -> main.findViewById(R.id.go_log_screen_btn).isShown()
                && main.findViewById(R.id.ajax_loader).getVisibility() != android.view.View.VISIBLE
                || shadowOf(main).peekNextStartedActivity() != null, 15000);
        return main;
    }

    MainScreen start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The screen class the activity starts next (taken from the queue, not launched). */
    static String nextScreen(Activity from) {
        Intent next = AppDriver.nextStarted(from, 15000);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Taps a view; its bound click handlers take the next tap only after the main looper ran. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void clickText(Activity a, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
    }

    /** Taps a dialog button; the dialog handles it on the main looper. */
    static void press(android.app.AlertDialog dialog, int which) {
        assertTrue(dialog.getButton(which).performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The app drops a toast within 3 s of the last one: call this before an action that shows one. */
    static void toastWindow() {
        AppDriver.unthrottleToasts();
        toastsBefore = ShadowToast.shownToastCount();
    }

    /** The text of the next toast shown after toastWindow(). */
    static String toast(long timeoutMs) {
        if (!AppDriver.waitUntil(() -> ShadowToast.shownToastCount() > toastsBefore, timeoutMs)) return null;
        toastsBefore = ShadowToast.shownToastCount();
        Toast t = ShadowToast.getLatestToast();
        return ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    /** A customer registered and confirmed through the app's own ServicesApi calls, then signed out. */
    void customerExists(String phone) {
        AppDriver.signUpCustomer(phone, Country.USA);
        ServicesApi.getInstance().onLoginStatusChange(new OnLogOut());
        ServicesApi.getInstance().setPhoneNumber(null);
    }

    /** A driver registered through ServicesApi, approved (or not) by the admin. */
    void driverExists(String phone, boolean approved) {
        ServicesApi.getInstance().registerSendSmsDriver(phone, Country.USA);
        assertEquals(4, code(phone).length());
        if (approved) backend("POST", "/test/approve?phone=" + phone);
    }

    /** Login from the start screen: phone, SMS code; returns the screen the start then opens. */
    String signIn(String phone) throws Exception {
        MainScreen main = start();
        click(main, R.id.go_log_screen_btn);
        Activity login = follow(main);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.phone_number_edit, phone);
        click(login, R.id.part_unsign_next_btn);
        Activity code = follow(login);
        typeCode(code, code(phone));
        Activity main2 = follow(code);
        assertEquals(MainScreen.class, main2.getClass());
        return nextScreen(main2);
    }
}
