/*
 * Bus response carrying contact information details; inject writes its body into the api's
 * onboarding steps as step 2.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.ContactInformationDetails;

public class ContactInformationResponse extends OnStepResponse<ContactInformationDetails> {

    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().setStep2(getBody());
    }

}
