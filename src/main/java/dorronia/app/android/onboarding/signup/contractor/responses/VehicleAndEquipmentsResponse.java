/*
 * Bus response carrying the vehicle and equipment details; inject stores the whole body as step 4,
 * whose equipment list the equipment responses index into.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.VehicleAndEquipmentsDetails;

public class VehicleAndEquipmentsResponse extends OnStepResponse<VehicleAndEquipmentsDetails>  {

    @Override
    public void inject(ServicesApi api) {
        api.getOnBoardSteps().setStep4(getBody());
    }

}
