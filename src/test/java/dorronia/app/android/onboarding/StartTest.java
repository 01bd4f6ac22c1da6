/*
 * Checks what the start screen does at launch. It asks for the app version and whether ordering is
 * open, routes a stored session to the main screen for the user's role or drops it, shows the
 * update dialogs, and resolves onboarding deep links. Each test arranges the backend first (its
 * version settings, a reset, its users), then starts the screen and reads the dialogs and the
 * started intent. The deep-link test gets a real registration session by running the driver's SMS
 * code check through ServicesApi and catching the reply on the Otto bus.
 */
package dorronia.app.android.onboarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.squareup.otto.Subscribe;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.services.events.OnRegisterCheckCodeDriver;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.user.UserManager;

import static dorronia.app.android.AppDriver.backend;
import static dorronia.app.android.AppDriver.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resuming a stored session at launch, the update dialogs, the onboarding deep link. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends OnboardingTestBase {

    /** Without a session: the version and ordering checks are answered, then Login and Sign up show. */
    @Test
    public void startWithoutSessionShowsLoginAndSignUp() {
        MainScreen main = start();
        // Both answers are stored in ServicesApi once the start has run.
        assertNotNull(ServicesApi.getInstance().getAppUpdate());
        assertNotNull(ServicesApi.getInstance().getIsOrdersOpenResponse());
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Login", "Sign up")));
        // Without a session the start stays put instead of opening a main screen.
        assertNull(AppDriver.nextStarted(main, 0));
    }

    /** A stored customer session opens CustomerMainScreen, a driver's DriverMainScreen. */
    @Test
    public void storedSessionOpensTheUsersMainScreen() throws Exception {
        customerExists(PHONE);
        signIn(PHONE);
        // The role picks the target: the customer's stored session leads to CustomerMainScreen.
        assertEquals(CustomerMainScreen.class.getName(), nextScreen(start()));

        // The customer is removed first so the next start resumes the driver's session instead.
        UserManager.getInstance().deleteCurrentUser(app);
        driverExists("5557654321", true);
        signIn("5557654321");
        assertEquals(DriverMainScreen.class.getName(), nextScreen(start()));
    }

    /** A session the server no longer knows is dropped and the start offers Login again. */
    @Test
    public void unknownSessionIsDropped() throws Exception {
        customerExists(PHONE);
        signIn(PHONE);
        // Resetting the backend makes the stored session id unknown to it.
        backend("POST", "/test/reset");
        MainScreen main = start();
        assertNull(AppDriver.nextStarted(main, 0));
        // The dropped session is also removed from the device.
        assertNull(UserManager.getInstance().getCurrentSessionID());
    }

    /** A forced update blocks entry; its one button opens the store. */
    @Test
    public void forcedUpdateBlocksEntry() {
        // The backend is told that a newer version is required, with two change notes separated by
        // a semicolon; the message shows them one per line.
        backend("POST", "/test/version?required=9.0&changes=Faster%20map;Cards%20of%20every%20brand");
        MainScreen main = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Please update the app. You have 3.95, the latest version is 9.0"));
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Faster map\nCards of every brand"));
        // The forced dialog hides its negative button, which leaves the store button as the only
        // way out.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(main, R.id.go_log_screen_btn);
        // Login does nothing while the forced update is showing.
        assertNull(AppDriver.nextStarted(main, 0));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = AppDriver.nextStarted(main, 0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The button opens the store page for the app's package.
        assertEquals("market://details?id=dorronia.app.android", store.getDataString());
    }

    /** O2: "Later" on a recommended update is remembered for that version only. */
    @Test
    public void recommendedUpdateIsPostponedPerVersion() {
        backend("POST", "/test/version?recommended=4.0");
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("A new version is available"));
        // Later is pressed on the 4.0 prompt.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);

        // The stored ordering answer and the last recorded dialog are cleared, so what the next
        // start does is read on its own.
        ServicesApi.getInstance().setIsOrdersOpenResponse(null);
        ShadowAlertDialog.reset();
        MainScreen again = start();
        // The same recommended version does not prompt again, and Login works.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(again, R.id.go_log_screen_btn);
        assertNotNull(AppDriver.nextStarted(again, 0));

        // A newer recommended version is not covered by the earlier Later and prompts again.
        backend("POST", "/test/version?recommended=4.1");
        ServicesApi.getInstance().setIsOrdersOpenResponse(null);
        start();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The link dorronia://onboarding/contact_info?regSessionId=... resumes the registration at that step. */
    @Test
    public void deepLinkResumesOnboardingStep() throws Exception {
        driverExists(PHONE, false);
        // The registration session id comes from the driver's SMS code check (see regSessionId).
        String reg = regSessionId(PHONE);
        MainScreen main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("dorronia://onboarding/contact_info?regSessionId=" + reg)));
        Activity steps = follow(main);
        assertEquals("DriverSignUpAllSteps", steps.getClass().getSimpleName());
        // The step is passed on as a serializable extra, and the steps screen then opens that
        // step's activity.
        assertEquals(MagicLink.DeepLink.CONTACT_INFO, steps.getIntent().getSerializableExtra("STEP_SCREEN"));
        assertEquals("ContactInformationActivity", follow(steps).getClass().getSimpleName());
        // The id from the link is kept in ServicesApi for the resumed registration.
        assertEquals(reg, ServicesApi.getInstance().getRegSessionId());
    }

    /** An unknown step is ignored; a token the server refuses (403) is dropped without an error. */
    @Test
    public void badDeepLinksFallBackToTheStart() throws Exception {
        // "nowhere" names no step, so the start ignores the link and shows its own buttons.
        MainScreen unknown = start(new Intent(Intent.ACTION_VIEW, Uri.parse("dorronia://onboarding/nowhere?regSessionId=x")));
        assertTrue(unknown.findViewById(R.id.go_log_screen_btn).isShown());
        assertNull(AppDriver.nextStarted(unknown, 0));
        toastWindow();
        // The backend refuses "nobody" as a registration session, and the start drops the link.
        MainScreen refused = start(new Intent(Intent.ACTION_VIEW, Uri.parse("dorronia://onboarding/services?regSessionId=nobody")));
        // No toast appears within a second, so the refusal is silent.
        assertNull(toast(1000));
        assertTrue(refused.findViewById(R.id.go_log_screen_btn).isShown());
        assertNull(AppDriver.nextStarted(refused, 0));
    }

    /** The registration session the app gets when the driver enters the SMS code (ServicesApi calls). */
    private String regSessionId(String phone) {
        // A one-element array lets the anonymous subscriber hand the event back to this method.
        OnRegisterCheckCodeDriver[] got = new OnRegisterCheckCodeDriver[1];
        Object catcher = new Object() {
            @Subscribe
            public void on(OnRegisterCheckCodeDriver e) {
                got[0] = e;
            }
        };
        // The subscriber is registered before the call so the reply cannot be missed, and it is
        // unregistered afterwards so it catches nothing later in the test.
        BusProvider.get().register(catcher);
        ServicesApi.getInstance().setPhoneNumber(phone);
        ServicesApi.getInstance().registerCheckCodeDriver(code(phone));
        // The reply comes over the bus, and up to 10 seconds are allowed for it.
        AppDriver.waitUntil(() -> got[0] != null, 10000);
        BusProvider.get().unregister(catcher);
        return got[0].getBody().getSessionIdReg();
    }
}
