/*
 * Phone code verification screen for the driver signup. A matched SMS code is sent to the API, and
 * the result arrives through an Otto subscription. On success a registration is built from the
 * response and the country id in the intent, stored, and then one of three paths is chosen. With a
 * session id only a logging-in animation starts. With an active contest and no step begun the
 * contest start path is taken. Otherwise upload status is cleared and the all-steps screen starts
 * with history cleared. A resend request reports its result through a second subscription.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.signup.common.EnterCodeActivity;
import dorronia.app.android.onboarding.signup.contractor.models.BaseStepDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ContractorRegistration;
import dorronia.app.android.services.events.OnRegisterCheckCodeDriver;
import dorronia.app.android.services.events.OnRegisterReSendSmsDriver;

public class DriverEnterCodeActivity extends EnterCodeActivity {

  public DriverEnterCodeActivity() {
    super(null);
  }

  @Subscribe
  public void onRegisterReSendSmsDriver(OnRegisterReSendSmsDriver event) {
    Log.i("HTTP_FIRE", "onRegisterReSendSmsDriver");
    stopAnimation();
    // Stops the animation started in `resendCodeClick`, then reports success or the server's error
    // message.
    if (event.isSuccess()) {
      showText(R.string.code_resent_txt);
    } else {
      showError(R.string.err_resending_code, event.getErrorMessage());
    }
  }

  @Subscribe
  public void onCodeApply(OnRegisterCheckCodeDriver event) {
    Log.i("HTTP_FIRE", "onCodeApply");
    stopAnimation();
    if (event.isSuccess()) {
      // The country id comes from the intent extras, so the registration falls back to the unknown
      // country when none was passed.
      ContractorRegistration registration = ContractorRegistration
          .fromRegisterCheckCodeResponse(event.getBody(), getCountryId());
      ServicesApi.getInstance().setupRegistrationData(registration);
      // A session id takes priority. Only the animation starts here, and no screen is opened.
      if (event.getBody().getSessionId() != null) {
        startAnimation(R.string.loggin_in);
      } else if (needToShowContestStartScreen(event)) {
        goStartContestScreen();
      } else {
        goNextActivity();
      }
    } else {
      // The error shows both in the inline text view and in the error display.
      errorText.setText(event.getErrorMessage());
      showError(R.string.err_during_sign_up, event.getErrorMessage());
    }
  }

  /**
   * Returns true only for a successful response whose contest value is 1 and whose non-null steps
   * are all `NOT_PASSED` or `HIDDEN`. For example, steps `[NOT_PASSED, HIDDEN]` give true, while
   * one step with any other status gives false. An empty step list also gives true.
   */
  private boolean needToShowContestStartScreen(OnRegisterCheckCodeDriver event) {
    if (event.isSuccess() && event.getBody() != null && event.getBody().getContest() != null) {
      if (event.getBody().getContest() != 1) {
        return false;
      }
      boolean notStarted = true;
      // Stops at the first step with any other status, since a single started step is enough to
      // answer false.
      for (BaseStepDetails stepDetails : event.getBody().getSteps()) {
        if (stepDetails != null
            && (!ApprovedType.NOT_PASSED.equals(stepDetails.getStepStatus())
            && !ApprovedType.HIDDEN.equals(stepDetails.getStepStatus()))) {
          notStarted = false;
          break;
        }
      }
      return notStarted;
    }
    return false;
  }

  public void resendCodeClick(View view) {
    startAnimation(R.string.resend_sms_txt);
    // Resends for the country taken from the intent, and the result comes back to
    // `onRegisterReSendSmsDriver`.
    ServicesApi.getInstance().registerReSendSmsDriver(Country.getById(getCountryId()));
  }

  @Override
  public void onSmsMatch(String message) {
    // The matched message is sent as the code to check, and the result comes back to
    // `onCodeApply`.
    startAnimation(R.string.ver_code_txt);
    ServicesApi.getInstance().registerCheckCodeDriver(message);
  }

  @Override
  protected void goNextActivity() {
    // Upload status is cleared before the step list opens, and history is cleared so Back cannot
    // return to code entry.
    ServicesApi.getInstance().clearUploadStatus();
    clearHistoryAndStartActivity(DriverSignUpAllSteps.class);
  }

  private void goStartContestScreen() {
  }

  /**
   * Falls back to the unknown country id when the intent, its extras or the `country` key is
   * missing.
   */
  private long getCountryId() {
    Intent i = getIntent();
    if (i == null) {
      return Country.UNKNOWN.getId();
    }
    Bundle b = i.getExtras();
    if (b == null) {
      return Country.UNKNOWN.getId();
    }
    return b.getLong("country", Country.UNKNOWN.getId());
  }
}
