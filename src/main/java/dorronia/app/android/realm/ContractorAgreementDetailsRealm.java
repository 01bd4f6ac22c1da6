/*
 * Keeps the agreement step as a Realm row: whether the contractor agreed, plus a status and a
 * rejection reason. The model constructor fills these, and getApprovedType decodes the status.
 */
package dorronia.app.android.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.signup.contractor.models.ContractorAgreementDetails;

/**
 * Realm version of the model ContractorAgreementDetails class.
 * This class is being used to save ContractorAgreementDetails data on disk storage
 */
public class ContractorAgreementDetailsRealm extends RealmObject {

    /**
     * Primary key, left at 0 by both constructors until setId is called.
     */
    @PrimaryKey
    private long id;

    private String stepStatus;
    private String reason; // rejection reason
    /**
     * A boxed Boolean, so "not answered" (null) stays distinct from false after storage.
     */
    private Boolean agreed;

    public void setId(long id) {
        this.id = id;
    }

    public void setStepStatus(String stepStatus) {
        this.stepStatus = stepStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setAgreed(Boolean agreed) {
        this.agreed = agreed;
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

    public Boolean getAgreed() {
        return agreed;
    }

    public ContractorAgreementDetailsRealm() {
    }

    /**
     * data must not be null. A null status is stored as "0", and agreed is copied unchanged.
     */
    public ContractorAgreementDetailsRealm(ContractorAgreementDetails data) {
        stepStatus = data.getStepStatus() == null ? "0" : data.getStepStatus().toString();
        reason = data.getReason();
        agreed = data.getAgreed();


    }

    /**
     * Decoded from the stored string each time it is called.
     */
    public ApprovedType getApprovedType() {
        return ApprovedType.fromValue(stepStatus);
    }
}
