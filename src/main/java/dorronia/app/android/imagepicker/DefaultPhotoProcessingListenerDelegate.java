package dorronia.app.android.imagepicker;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.activities.Progressable;
import dorronia.app.android.activities.ShowText;

/**
 * Default UI reaction to photo processing: the host's loader while it runs and a toast when it
 * fails. Hosts that are not Progressable or ShowText get nothing.
 */
public class DefaultPhotoProcessingListenerDelegate implements IPhotoCallbacks
{
    //region VARIABLES
    private Activity mActivity;
    //endregion

    //region CONSTRUCTORS
    public DefaultPhotoProcessingListenerDelegate(Activity activity)
    {
        mActivity = activity;
    }
    //endregion

    //region OVERRIDES
    @Override
    public void onPhotoCaptured(List<File> files)
    {
    }

    @Override
    public void onStartPhotoProcessing()
    {
        if (mActivity instanceof Progressable)
            ((Progressable) mActivity).startAnimation(R.string.loading);
    }

    @Override
    public void onFinishPhotoProcessing()
    {
        if (mActivity instanceof Progressable)
            ((Progressable) mActivity).stopAnimation();
    }

    @Override
    public void onPhotoError(int errorCode)
    {
        // A cancel (5) is not shown.
        if (errorCode == 3 && mActivity instanceof ShowText)
            ((ShowText) mActivity).showError(R.string.err_cant_create_photo);
    }

    @Override
    public void onThumbnailCaptured(Bitmap thumb)
    {
    }
    //endregion
}
