/*
 * Bus response for the selfie image; inject stores its body as step 1, the slot
 * ImageUploadType.SELFIE also uses.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;

public class SelfieResponse extends OnStepResponse<ImageUploadDetails> {

    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().setStep1(getBody());
    }

}
