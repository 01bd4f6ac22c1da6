/*
 * Shows the insurance-card photo step, step 5 with no sub-step, on the shared image-step screen,
 * reading its stored picture from the step 5 record of the onboarding steps. In driver-screen mode
 * the header title and menu button are hidden. updateUI runs after creation, each upload response
 * and each delete, so the next button follows whether a picture is stored. Next then saves and
 * closes instead of moving on.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.onboarding.signup.contractor.responses.OnImageStepResponse;
import dorronia.app.android.services.events.DeleteImageEvent;

public class InsuranceCardActivity extends DriverSignUpImgStep<ImageUploadDetails, OnImageStepResponse> {
  @Override
  public Integer getStepNumber() {
    return 5;
  }

  @Override
  public Integer getSubStepNumber() {
    return null;
  }

  public InsuranceCardActivity() {
    super(ImageUploadType.INSURANCE_CARD, R.string.take_corr_ins_card, R.string.take_corr_ins_card);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (isFromDriverScreen) {
      stepHeader.hideTitleAndHamburgerButton();
    }

    updateUI();
  }

  @Subscribe
  @Override
  public void onRegisterStep(OnImageStepResponse event) {
    processEvent(event);

    updateUI();
  }

  @Override
  public ImageUploadDetails getStepInfoDetails() {
    return ServicesApi.getInstance().getOnBoardSteps().getStep5();
  }

  @Subscribe
  public void onDelImage(DeleteImageEvent event) {
    processDeleteEvent(event);

    updateUI();
  }

  @Override
  public void nextBtnClick(View v) {
    // From the driver screen, pressing next only confirms and closes; the base step flow is not
    // entered.
    if (isFromDriverScreen) {
      showText(R.string.success_save_user_data);
      finish();
    } else {
      super.nextBtnClick(v);
    }

  }

  @Override
  protected void setupImageUri(ImageUploadDetails stepInfoDetails) {
    // In driver-screen mode with no stored picture URL the uri is cleared here rather than being
    // set up by the base class.
    if (isFromDriverScreen && (stepInfoDetails == null || stepInfoDetails.getPicUrl() == null)) {
      uri = null;
    } else {
      super.setupImageUri(stepInfoDetails);
    }
  }

  private void updateUI() {
    // Only driver-screen mode changes anything: no stored picture gives the empty display and
    // hides next, and a stored one shows next labelled submit.
    if (isFromDriverScreen) {
      ImageUploadDetails ud = getStepInfoDetails();
      if (ud == null || ud.getPicUrl() == null) {
        setDisplayingType(DisplayType.EMPTY);
        next.setVisibility(View.GONE);
      } else {
        next.setVisibility(View.VISIBLE);
        next.setText(R.string.submit);
      }
    }
  }
}
