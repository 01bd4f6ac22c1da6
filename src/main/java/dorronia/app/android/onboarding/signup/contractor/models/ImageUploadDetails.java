/*
 * Describes one image step of onboarding: a stored picture reference, the status and reason
 * inherited from BaseStepDetails, an upload call and a float loaded value that callers set. It is
 * built either from a cached Realm row or, when the cache is null, as an approved step with empty
 * reason and picture. getPicUrl turns the reference into a URL through Helper, while
 * getOriginalPicURL returns it unchanged.
 */
package dorronia.app.android.onboarding.signup.contractor.models;

import retrofit2.Call;

import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.realm.ImageUploadDetailsRealm;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.ValidationException;
import dorronia.app.android.utils.entities.Validator;

public class ImageUploadDetails extends BaseStepDetails implements Validator {

    private String picUrl;
    private Call cb;
    private float loaded;

    public void setCb(Call cb) {
        this.cb = cb;
    }

    public void setLoaded(float loaded) {
        this.loaded = loaded;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * A null cache yields APPROVED with empty strings rather than nulls, so validate still passes
     * for it.
     */
    public ImageUploadDetails(ImageUploadDetailsRealm cachedStepInfo) {
        if (cachedStepInfo != null) {
            this.stepStatus = cachedStepInfo.getApprovedType();
            this.reason = cachedStepInfo.getReason();
            this.picUrl = cachedStepInfo.getPicUrl();

        } else {
            this.stepStatus = ApprovedType.APPROVED;
            this.reason = "";
            this.picUrl = "";
        }
    }

    public ImageUploadDetails() {
    }

    public String getPicUrl() {
        return Helper.getUploadUrl(picUrl);
    }

    public String getOriginalPicURL() {
        return picUrl;
    }

    @Override
    public void validate() throws ValidationException {
        // The constants sit on the left of equals, so a null stepStatus counts as passed and then
        // requires picUrl; only NOT_PASSED and HIDDEN steps may lack a picture.
        if (!ApprovedType.NOT_PASSED.equals(stepStatus) && !ApprovedType.HIDDEN.equals(stepStatus)) {
            if (picUrl == null)
                throw new ValidationException("pic url can't be null if step is passed");
        }
    }

    public Call getCb() {
        return cb;
    }

    public float getLoaded() {
        return loaded;
    }

    @Override
    public String toString() {
        return "ImageUploadDetails{" +
                "picUrl='" + picUrl + '\'' +
                ", cb=" + cb +
                ", loaded=" + loaded +
                '}';
    }
}
