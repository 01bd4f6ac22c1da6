/*
 * Carries the bank account step of contractor sign-up as plain fields, either created empty and
 * filled through setters or copied from a stored BankAccountDetailsRealm record together with the
 * step status and reason it inherits from BaseStepDetails. Values pass through unchanged, with no
 * checks or formatting, so whatever the realm record or caller holds, including null, is what the
 * getters return.
 */
package dorronia.app.android.onboarding.signup.contractor.models;

import dorronia.app.android.realm.BankAccountDetailsRealm;

/**
 * Bank account step model (step 6). The fields are those of BankAccountDetailsRealm; in JSON they
 * are the snake_case forms of the field names. All may be null.
 */
public class BankAccountDetails extends BaseStepDetails {
    /**
     * Kept apart from ein below; the realm constructor fills each from its own realm getter, so
     * the two can hold different values.
     */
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
     * This field and the four after it have getters but no setters, so in the shown code only the
     * realm constructor assigns them.
     */
    private String sin;
    private String businessName;
    private String businessNumber;
    private String ein;
    private String hst;

    /**
     * Leaves every field declared here null; callers fill the first eleven through setters.
     */
    public BankAccountDetails() {
    }

    /**
     * Constructor that maps from {@code BankAccountDetailsRealm} to {@code BankAccountDetails}.
     * details must not be null.
     */
    public BankAccountDetails(BankAccountDetailsRealm details) {
        // The realm record's approved type becomes this step's status; a null details throws
        // NullPointerException here, before any field is assigned.
        stepStatus = details.getApprovedType();
        reason = details.getReason();
        // The remaining fields copy one to one in declaration order; a new field needs a matching
        // line here or it stays null on realm-built objects.
        employerIdentificationNumber = details.getEmployerIdentificationNumber();
        socialSecureNumber = details.getSocialSecureNumber();
        accountType = details.getAccountType();
        accountName = details.getAccountName();
        accountNumber = details.getAccountNumber();
        routingNumber = details.getRoutingNumber();
        bankName = details.getBankName();
        address = details.getAddress();
        city = details.getCity();
        state = details.getState();
        zip = details.getZip();
        sin = details.getSin();
        businessName = details.getBusinessName();
        businessNumber = details.getBusinessNumber();
        ein = details.getEin();
        hst = details.getHst();
    }

    public String getEmployerIdentificationNumber() {
        return employerIdentificationNumber;
    }

    public void setEmployerIdentificationNumber(String employerIdentificationNumber) {
        this.employerIdentificationNumber = employerIdentificationNumber;
    }

    public String getSocialSecureNumber() {
        return socialSecureNumber;
    }

    public void setSocialSecureNumber(String socialSecureNumber) {
        this.socialSecureNumber = socialSecureNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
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
}
