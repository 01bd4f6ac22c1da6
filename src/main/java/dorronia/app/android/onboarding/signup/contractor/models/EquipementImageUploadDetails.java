/*
 * Represents one equipment photo record from onboarding: user, step, substep and a stored picture
 * path, filled either from a cached Realm row or through setters. It reuses the status and reason
 * fields of the parent but keeps the path in its own picturesPath field. Its getPicUrl, setPicUrl,
 * validate and getStepStatus overrides therefore work on that field rather than the parent's
 * picUrl. Its status is taken from the path first, and the stored status is checked only when the
 * path is empty.
 */
package dorronia.app.android.onboarding.signup.contractor.models;

import android.text.TextUtils;

import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.realm.EquipementImageUploadDetailsRealm;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.ValidationException;

public class EquipementImageUploadDetails extends ImageUploadDetails {

    private Integer userId;
    private Integer step;
    private Integer substep;
    /**
     * A stored path, not a full URL; getPicUrl turns it into one through Helper.getUploadUrl.
     */
    private String picturesPath;

    public void setPicturesPath(String picturesPath) {
        this.picturesPath = picturesPath;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public void setSubstep(Integer substep) {
        this.substep = substep;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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
     * Copies every field from the cached row, which is dereferenced directly and so must not be
     * null.
     */
    public EquipementImageUploadDetails(EquipementImageUploadDetailsRealm uploadDetailsRealm) {
        this.stepStatus = uploadDetailsRealm.getApprovedType();
        this.reason = uploadDetailsRealm.getReason();
        this.userId = uploadDetailsRealm.getUserId();
        this.step = uploadDetailsRealm.getStep();
        this.substep = uploadDetailsRealm.getSubstep();
        this.picturesPath = uploadDetailsRealm.getPicturesPath();
    }

    public EquipementImageUploadDetails() {
    }

    @Override
    public String getPicUrl() {
        return Helper.getUploadUrl(picturesPath);
    }

    /**
     * Writes picturesPath, so the inherited getOriginalPicURL keeps returning the parent's picUrl,
     * not this value.
     */
    @Override
    public void setPicUrl(String picUrl) {
        this.picturesPath = picUrl;
    }

    /**
     * Unlike the parent, requires a path whatever the status, so a NOT_PASSED record without a
     * path also throws.
     */
    @Override
    public void validate() throws ValidationException {
        if (picturesPath == null)
            throw new ValidationException("pic url can't be null if step is passed");
    }

    /**
     * A non-empty path wins over any stored status. For example, a null path with a null stored
     * status yields NOT_PASSED, while a null path with a stored status falls back to the parent's
     * getter.
     */
    @Override
    public ApprovedType getStepStatus() {
        if (!TextUtils.isEmpty(picturesPath))
            return ApprovedType.APPROVED;

        if (super.stepStatus == null)
            return ApprovedType.NOT_PASSED;
        return super.getStepStatus();
    }

    @Override
    public String toString() {
        return "EquipementImageUploadDetails{" +
                "userId=" + userId +
                ", step=" + step +
                ", substep=" + substep +
                ", picturesPath='" + picturesPath + '\'' +
                '}';
    }
}
