/*
 * Step response carrying a RegisterDriverCheckCodeResponse, relying wholly on the behaviour of
 * OnStepBaseResponse.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.onboarding.signup.contractor.responses.OnStepBaseResponse;
import dorronia.app.android.services.http.RegisterDriverCheckCodeResponse;

public class OnRegisterCheckCodeDriver
        extends OnStepBaseResponse<RegisterDriverCheckCodeResponse> {
}
