/*
 * Keeps one bank account onboarding step as a flat Realm row. The BankAccountDetails constructor
 * copies every form value across field by field, and the plain getters and setters read and write
 * single columns. getApprovedType turns the stored status string back into an ApprovedType on each
 * call. The primary key is not taken from the model, so callers give it with setId before the
 * object is stored.
 */
package dorronia.app.android.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.signup.contractor.models.BankAccountDetails;

/**
 * Realm version of the model BankAccountDetails class.
 * This class is being used to save BankAccountDetails data on disk storage
 */
public class BankAccountDetailsRealm extends RealmObject {

    /**
     * Realm primary key. No constructor here assigns it, so it stays 0 until setId is called, and
     * Realm treats objects with the same id as the same stored row.
     */
    @PrimaryKey
    private long id;

    /**
     * The step status is kept as a string because that is the form getApprovedType parses. The
     * conversion constructor writes "0" when the model has no status.
     */
    private String stepStatus;
    private String reason; // rejection reason

    //Bank Account Form

    private String employerIdentificationNumber;
    private String socialSecureNumber;
    private String accountType;
    private String accountName;
    private String accountNumber;
    private String routingNumber;
    private String bankName;
    private String address;
    private String city;
    private String state;
    private String zip;

    /**
     * These identifiers and business fields are copied from the model's getters of the same name,
     * alongside the form fields above. None of them is checked or derived here.
     */
    private String sin;
    private String businessName;
    private String businessNumber;
    private String ein;
    private String hst;

    public void setId(long id) {
        this.id = id;
    }

    public void setStepStatus(String stepStatus) {
        this.stepStatus = stepStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setEmployerIdentificationNumber(String employerIdentificationNumber) {
        this.employerIdentificationNumber = employerIdentificationNumber;
    }

    public void setSocialSecureNumber(String socialSecureNumber) {
        this.socialSecureNumber = socialSecureNumber;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setSin(String sin) {
        this.sin = sin;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBusinessNumber(String businessNumber) {
        this.businessNumber = businessNumber;
    }

    public void setEin(String ein) {
        this.ein = ein;
    }

    public void setHst(String hst) {
        this.hst = hst;
    }

    //getter
    public long getId() {
        return id;
    }

    public String getStepStatus() {
        return stepStatus;
    }

    public String getReason() {
        return reason;
    }

    public String getEmployerIdentificationNumber() {
        return employerIdentificationNumber;
    }

    public String getSocialSecureNumber() {
        return socialSecureNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getSin() {
        return sin;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessNumber() {
        return businessNumber;
    }

    public String getEin() {
        return ein;
    }

    public String getHst() {
        return hst;
    }

    /**
     * Realm needs this no-argument constructor to build instances when it reads rows back. It
     * leaves id at 0 and every string null.
     */
    public BankAccountDetailsRealm() {
    }

    /**
     * Builds a new unmanaged copy of the model. data must not be null, since its getters are
     * called with no check. Null values in the model stay null here, except the status.
     */
    public BankAccountDetailsRealm(BankAccountDetails data) {
        // A null status becomes "0". Otherwise its toString() text is stored, so a status printing
        // as "2" is saved as "2" and later parsed by getApprovedType.
        stepStatus = data.getStepStatus() == null ? "0" : data.getStepStatus().toString();
        reason = data.getReason();
        employerIdentificationNumber = data.getEmployerIdentificationNumber();
        socialSecureNumber = data.getSocialSecureNumber();
        accountType = data.getAccountType();
        accountName = data.getAccountName();
        accountNumber = data.getAccountNumber();
        routingNumber = data.getRoutingNumber();
        bankName = data.getBankName();
        address = data.getAddress();
        city = data.getCity();
        state = data.getState();
        zip = data.getZip();
        sin = data.getSin();
        businessName = data.getBusinessName();
        businessNumber = data.getBusinessNumber();
        ein = data.getEin();
        hst = data.getHst();
    }

    /**
     * Computed on every call from the stored string rather than kept as a column. What "0" or an
     * unknown string maps to is left to ApprovedType.fromValue.
     */
    public ApprovedType getApprovedType() {
        return ApprovedType.fromValue(stepStatus);
    }

}
