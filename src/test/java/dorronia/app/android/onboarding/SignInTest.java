/*
 * Drives the phone sign-in screens and the magic-link wait screen through the shared onboarding
 * base, checking each screen's toasts, inline errors and which activity it starts next. Each test
 * first creates a customer on the test backend, then walks the screens in the order a user would,
 * reading the SMS code the backend issued for the phone. Both screens that ask for SMS permissions
 * get a refusal, so the flows are checked without the SMS matcher.
 */
package dorronia.app.android.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.onboarding.signin.LoginEnterCodeActivity;
import dorronia.app.android.onboarding.signin.WaitEmailActivity;
import dorronia.app.android.user.UserManager;

import static dorronia.app.android.AppDriver.backend;
import static dorronia.app.android.AppDriver.code;
import static dorronia.app.android.AppDriver.type;
import static dorronia.app.android.AppDriver.typeCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign in with phone and SMS code; the magic-link screen (its sign-in by a texted link: BackgroundJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends OnboardingTestBase {

    /** Phone, SMS code (the server checks its MD5), then the start opens the customer's main screen. */
    @Test
    public void signInWithPhoneAndCode() throws Exception {
        customerExists(PHONE);
        assertEquals(CustomerMainScreen.class.getName(), signIn(PHONE));
        // The stored session id shows that the code was accepted and the login completed, not only
        // that the screen changed.
        assertNotNull(UserManager.getInstance().getCurrentSessionID());
    }

    /** Sign-in checks: empty phone; on the code screen resend, a code shorter than 4, a wrong code shown inline. */
    @Test
    public void phoneAndCodeChecks() throws Exception {
        customerExists(PHONE);
        MainScreen main = start();
        click(main, R.id.go_log_screen_btn);
        Activity login = follow(main);
        toastWindow();
        click(login, R.id.part_unsign_next_btn);
        assertEquals("Please enter your phone number", toast(1000));
        // An empty phone number must not start the code screen.
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.phone_number_edit, PHONE);
        // The field shows the typed digits formatted with parentheses and a dash.
        assertEquals("(555) 123-4567", ((TextView) login.findViewById(R.id.phone_number_edit)).getText().toString());
        click(login, R.id.part_unsign_next_btn);
        Activity code = follow(login);
        assertEquals(LoginEnterCodeActivity.class, code.getClass());
        // The permission request is answered here so the code screen goes on without SMS access.
        assertSmsPermissionsAskedAndRefused(code);
        toastWindow();
        click(code, R.id.resend_code_btn);
        assertEquals("A new code has been sent", toast(5000));

        toastWindow();
        typeCode(code, "123");
        click(code, R.id.part_unsign_next_btn);
        // The first three boxes hold "123", so Next refuses a code with fewer than 4 digits.
        assertEquals("Please enter the 4-digit code", toast(1000));
        // The wrong code differs from the real one in its last digit. If the real code ends in 9
        // the last box gets 0; otherwise it gets 9. For example, a real code of 4719 gives "1239",
        // and only the "9" is typed because "123" already fills the first three boxes.
        String wrong = code(PHONE).endsWith("9") ? "1230" : "1239";
        type(code, R.id.char_4, wrong.substring(3));
        TextView error = code.findViewById(R.id.enter_code_err);
        // Filling the fourth box starts the check without a tap on Next, and the error shows once
        // the server answers, so the test waits up to 5 seconds.
        AppDriver.waitUntil(() -> error.getText().length() > 0, 5000);
        assertEquals("The code is not correct", error.getText().toString());
        // After a wrong code the user stays on the code screen.
        assertNull(AppDriver.nextStarted(code, 0));
    }

    /** A token the server doesn't know is refused with its message; the user stays, and Resend sends a new link. */
    @Test
    public void unknownMagicLinkIsRefused() throws Exception {
        customerExists(PHONE);
        ServicesApi.getInstance().setPhoneNumber(PHONE);
        WaitEmailActivity wait = launch(WaitEmailActivity.class, new Intent(app, WaitEmailActivity.class));
        assertSmsPermissionsAskedAndRefused(wait);
        toastWindow();
        // The link arrives as an incoming SMS carrying a token the backend never issued.
        AppDriver.receiveSms("http://127.0.0.1:8790/v2/users/loginRedirect?token=0123456789abcdef0123456789abcdef");
        assertEquals("Could not log in with this link: The login link is not valid", toast(5000));
        assertNull(AppDriver.nextStarted(wait, 0));
        // After the refusal the loader is hidden again, so the screen is usable.
        assertEquals(View.GONE, wait.findViewById(R.id.ajax_loader).getVisibility());
        toastWindow();
        clickText(wait, "Resend email");
        assertEquals("Email sent again", toast(5000));
        // Resend stored a fresh 32-character token on the backend for this phone.
        assertEquals(32, backend("GET", "/test/lastToken?phone=" + PHONE).length());
    }

    /** The screen asked for the SMS permissions its matcher needs; the user refuses them. */
    private static void assertSmsPermissionsAskedAndRefused(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Both SMS permissions are requested in one call, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, asked.requestedPermissions);
        // Answering with the screen's own request code and both permissions denied drives the same
        // handler that a real refusal reaches.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    }
}
