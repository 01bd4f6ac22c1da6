/*
 * Bus response for the truck image; inject overwrites index 0 of step 4's equipment list, which
 * must already hold an entry there, and the body must be an EquipementImageUploadDetails.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;

public class VNETruckResponse extends OnStepResponse<ImageUploadDetails> {

    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().getStep4().getEquipements().set(0, (EquipementImageUploadDetails) getBody());
    }


}
