/*
 * Bus response whose inject stores the bank account details body as step 6 of the api's onboarding
 * steps.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.BankAccountDetails;

public class BankAccountResponse extends OnStepResponse<BankAccountDetails> {

    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().setStep6(getBody());
    }
}
