/*
 * Shows the selfie photo step, step 1 with no sub-step, on the shared image-step screen with a
 * circular image and a wider image view, and reads its stored picture from the step 1 record.
 * Upload responses and delete events go straight to the base handlers with no extra screen update.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.onboarding.signup.contractor.responses.OnImageStepResponse;
import dorronia.app.android.services.events.DeleteImageEvent;
import dorronia.app.android.utils.Helper;

public class SelfieActivity extends DriverSignUpImgStep<ImageUploadDetails, OnImageStepResponse> {
  @Override
  public Integer getStepNumber() {
    return 1;
  }

  @Override
  public Integer getSubStepNumber() {
    return null;
  }

  public SelfieActivity() {
    super(ImageUploadType.SELFIE, R.string.take_a_selfie, R.string.take_a_selfie);
    isCircular = true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageValueIcon.getLayoutParams();
    // Helper.dp2px turns 200 dp into pixels for this screen; only the width changes, and the
    // height keeps its layout value.
    params.width = Helper.dp2px(200, this);
    imageValueIcon.setLayoutParams(params);
  }

  @Subscribe
  @Override
  public void onRegisterStep(OnImageStepResponse event) {
    processEvent(event);
  }

  @Override
  public ImageUploadDetails getStepInfoDetails() {
    return ServicesApi.getInstance().getOnBoardSteps().getStep1();
  }

  @Subscribe
  public void onDelImage(DeleteImageEvent event) {
    processDeleteEvent(event);
  }
}
