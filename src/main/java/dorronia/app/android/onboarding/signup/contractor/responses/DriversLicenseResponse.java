/*
 * Bus response carrying the driver's license image details; inject stores its body as step 3, the
 * same slot ImageUploadType.DRIVERS_LICENSE uses.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;

public class DriversLicenseResponse extends OnStepResponse<ImageUploadDetails> {

    public DriversLicenseResponse() {
    }

    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().setStep3(getBody());
    }
}
