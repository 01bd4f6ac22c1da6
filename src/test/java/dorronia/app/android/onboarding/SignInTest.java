package dorronia.app.android.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.onboarding.signin.LoginEnterCodeActivity;
import dorronia.app.android.onboarding.signin.WaitEmailActivity;
import dorronia.app.android.onboarding.signup.contractor.SignUpAutoDriverActivity;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.MagicLinkMatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** O4 sign in with phone and SMS code, O5 sign in with a magic-link token. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends OnboardingTestBase {

    /** O4: phone, SMS code (the server checks its MD5), then the start opens the customer's main screen. */
    @Test
    public void signInWithPhoneAndCode() throws Exception {
        customerExists(PHONE);
        assertEquals(CustomerMainScreen.class.getName(), signIn(PHONE));
        assertNotNull(UserManager.getInstance().getCurrentSessionID());
    }

    /** O4 checks: empty phone; on the code screen resend, a code shorter than 4, a wrong code shown inline. */
    @Test
    public void phoneAndCodeChecks() throws Exception {
        customerExists(PHONE);
        MainScreen main = start();
        click(main, R.id.go_log_screen_btn);
        Activity login = follow(main);
        toastWindow();
        click(login, R.id.part_unsign_next_btn);
        assertEquals("Please enter your phone number", toast(1000));
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.phone_number_edit, PHONE);
        assertEquals("(555) 123-4567", ((TextView) login.findViewById(R.id.phone_number_edit)).getText().toString());
        click(login, R.id.part_unsign_next_btn);
        Activity code = follow(login);
        assertEquals(LoginEnterCodeActivity.class, code.getClass());
        toastWindow();
        click(code, R.id.resend_code_btn);
        assertEquals("A new code has been sent", toast(5000));

        toastWindow();
        typeCode(code, "123");
        click(code, R.id.part_unsign_next_btn);
        assertEquals("Please enter the 4-digit code", toast(1000));
        String wrong = lastCode(PHONE).endsWith("9") ? "1230" : "1239";
        type(code, R.id.char_4, wrong.substring(3));
        TextView error = code.findViewById(R.id.enter_code_err);
        dorronia.app.android.AppDriver.waitUntil(() -> error.getText().length() > 0, 5000);
        assertEquals("The code is not correct", error.getText().toString());
        assertNull(shadowOf(code).peekNextStartedActivity());
    }

    /** O4: a driver still awaiting approval is sent to the driver sign-up with the number, which sends the SMS itself. */
    @Test
    public void pendingDriverGoesToAutoSignUp() throws Exception {
        driverExists(PHONE, false);
        String firstCode = lastCode(PHONE);
        MainScreen main = start();
        click(main, R.id.go_log_screen_btn);
        Activity login = follow(main);
        type(login, R.id.phone_number_edit, PHONE);
        click(login, R.id.part_unsign_next_btn);
        Activity auto = follow(login);
        assertEquals(SignUpAutoDriverActivity.class, auto.getClass());
        assertEquals(PHONE, auto.getIntent().getStringExtra("PHONE"));
        dorronia.app.android.AppDriver.waitUntil(auto::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(auto).getResultCode());
        assertEquals(4, lastCode(PHONE).length());
    }

    /** O5: resend sends a new link; the token of the texted link signs in and the start opens the main screen. */
    @Test
    public void signInWithMagicLink() throws Exception {
        customerExists(PHONE);
        ServicesApi.getInstance().setPhoneNumber(PHONE);
        WaitEmailActivity wait = launch(WaitEmailActivity.class, new Intent(app, WaitEmailActivity.class));
        toastWindow();
        clickText(wait, "Resend email");
        assertEquals("Email sent again", toast(5000));

        sms(wait, "http://127.0.0.1:8790/v2/users/loginRedirect?token=" + backend("GET", "/test/lastToken?phone=" + PHONE));
        Activity main = follow(wait);
        assertEquals(MainScreen.class, main.getClass());
        assertEquals(CustomerMainScreen.class.getName(), nextScreen(main));
    }

    /** O5: a token the server doesn't know is refused with its message, and the user stays. */
    @Test
    public void unknownMagicLinkIsRefused() throws Exception {
        customerExists(PHONE);
        WaitEmailActivity wait = launch(WaitEmailActivity.class, new Intent(app, WaitEmailActivity.class));
        toastWindow();
        sms(wait, "http://127.0.0.1:8790/v2/users/loginRedirect?token=0123456789abcdef0123456789abcdef");
        assertEquals("Could not log in with this link: The login link is not valid", toast(5000));
        assertNull(shadowOf(wait).peekNextStartedActivity());
    }

    /** An SMS with this text reaches the screen through the app's magic-link matcher. */
    private void sms(WaitEmailActivity wait, String text) {
        new MagicLinkMatcher(wait) {
            @Override
            protected String getMessageBody(Intent intent) {
                return text;
            }
        }.onReceive(app, new Intent("android.provider.Telephony.SMS_RECEIVED"));
    }
}
