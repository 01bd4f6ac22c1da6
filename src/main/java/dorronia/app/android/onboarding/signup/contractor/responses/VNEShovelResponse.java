/*
 * Bus response for the shovel image; inject overwrites index 4 of step 4's equipment list, so that
 * index must exist and the body must be an EquipementImageUploadDetails.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;

public class VNEShovelResponse extends OnStepResponse<ImageUploadDetails> {
    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().getStep4().getEquipements().set(4, (EquipementImageUploadDetails) getBody());
    }
}
