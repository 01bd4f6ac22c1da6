package dorronia.app.android.onboarding.signup.contractor.models;

import dorronia.app.android.realm.ContactInformationDetailsRealm;

/**
 * Contact information step model (step 2): JSON keys "firstname", "lastname" and "email".
 */
public class ContactInformationDetails extends BaseStepDetails {

    private String firstname;
    private String lastname;
    private String email;

    public ContactInformationDetails() {
    }

    /**
     * Constructor that maps from {@code ContactInformationDetailsRealm} to {@code ContactInformationDetails}.
     * details must not be null.
     */
    public ContactInformationDetails(ContactInformationDetailsRealm details) {
        stepStatus = details.getApprovedType();
        reason = details.getReason();
        firstname = details.getFirstname();
        lastname = details.getLastname();
        email = details.getEmail();
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }
}
