/*
 * Bus response for the insurance card image; inject stores its body as step 5, matching
 * ImageUploadType.INSURANCE_CARD.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;

public class InsuranceCardResponse extends OnStepResponse<ImageUploadDetails> {

    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().setStep5(getBody());
    }
}
