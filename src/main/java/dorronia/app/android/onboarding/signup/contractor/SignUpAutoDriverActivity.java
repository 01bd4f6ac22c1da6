/*
 * Re-declares onSmsSent with @Subscribe because Otto only finds subscriber methods declared on the
 * registered object's own class.
 */
package dorronia.app.android.onboarding.signup.contractor;

import com.squareup.otto.Subscribe;

import dorronia.app.android.services.events.OnRegisterSendSmsDriver;

public class SignUpAutoDriverActivity extends SignUpDriverActivity {
  @Subscribe
  @Override
  public void onSmsSent(OnRegisterSendSmsDriver event) {
    super.onSmsSent(event);
  }
}
