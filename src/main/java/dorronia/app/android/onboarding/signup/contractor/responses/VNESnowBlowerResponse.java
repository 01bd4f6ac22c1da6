/*
 * Bus response for the snow blower image; inject overwrites index 2 of step 4's equipment list,
 * which must already hold an entry there, and the body must be an EquipementImageUploadDetails.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;

public class VNESnowBlowerResponse extends OnStepResponse<ImageUploadDetails> {
    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().getStep4().getEquipements().set(2, (EquipementImageUploadDetails) getBody());
    }
}
