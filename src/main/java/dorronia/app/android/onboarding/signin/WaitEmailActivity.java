/*
 * Runs while a login link is awaited. It also accepts the link by SMS: a MagicLinkMatcher is
 * registered for incoming SMS broadcasts from onCreate to onDestroy. When the matcher reports a
 * code through onSmsMatch, the code is used as a login token. On success, the session is updated
 * and MainScreen opens with ANIMATE set to false. A button can also ask the server to resend the
 * email.
 */
package dorronia.app.android.onboarding.signin;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.common.ProgressBarAppCompat;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.services.events.OnEmailReSend;
import dorronia.app.android.services.events.OnLoginFromToken;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.MagicLinkMatcher;
import dorronia.app.android.utils.OnSmsMatch;
import dorronia.app.android.utils.PermissionUtils;
import dorronia.app.android.utils.SmsMatcher;

public class WaitEmailActivity extends ProgressBarAppCompat implements OnSmsMatch {

    /**
     * Created once per activity, so the exact receiver registered in onCreate is the one
     * unregistered in onDestroy.
     */
    private final SmsMatcher smsMatcher = new MagicLinkMatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsign_wait_email);
        // Paired with unregisterReceiver in onDestroy; leaving it registered would leak the
        // receiver past the activity.
        registerReceiver(smsMatcher, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        // SMS_RECEIVED broadcasts are delivered only after the SMS permission is granted, so the
        // matcher stays silent until then.
        PermissionUtils.askSmsPermissions(this, PermissionUtils.SMS_PERMISSION_CODE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(smsMatcher);
        super.onDestroy();
    }

    public void resendEmail(View view) {
        startAnimation(R.string.send_email_txt);
        // The result arrives through the bus in onResent, which stops this animation.
        ServicesApi.getInstance().resendEmail();
    }

    @Subscribe
    public void onResent(OnEmailReSend onEmailReSend) {
        stopAnimation();
        if (onEmailReSend.isSuccess()) {
            showText(R.string.resend_email_txt);
        } else {
            showError(R.string.err_resend_email, onEmailReSend.getErrorMessage());
        }
    }

    @Override
    public void onSmsMatch(String code) {
        startAnimation(R.string.token_log_in);
        // The matched string is sent as a login token; onTokenResponse handles the reply.
        ServicesApi.getInstance().loginFromToken(code);
    }

    @Subscribe
    public void onTokenResponse(OnLoginFromToken onLoginFromToken) {
        stopAnimation();
        if (onLoginFromToken.isSuccess()) {
            // The session is updated from the response body before MainScreen starts.
            UserManager.getInstance().updateSession(this, onLoginFromToken.getBody());

            Intent intent = new Intent(this, MainScreen.class);
            Bundle bundle = new Bundle();
            // MainScreen receives the extra "ANIMATE" set to false.
            bundle.putBoolean("ANIMATE", false);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // On failure, the user stays on this screen and can resend the email or wait for
            // another SMS.
            showError(R.string.err_resend_token, onLoginFromToken.getErrorMessage());
        }
    }
}
