/*
 * Shows the truck photo, sub-step 1 of the vehicle-and-equipment step, reading it from entry 0 of
 * the step 4 equipment list. The next button is refreshed after creation, uploads and deletes. In
 * the sign-up flow a successful upload moves step 5 from HIDDEN to NOT_PASSED. From the driver
 * screen, next closes and opens the insurance card screen when a truck picture is stored; in
 * sign-up it closes only once a photo is picked or stored.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.signup.contractor.models.DriverOnBoardSteps;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.onboarding.signup.contractor.responses.OnImageStepResponse;
import dorronia.app.android.services.events.DeleteImageEvent;

public class VNETruckActivity extends VNESubStepActivity<ImageUploadDetails, OnImageStepResponse> {
  @Override
  public Integer getStepNumber() {
    return 4;
  }

  @Override
  public Integer getSubStepNumber() {
    return 1;
  }

  public VNETruckActivity() {
    super(ImageUploadType.VNE_TRUCK, R.string.take_truck_photo, R.string.photo_of_truck);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    updateUI();
  }

  @Subscribe
  @Override
  public void onRegisterStep(OnImageStepResponse event) {
    processEvent(event);

    updateUI();

    if (event.isSuccess() && !isFromDriverScreen && needUploadDriverLicense()) {
      // The status is changed on the shared onboarding steps object, whose step 5 record
      // InsuranceCardActivity also reads.
      ServicesApi.getInstance().getOnBoardSteps().getStep5().setStepStatus(ApprovedType.NOT_PASSED);
    }
  }

  @Subscribe
  public void onDelImage(DeleteImageEvent event) {
    processDeleteEvent(event);

    updateUI();
  }

  @Override
  public EquipementImageUploadDetails getStepInfoDetails() {
    return (EquipementImageUploadDetails) ServicesApi.getInstance().getOnBoardSteps().getStep4().getEquipements().get(0);
  }

  @Override
  public void nextBtnClick(View v) {
    ImageUploadDetails details = getStepInfoDetails();

    if (isFromDriverScreen) {
      finish();
      if (details != null && details.getPicUrl() != null) {
        final Intent intent = new Intent(this, InsuranceCardActivity.class);
        intent.putExtra("is_from_driver_screen", true);
        startActivity(intent);
      }
    } else {
      // Either a newly picked uri or a stored picture URL is enough; with neither, the
      // take-a-photo prompt is shown and the screen stays open.
      if (uri == null && (details == null || details.getPicUrl() == null)) {
        showText(imgTakeActionStr);
      } else {
        finish();
      }
    }
  }

  private boolean needUploadDriverLicense() {
    DriverOnBoardSteps onBoardSteps = ServicesApi.getInstance().getOnBoardSteps();
    // With no onboarding steps loaded this reports false, so no status is changed.
    return onBoardSteps == null ? false : onBoardSteps.getStep5().getStepStatus() == ApprovedType.HIDDEN;
  }

  private void updateUI() {
    if (isFromDriverScreen) {
      next.setVisibility(View.VISIBLE);

      ImageUploadDetails ud = getStepInfoDetails();

      // The label matches nextBtnClick: a stored picture leads on to the insurance card screen,
      // otherwise next just closes.
      if (ud != null && ud.getPicUrl() != null) {
        next.setText(R.string.next_btn_txt);
      } else {
        next.setText(R.string.done);
      }
    }
  }
}
