/*
 * Shows the plow photo of the vehicle-and-equipment step, step 4 sub-step 2, on the shared
 * sub-step screen. Upload responses and delete events go straight to the base handlers.
 */
package dorronia.app.android.onboarding.signup.contractor;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.onboarding.signup.contractor.responses.OnImageStepResponse;
import dorronia.app.android.services.events.DeleteImageEvent;

public class VNEPlowActivity extends VNESubStepActivity<ImageUploadDetails, OnImageStepResponse> {
  @Override
  public Integer getStepNumber() {
    return 4;
  }

  @Override
  public Integer getSubStepNumber() {
    return 2;
  }

  public VNEPlowActivity() {
    super(ImageUploadType.VNE_PLOW, R.string.take_plow_photo, R.string.photo_of_plow);
  }

  @Subscribe
  @Override
  public void onRegisterStep(OnImageStepResponse event) {
    processEvent(event);
  }

  @Override
  public EquipementImageUploadDetails getStepInfoDetails() {
    // The equipment list is indexed by sub-step minus one, so sub-step 2 reads entry 1; the cast
    // expects that entry to be equipment details.
    return (EquipementImageUploadDetails) ServicesApi.getInstance().getOnBoardSteps().getStep4().getEquipements().get(1);
  }

  @Subscribe
  public void onDelImage(DeleteImageEvent event) {
    processDeleteEvent(event);
  }
}
