/*
 * Keeps the contact step (email, first and last name) as a Realm row with a status and reason. The
 * constructor copies these from the model, and getApprovedType parses the stored status back into
 * an ApprovedType.
 */
package dorronia.app.android.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.signup.contractor.models.ContactInformationDetails;

/**
 * Realm version of the model ContactInformationDetails class.
 * This class is being used to save ContactInformationDetails data on disk storage
 */
public class ContactInformationDetailsRealm extends RealmObject {

    /**
     * Primary key, which the model constructor never sets. It stays 0 until setId is called.
     */
    @PrimaryKey
    private long id;


    /**
     * The status is stored as text, with "0" written when the model has none.
     */
    private String stepStatus;
    private String reason; // rejection reason
    private String email;
    private String firstname;
    private String lastname;

    public void setId(long id) {
        this.id = id;
    }

    public void setStepStatus(String stepStatus) {
        this.stepStatus = stepStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public long getId() {
        return id;
    }

    public String getStepStatus() {
        return stepStatus;
    }

    public String getReason() {
        return reason;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    /**
     * Realm needs this empty constructor to create instances on read.
     */
    public ContactInformationDetailsRealm() {
    }

    /**
     * data must not be null. The email and names are copied as they are, nulls included.
     */
    public ContactInformationDetailsRealm(ContactInformationDetails data) {
        stepStatus = data.getStepStatus() == null ? "0" : data.getStepStatus().toString();
        reason = data.getReason();
        email = data.getEmail();
        firstname = data.getFirstname();
        lastname = data.getLastname();

    }

    /**
     * Parsed from the stored string on each call, using the same rule as the other step classes.
     */
    public ApprovedType getApprovedType() {
        return ApprovedType.fromValue(stepStatus);
    }
}
