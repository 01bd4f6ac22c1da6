/*
 * Bus response carrying contractor agreement details; inject writes its body into the api's
 * onboarding steps as step 7.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.ContractorAgreementDetails;

public class ContractorAgreementResponse extends OnStepResponse<ContractorAgreementDetails> {

    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().setStep7(getBody());
    }

}
