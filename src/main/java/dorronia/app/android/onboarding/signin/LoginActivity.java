/*
 * Shows the login phone screen. Tapping next validates and stores the number, shows progress, and
 * asks the server to send a login code. The OnCodeSend reply arrives through an Otto subscription.
 * Success opens LoginEnterCodeActivity. A "still approving registration" error instead opens
 * SignUpAutoDriverActivity, and the animation stops when that screen returns with RQ_CODE.
 */
package dorronia.app.android.onboarding.signin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.common.EnterPhoneActivity;
import dorronia.app.android.onboarding.signin.responses.OnCodeSend;
import dorronia.app.android.onboarding.signup.contractor.SignUpAutoDriverActivity;

public class LoginActivity extends EnterPhoneActivity<LoginEnterCodeActivity> {

    private static final int RQ_CODE = 31;

    public LoginActivity() {
        super(LoginEnterCodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsigned_login);
    }

    @Override
    public void nextBtnClick(View view) {
        try {
            ServicesApi service = setAuthPhone();
            startAnimation(R.string.send_code_txt);
            service.loginSendCode();
        } catch (InvalidInputException e) {
            // Invalid input shows its message, and no request is sent and no animation is started.
            showText(e.getMessageId());
        }
    }

    @Subscribe
    public void onCodeSend(OnCodeSend onResponseSend) {
        Log.i("HTTP_FIRE", "onCodeSend");
        if (onResponseSend.isSuccess()) {
            processEvent(onResponseSend);
        } else {
            String errorMessage = onResponseSend.getErrorMessage();
            // Matched by substring of the server's message text. This branch skips processEvent,
            // so the progress animation keeps running until onActivityResult stops it.
            if (errorMessage != null && errorMessage.contains("We are still in process of approving your registration")) {
                Intent intent = new Intent(LoginActivity.this, SignUpAutoDriverActivity.class);
                // The digits-only number is passed under the "PHONE" extra.
                intent.putExtra("PHONE", getUnformattedPhoneNumber());
                startActivityForResult(intent, RQ_CODE);
            } else {
                processEvent(onResponseSend);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RQ_CODE:
                // Only results for RQ_CODE stop the animation that was left running when the
                // approval screen opened.
                stopAnimation();
                break;
        }
    }
}
