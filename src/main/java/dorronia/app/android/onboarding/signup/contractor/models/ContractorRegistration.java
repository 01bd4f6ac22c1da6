/*
 * Bundles what the contractor signup flow needs for one registration session: phone, country id,
 * both session ids and the onboarding steps. Two static factories build instances, one from a
 * check-code response and one from a step-info response; the fields have getters but no setters.
 */
package dorronia.app.android.onboarding.signup.contractor.models;

import android.support.annotation.Nullable;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.services.http.RegisterDriverCheckCodeResponse;
import dorronia.app.android.services.http.RegisterDriverStepInfoResponse;

public class ContractorRegistration {
    private String phone;
    private long countryId;
    private String sessionRegId;
    private String sessionId;
    private DriverOnBoardSteps onboardingSteps;

    public String getPhone() {
        return phone;
    }

    public long getCountryId() {
        return countryId;
    }

    public String getSessionRegId() {
        return sessionRegId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public DriverOnBoardSteps getOnboardingSteps() {
        return onboardingSteps;
    }

    public static ContractorRegistration fromRegisterCheckCodeResponse(RegisterDriverCheckCodeResponse response, long countryId) {
        ContractorRegistration registration = new ContractorRegistration();
        // The phone comes from the ServicesApi singleton rather than from the response, and
        // countryId comes from the caller.
        registration.phone = ServicesApi.getInstance().getPhoneNumber();
        registration.countryId = countryId;
        registration.sessionId = response.getSessionId();
        registration.sessionRegId = response.getSessionIdReg();
        registration.onboardingSteps = response.getStepsInfo();

        return registration;
    }

    @Nullable
    public static ContractorRegistration fromRegisterStepsResponse(String sessionRegId, RegisterDriverStepInfoResponse response) {
        // Returns null when the phone or the country id is missing. The country id check must come
        // before the assignment below, which unboxes the value into a long and would throw
        // NullPointerException on null.
        if (response.getPhone() == null) {
            return null;
        }
        if (response.getCountryId() == null) {
            return null;
        }

        ContractorRegistration registration = new ContractorRegistration();
        registration.phone = response.getPhone();
        registration.countryId = response.getCountryId();
        // The registration id comes from the caller, not from this response.
        registration.sessionRegId = sessionRegId;
        registration.sessionId = response.getSessionId();
        registration.onboardingSteps = response.getStepsInfo();

        return registration;
    }
}
