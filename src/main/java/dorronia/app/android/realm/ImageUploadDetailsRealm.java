/*
 * Keeps an image upload step as a Realm row of picture URL, status and rejection reason. The model
 * constructor fills these, and getApprovedType decodes the stored status.
 */
package dorronia.app.android.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;

/**
 * Realm version of the model ImageUploadDetails class.
 * This class is being used to save ImageUploadDetails data on disk storage
 */
public class ImageUploadDetailsRealm extends RealmObject {

    /**
     * Primary key, never set by the model constructor. It is 0 until setId is called.
     */
    @PrimaryKey
    private long id;

    private String stepStatus;
    private String reason; // rejection reason
    /**
     * Filled from the model's getOriginalPicURL, not from a getter of the same name.
     */
    private String picUrl;

    public void setId(long id) {
        this.id = id;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStepStatus(String stepStatus) {
        this.stepStatus = stepStatus;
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

    public String getPicUrl() {
        return picUrl;
    }

    public ImageUploadDetailsRealm() {
    }

    /**
     * data must not be null. A missing status is stored as "0".
     */
    public ImageUploadDetailsRealm(ImageUploadDetails data) {
        stepStatus = data.getStepStatus() == null ? "0" : data.getStepStatus().toString();
        reason = data.getReason();
        // Only the original picture URL is kept. Nothing else the model may hold about the image
        // is stored.
        picUrl = data.getOriginalPicURL();

    }

    /**
     * Parsed from the stored status string on every call.
     */
    public ApprovedType getApprovedType() {
        return ApprovedType.fromValue(stepStatus);
    }
}
