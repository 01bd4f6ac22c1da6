package dorronia.app.android.imagepicker;

import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

/**
 * Progress of the photo processing started by NewImagePicker.processImage. Error codes: 3 the
 * processing failed, 5 it was cancelled.
 */
public interface IPhotoCallbacks
{
    void onPhotoCaptured(List<File> files);

    void onStartPhotoProcessing();

    void onFinishPhotoProcessing();

    void onPhotoError(int errorCode);

    void onThumbnailCaptured(Bitmap thumb);
}
