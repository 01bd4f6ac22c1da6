/*
 * Verifies the SMS login code. Resend and verify calls go to ServicesApi, and their results come
 * back as bus events. A successful verification updates the login status and then leaves for
 * MainScreen through clearHistoryAndStartActivity.
 */
package dorronia.app.android.onboarding.signin;

import android.util.Log;
import android.view.View;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.onboarding.signup.common.EnterCodeActivity;
import dorronia.app.android.services.events.OnCodeLogin;
import dorronia.app.android.services.events.OnCodeResend;

public class LoginEnterCodeActivity extends EnterCodeActivity {

    public LoginEnterCodeActivity() {
        // Null is passed for the next class because goNextActivity is overridden below, so the
        // base intent built from nextActivity is never created.
        super(null);
    }

    public void resendCodeClick(View view) {
        startAnimation(R.string.resend_sms_txt);
        ServicesApi.getInstance().loginResendCode();
    }

    @Subscribe
    public void onCodeReSend(OnCodeResend onCodeResend) {
        Log.i("HTTP_FIRE", "OnCodeResend");
        stopAnimation();
        if (onCodeResend.isSuccess()) {
            showText(R.string.code_resent_txt);
        } else {
            // A failed resend shows the resend error together with the server's message.
            showError(R.string.err_resending_code, onCodeResend.getErrorMessage());
        }
    }

    @Override
    public void onSmsMatch(String code) {
        startAnimation(R.string.ver_code_txt);
        // The matched code is sent straight for verification without user input; the answer
        // arrives in onCodeApply.
        ServicesApi.getInstance().verifyCode(code);
    }

    @Override
    protected void goNextActivity() {
        clearHistoryAndStartActivity(MainScreen.class);
    }

    @Subscribe
    public void onCodeApply(OnCodeLogin onCodeLogin) {
        Log.i("HTTP_FIRE", "onCodeApply");
        stopAnimation();
        if (onCodeLogin.isSuccess()) {
            // The login status is recorded before navigating, so the next screen starts with the
            // new session state.
            ServicesApi.getInstance().onLoginStatusChange(onCodeLogin);
            goNextActivity();
        } else {
            // On failure, the server message appears both inline in errorText and in the error
            // display.
            errorText.setText(onCodeLogin.getErrorMessage());
            showError(R.string.err_during_sign_up, onCodeLogin.getErrorMessage());
        }
    }
}
