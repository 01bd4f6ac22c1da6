/*
 * Abstract step response carrying RegisterDriverStepInfoResponse; OnRegisterDriverGetStepsInfo and
 * OnRegisterDriverRefreshStepsInfo extend it as separate events.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.onboarding.signup.contractor.responses.OnStepBaseResponse;
import dorronia.app.android.services.http.RegisterDriverStepInfoResponse;

public abstract class OnRegisterDriverBaseStepsInfo
        extends OnStepBaseResponse<RegisterDriverStepInfoResponse> {
}
