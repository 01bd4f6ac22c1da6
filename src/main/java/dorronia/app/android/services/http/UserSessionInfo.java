/*
 * Carries a driver's profile as parsed from JSON by Gson: identity, tax identifiers, bank account,
 * address, insurance, licence and business details, all as strings apart from a numeric id. Each
 * field maps to a snake_case JSON key and is reached through plain setters and getters. Two keys
 * can supply the social number, and one getter resolves them into a single value. isFilled checks
 * whether enough bank details are present.
 */
package dorronia.app.android.services.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSessionInfo {

	@Expose @SerializedName("id")                           private Integer id;
	@Expose @SerializedName("first_name")                   private String firstName;
	@Expose @SerializedName("last_name")                    private String lastName;

	/**
	 * Tax and registration identifiers are kept exactly as received, with no format checks here.
	 */
	@Expose @SerializedName("employer_identification_number") private String employerIdentificationNumber;
	/**
	 * This field and the next take the same kind of value under two keys, "social_secure_number"
	 * and "ssn". getSocialSecureNumber chooses between them and prefers "ssn".
	 */
	@Expose @SerializedName("social_secure_number")           private String socialSecureNumber;
	@Expose @SerializedName("ssn")                            private String socialSecureNumberV2;
	@Expose @SerializedName("hst_account")                    private String hstNumber;

	/**
	 * Bank details. accountName, bankName and accountNumber are the three that isFilled requires.
	 */
	@Expose @SerializedName("account_name")                 private String accountName;
	@Expose @SerializedName("bank_name")                    private String bankName;
	@Expose @SerializedName("account_number")               private String accountNumber;
	@Expose @SerializedName("routing_number")               private String routingNumber;

	/**
	 * Address parts are stored separately and never combined in this class.
	 */
	@Expose @SerializedName("address")                      private String address;
	@Expose @SerializedName("city")                         private String city;
	@Expose @SerializedName("state")                        private String state;
	@Expose @SerializedName("zip")                          private String zip;

	/**
	 * Dates stay raw strings from the JSON. Nothing here parses or validates them, so their format
	 * is whatever the server sends.
	 */
	@Expose @SerializedName("insurance_company")            private String insuranceCompany;
	@Expose @SerializedName("insurance_policy_number")      private String insurancePolicyNumber;
	@Expose @SerializedName("insurance_effective_date")     private String insuranceEffectiveDate;
	@Expose @SerializedName("insurance_expiration_date")    private String insuranceExpirationDate;

	/**
	 * Licence fields, including date of birth, likewise hold unparsed strings.
	 */
	@Expose @SerializedName("licence_number")               private String licenceNumber;
	@Expose @SerializedName("licence_state")                private String licenceState;
	@Expose @SerializedName("date_of_birth")                private String dateOfBirth;
	@Expose @SerializedName("licence_expire_date")          private String licenceExpireDate;

	/**
	 * account_type is free text, and nothing here restricts its values.
	 */
	@Expose @SerializedName("account_type")                 private String accountType;
	@Expose @SerializedName("sin")                          private String sin;
	@Expose @SerializedName("business_name")                private String businessName;
	/**
	 * The field name differs from its JSON key "bn", so code that reads the JSON directly must use
	 * the key.
	 */
	@Expose @SerializedName("bn")                           private String businessNumber;
	@Expose @SerializedName("ein")                          private String ein;

	/**
	 * Setters do no trimming or validation; only isFilled trims, and only while checking.
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public void setBusinessNumber(String businessNumber) {
		this.businessNumber = businessNumber;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setEin(String ein) {
		this.ein = ein;
	}

	public void setEmployerIdentificationNumber(String employerIdentificationNumber) {
		this.employerIdentificationNumber = employerIdentificationNumber;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setHstNumber(String hstNumber) {
		this.hstNumber = hstNumber;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}

	public void setInsuranceEffectiveDate(String insuranceEffectiveDate) {
		this.insuranceEffectiveDate = insuranceEffectiveDate;
	}

	public void setInsuranceExpirationDate(String insuranceExpirationDate) {
		this.insuranceExpirationDate = insuranceExpirationDate;
	}

	public void setInsurancePolicyNumber(String insurancePolicyNumber) {
		this.insurancePolicyNumber = insurancePolicyNumber;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLicenceExpireDate(String licenceExpireDate) {
		this.licenceExpireDate = licenceExpireDate;
	}

	public void setLicenceNumber(String licenceNumber) {
		this.licenceNumber = licenceNumber;
	}

	public void setLicenceState(String licenceState) {
		this.licenceState = licenceState;
	}

	public void setRoutingNumber(String routingNumber) {
		this.routingNumber = routingNumber;
	}

	public void setSin(String sin) {
		this.sin = sin;
	}

	/**
	 * While the "ssn" value is non-null, a value set here is neither returned by
	 * getSocialSecureNumber nor shown by toString.
	 */
	public void setSocialSecureNumber(String socialSecureNumber) {
		this.socialSecureNumber = socialSecureNumber;
	}

	/**
	 * Any non-null value set here, even an empty string, takes precedence over socialSecureNumber.
	 */
	public void setSocialSecureNumberV2(String socialSecureNumberV2) {
		this.socialSecureNumberV2 = socialSecureNumberV2;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	@Override
	public String toString() {
		// Built from getters, so the socialSecureNumber entry shows the resolved value. With ssn
		// "x" and social_secure_number "y", both socialSecureNumber and socialSecureNumberV2 print
		// as x, and y never appears.
		return "UserSessionInfo(" +
				"id=" + getId() +
				", firstName=" + getFirstName() +
				", lastName=" + getLastName() +
				", employerIdentificationNumber=" + getEmployerIdentificationNumber() +
				", socialSecureNumber=" + getSocialSecureNumber() +
				", socialSecureNumberV2=" + getSocialSecureNumberV2() +
				", hstNumber=" + getHstNumber() +
				", accountName=" + getAccountName() +
				", bankName=" + getBankName() +
				", accountNumber=" + getAccountNumber() +
				", routingNumber=" + getRoutingNumber() +
				", address=" + getAddress() +
				", city=" + getCity() +
				", state=" + getState() +
				", zip=" + getZip() +
				", insuranceCompany=" + getInsuranceCompany() +
				", insurancePolicyNumber=" + getInsurancePolicyNumber() +
				", insuranceEffectiveDate=" + getInsuranceEffectiveDate() +
				", insuranceExpirationDate=" + getInsuranceExpirationDate() +
				", licenceNumber=" + getLicenceNumber() +
				", licenceState=" + getLicenceState() +
				", dateOfBirth=" + getDateOfBirth() +
				", licenceExpireDate=" + getLicenceExpireDate() +
				", accountType=" + getAccountType() +
				", sin=" + getSin() +
				", businessName=" + getBusinessName() +
				", businessNumber=" + getBusinessNumber() +
				", ein=" + getEin() +
				")";
	}

	public Integer getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmployerIdentificationNumber() {
		return employerIdentificationNumber;
	}

	/**
	 * Returns the raw "ssn" value without any fallback; getSocialSecureNumber gives the resolved
	 * one.
	 */
	public String getSocialSecureNumberV2() {
		return socialSecureNumberV2;
	}

	public String getHstNumber() {
		return hstNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getBankName() {
		return bankName;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getRoutingNumber() {
		return routingNumber;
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

	public String getInsuranceCompany() {
		return insuranceCompany;
	}

	public String getInsurancePolicyNumber() {
		return insurancePolicyNumber;
	}

	public String getInsuranceEffectiveDate() {
		return insuranceEffectiveDate;
	}

	public String getInsuranceExpirationDate() {
		return insuranceExpirationDate;
	}

	public String getLicenceNumber() {
		return licenceNumber;
	}

	public String getLicenceState() {
		return licenceState;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getLicenceExpireDate() {
		return licenceExpireDate;
	}

	public String getAccountType() {
		return accountType;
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

	/**
	 * Checks only for null, not emptiness. ssn "" with social_secure_number "y" returns "", while
	 * a null ssn returns "y", which may itself be null.
	 */
	public String getSocialSecureNumber() {
		if (socialSecureNumberV2 != null)
			return socialSecureNumberV2;
		else
			return socialSecureNumber;
	}

	/**
	 * Each of the three bank fields must be non-null and keep at least one character after trim.
	 * For example, an accountName of "  " makes the result false. Routing number and account type
	 * are not checked.
	 */
	public boolean isFilled() {
		return accountName != null && !accountName.trim().isEmpty() &&
				accountNumber != null && !accountNumber.trim().isEmpty() &&
				bankName != null && !bankName.trim().isEmpty();
	}
}
