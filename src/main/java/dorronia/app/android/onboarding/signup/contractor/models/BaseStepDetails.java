package dorronia.app.android.onboarding.signup.contractor.models;

import dorronia.app.android.model.ApprovedType;

/**
 * Common fields in Steps on Driver Onboarding.
 */
public class BaseStepDetails {

    /**
     * Protected so that mapping constructors in subclasses, such as ContractorAgreementDetails,
     * can set these directly. stepStatus stays null until it is set.
     */
    protected ApprovedType stepStatus;
    protected String reason;

    /**
     * JavaBean constructor:
     */
    public BaseStepDetails() {
    }

    /**
     * @param stepStatus The step status.
     */
    public void setStepStatus(ApprovedType stepStatus) {
        this.stepStatus = stepStatus;
    }

    /**
     * @param reason Information about why step has not been passed.
     */
    public void setReason(final String reason) {
        this.reason = reason;
    }

    /**
     * @return Step status.
     */
    public ApprovedType getStepStatus() {
        return stepStatus;
    }

    /**
     * @return Information about why step has not been passed.
     */
    public String getReason() {
        return reason;
    }
}
