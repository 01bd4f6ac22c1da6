package dorronia.app.android.onboarding.signup.contractor.models;

import android.support.annotation.Nullable;

import dorronia.app.android.realm.ContractorAgreementDetailsRealm;

/**
 * Contractor agreement step model. Holds details about the contractor agreement.
 */
public class ContractorAgreementDetails extends BaseStepDetails {

    // All fields are nullable, as these can be returned from server in partial.
    @Nullable
    private Boolean agreed; // I agree with "DORRONIA Independent Contractor Terms"?

    /**
     * Constructor that maps from {@code ContractorAgreementDetailsRealm} to {@code ContractorAgreementDetails}.
     *
     * @param details Details to map to {@code ContractorAgreementDetails}.
     */
    public ContractorAgreementDetails(ContractorAgreementDetailsRealm details) {
        // details must not be null. The values are read once here, so later changes to the Realm
        // object do not show in this instance.
        stepStatus = details.getApprovedType();
        reason = details.getReason();
        this.agreed = details.getAgreed();
    }

    /**
     * @return {@code true} if the 'agree' checkbox was checked, {@code false} if unchecked or {@code null} if not set.
     */
    @Nullable
    public Boolean getAgreed() {
        // Callers must handle null apart from false.
        return agreed;
    }

    /**
     * @param agreed {@code true} if the 'agree' checkbox was checked, {@code false} if unchecked or {@code null} if not set.
     */
    public void setAgreed(@Nullable Boolean agreed) {
        this.agreed = agreed;
    }

}
