/*
 * Step 7 of contractor signup shows the contractor agreement layout. Its Next action moves
 * straight to the following activity without sending a request. A step 7 response is saved into
 * the onboarding steps when `processEvent` accepts it, and `getStepInfoDetails` reads that stored
 * step 7 data. While started, the activity also shows onboarding completion alerts from EventBus.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;

import org.greenrobot.eventbus.EventBus;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.OnboardingCompletionEvent;
import dorronia.app.android.onboarding.signup.contractor.models.ContractorAgreementDetails;
import dorronia.app.android.onboarding.signup.contractor.responses.ContractorAgreementResponse;
import dorronia.app.android.utils.Helper;

public class ContractorAgreementActivity extends DriverSignUpStepActivity<ContractorAgreementDetails, ContractorAgreementResponse> {

  @Override
  public Integer getStepNumber() {
    // Step 7 matches the `getStep7` and `setStep7` storage used by this screen.
    return 7;
  }

  @Override
  public Integer getSubStepNumber() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.unsign_driver_contractor_agreement);
  }

  @Override
  public void nextBtnClick(View v) {
    // No data is sent here. Next only advances to the following activity.
    goNextActivity();
  }

  @Override
  protected void goNextActivity() {
    // Only delegates to the base class, so navigation is the base step's behaviour.
    super.goNextActivity();
  }

  @Override
  @Subscribe
  public void onRegisterStep(ContractorAgreementResponse event) {
    if (processEvent(event)) {
      ServicesApi.getInstance().getOnBoardSteps().setStep7(event.getBody());
    }
  }

  @Override
  public ContractorAgreementDetails getStepInfoDetails() {
    return ServicesApi.getInstance().getOnBoardSteps().getStep7();
  }

  @Override
  protected void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @org.greenrobot.eventbus.Subscribe
  public void OnOnboardingTimerDone(OnboardingCompletionEvent event) {
    if (event != null) {
      Helper.buildAlertOk(event.getTitle(), event.getMessage(),
          new Helper.TwoBtnListener() {
            @Override
            public void yesClick() {
            }
          }, this);
    }
  }
}
