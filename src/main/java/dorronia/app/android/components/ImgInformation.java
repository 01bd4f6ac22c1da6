/*
 * An Information row whose icon reports clicks as an ImageUploadType. The constructor registers
 * this object as the icon's click listener, and onClick forwards the stored step to the
 * OnIconClickListener, doing nothing while no listener is set. setOnImgClickListener sets the
 * listener and the step together; setStep changes only the step.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;

public class ImgInformation extends Information implements View.OnClickListener {

    private OnIconClickListener onImgClickListener;
    private ImageUploadType step;

    public interface OnIconClickListener {
        void onIconClick(ImageUploadType uploadType);
    }

    public void setStep(ImageUploadType s) {
        step = s;
    }

    public ImageUploadType getStep() {
        return step;
    }

    public OnIconClickListener getOnImgClickListener() {
        return onImgClickListener;
    }

    public ImgInformation(Context context) {
        this(context, null);
    }

    public ImgInformation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgInformation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // icon is already bound here, because the Information constructor inflates and binds the
        // layout before returning.
        icon.setOnClickListener(this);
    }

    public void showBar(float percentage) {

    }

    public void hideBar() {
        icon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, and the step passed may be null if none was set.
        if (onImgClickListener != null) onImgClickListener.onIconClick(step);
    }

    public void setOnImgClickListener(OnIconClickListener l, ImageUploadType s) {
        this.onImgClickListener = l;
        this.step = s;
    }

}
