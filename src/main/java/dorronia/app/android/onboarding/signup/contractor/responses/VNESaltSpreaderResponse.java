/*
 * Bus response for the salt spreader image; inject overwrites index 3 of step 4's equipment list,
 * which must already hold an entry there, and the body must be an EquipementImageUploadDetails.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;

public class VNESaltSpreaderResponse extends OnStepResponse<ImageUploadDetails> {
    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().getStep4().getEquipements().set(3, (EquipementImageUploadDetails) getBody());
    }

}
