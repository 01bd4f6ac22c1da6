/*
 * Keeps the equipment-picture step as a Realm row: user, step and substep numbers, a pictures
 * path, and a status with a rejection reason. The model constructor copies each of these, and
 * getApprovedType decodes the stored status.
 */
package dorronia.app.android.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;

/**
 * Realm version of the model EquipementImageUploadDetails class.
 * This class is being used to save EquipementImageUploadDetails data on disk storage
 */
public class EquipementImageUploadDetailsRealm extends RealmObject {

    /**
     * Primary key, not copied from the model. It is 0 until setId is called.
     */
    @PrimaryKey
    private long id;

    private String stepStatus;
    private String reason; // rejection reason
    /**
     * userId, step and substep are boxed Integers, so null values from the model survive storage
     * instead of turning into 0.
     */
    private Integer userId;
    private Integer step;
    private Integer substep;
    /**
     * Saved exactly as the model gives it. The string is not parsed or split here.
     */
    private String picturesPath;

    public void setId(long id) {
        this.id = id;
    }

    public void setPicturesPath(String picturesPath) {
        this.picturesPath = picturesPath;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public void setStepStatus(String stepStatus) {
        this.stepStatus = stepStatus;
    }

    public void setSubstep(Integer substep) {
        this.substep = substep;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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

    public Integer getUserId() {
        return userId;
    }

    public Integer getStep() {
        return step;
    }

    public Integer getSubstep() {
        return substep;
    }

    public String getPicturesPath() {
        return picturesPath;
    }

    /**
     * Empty constructor that Realm uses when it reads instances back.
     */
    public EquipementImageUploadDetailsRealm() {
    }

    /**
     * data must not be null. The status falls back to "0" when missing, and every other field is
     * copied as it stands.
     */
    public EquipementImageUploadDetailsRealm(EquipementImageUploadDetails data) {
        stepStatus = data.getStepStatus() == null ? "0" : data.getStepStatus().toString();
        reason = data.getReason();
        userId = data.getUserId();
        step = data.getStep();
        substep = data.getSubstep();
        picturesPath = data.getPicturesPath();
    }

    /**
     * Re-derived from the status string on each call.
     */
    public ApprovedType getApprovedType() {
        return ApprovedType.fromValue(stepStatus);
    }
}
