/*
 * Finishes the homeowner code-verification step. A resend tap or an SMS code match starts a busy
 * animation and calls ServicesApi, and the replies arrive on the bus subscribers below. A resend
 * reply stops the animation and shows either a confirmation or an error. A login reply is first
 * reported to ServicesApi when it succeeded, then passed to the inherited processEvent.
 * goNextActivity clears the back stack before opening SignUpPromoCodeActivity.
 */
package dorronia.app.android.onboarding.signup.homeowner;

import android.util.Log;
import android.view.View;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.common.EnterCodeActivity;
import dorronia.app.android.services.events.OnCodeLogin;
import dorronia.app.android.services.events.OnCodeResend;

public class CustomerEnterCodeActivity extends EnterCodeActivity<SignUpPromoCodeActivity> {

    public CustomerEnterCodeActivity() {
        super(SignUpPromoCodeActivity.class);
    }

    @Subscribe
    public void onCodeResend(OnCodeResend event) {
        Log.i("HTTP_FIRE", "OnCodeResend");
        // The animation is stopped before the branch, so the busy state ends whether the resend
        // worked or not.
        stopAnimation();
        if (event.isSuccess()) {
            showText(R.string.code_resent_txt);
        } else {
            showError(R.string.err_resending_code, event.getErrorMessage());
        }
    }

    @Override
    protected void goNextActivity() {
        clearHistoryAndStartActivity(SignUpPromoCodeActivity.class);
    }

    /**
     * Handle OnCodeLogin event
     */
    @Subscribe
    public void onCodeApply(OnCodeLogin event) {
        Log.i("HTTP_FIRE", "onCodeApply");
        // Only a successful login is reported, and it is reported before processEvent runs, so the
        // new login state is recorded before anything processEvent does.
        if(event.isSuccess())
            ServicesApi.getInstance().onLoginStatusChange(event);

        // When processEvent returns false, the server's own message is also written into
        // errorText.
        if (!processEvent(event, R.string.err_applying_code)) {
            errorText.setText(event.getErrorMessage());
        }
    }

    public void resendCodeClick(View v) {
        startAnimation(R.string.resend_sms_txt);
        ServicesApi.getInstance().resendSms();
    }

    @Override
    public void onSmsMatch(String code) {
        // The matched code goes straight to verifyCode without waiting for the user to confirm it.
        startAnimation(R.string.ver_code_txt);
        ServicesApi.getInstance().verifyCode(code);
    }
}
