/*
 * Bus response whose body lists several step details. validate runs the BusResponse checks first,
 * then validates each step detail that implements Validator, such as ImageUploadDetails, stopping
 * at the first ValidationException.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.onboarding.signup.contractor.models.BaseStepDetails;
import dorronia.app.android.services.http.BaseStepInfoResponse;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.ValidationException;
import dorronia.app.android.utils.entities.Validator;

public abstract class OnStepBaseResponse<T extends BaseStepInfoResponse> extends BusResponse<T> implements Validator {

    @Override
    public void validate() throws ValidationException {
        super.validate();

        for (BaseStepDetails stepDetails : getBody().getStepsInfo()) {
            if (stepDetails instanceof Validator)
                ((Validator) stepDetails).validate();
        }
    }
}
