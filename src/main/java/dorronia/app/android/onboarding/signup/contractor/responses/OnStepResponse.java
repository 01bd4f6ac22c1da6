/*
 * Base for bus responses carrying one step's details; each subclass's inject writes the body into
 * its slot of the api's onboarding steps.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.BaseStepDetails;
import dorronia.app.android.services.otto.BusResponse;

public abstract class OnStepResponse<T extends BaseStepDetails> extends BusResponse<T> {

    public abstract void inject(ServicesApi api);
}
