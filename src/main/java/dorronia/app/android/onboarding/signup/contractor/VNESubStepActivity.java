/*
 * Base for the equipment-photo sub-steps of step 4, adding a skip button and a second next button
 * to the image-step screen. Uploads go through registerDriverStep4. Next moves on to the following
 * sub-step without checking for a photo, and skip returns to VehicleAndEquipmentsActivity. In
 * driver-screen mode the header, skip and second next button are hidden, and goNextActivity does
 * nothing.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.components.fonts.TextView;
import dorronia.app.android.onboarding.signup.contractor.helpers.DriverSignUpStepManager;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.onboarding.signup.contractor.responses.OnStepResponse;

public abstract class VNESubStepActivity<T extends ImageUploadDetails, K extends OnStepResponse<T>> extends DriverSignUpImgStep<T, K> {
  private static final String TAG = DriverSignUpAllSteps.class.getSimpleName();

  @BindView(R.id.btn_skip) protected TextView btnSkip;
  @BindView(R.id.part_unsign_next_btn) protected Button part_unsign_next_btn;

  public VNESubStepActivity(ImageUploadType imageType, int pageTitle, int checkBoxText) {
    super(imageType, pageTitle, checkBoxText);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Skip is shown by default and hidden just below for driver-screen mode, so this order
    // matters.
    btnSkip.setVisibility(View.VISIBLE);

    if (isFromDriverScreen) {
      stepHeader.hideTitleAndHamburgerButton();
      btnSkip.setVisibility(View.GONE);
      part_unsign_next_btn.setVisibility(View.GONE);
    }
  }

  @Override
  public void nextBtnClick(View v) {
    goNextActivity();
  }

  @Override
  protected void uploadPhoto() {
    startAnimation(R.string.uploading_image);
    // Passes the picked uri, this step's image number and the mode flag; the display is marked
    // uploading once the request is issued.
    ServicesApi.getInstance().registerDriverStep4(uri, getContentResolver(), stepImgN, isFromDriverScreen);
    setDisplayingType(DisplayType.UPLOADING);
  }

  @Override
  protected void goNextActivity() {
    if (!isFromDriverScreen) {
      // The next sub-step class is looked up from this screen's sub-step number; the forwarded
      // mode flag is always false on this path.
      final Intent intent = new Intent(this, DriverSignUpStepManager.getNextSubStep(getSubStepNumber(), true));
      intent.putExtra("is_from_driver_screen", isFromDriverScreen);
      startActivity(intent);
    }
  }

  @OnClick(R.id.btn_skip)
  protected void skipSubstep() {
    final Intent intent = new Intent(this, VehicleAndEquipmentsActivity.class);
    intent.putExtra("is_from_driver_screen", isFromDriverScreen);
    startActivity(intent);
  }

  @Override
  public void hamburgerBtnClick(View v) {
    Intent intent = new Intent(this, DriverSignUpAllSteps.class);
    // NEW_TASK with CLEAR_TASK drops every screen behind, so the step list becomes the only
    // screen; the promo flag is worked out from the stored phone number.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra("generate_promo_code", DriverSignUpStepManager.isPromo(this, ServicesApi.getInstance().getPhoneNumber()));

    Log.i(TAG, "Cleared back activities");

    startActivity(intent);
  }
}
