/*
 * Base fragment that hands photo taking to a PhotoHandler and forwards lifecycle events, saved
 * state, permission results and picker results to it. The handler is created in onCreate with this
 * fragment as both host and SafeImageListener. Subclasses implement onSafeImagePicked and start a
 * capture with takePhoto(viewId), passing the id of the view the image belongs to.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dorronia.app.android.imagepicker.Image;
import dorronia.app.android.imagepicker.NewImagePicker;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.contractor.PhotoHandler;

public abstract class FragmentBasePhotoPicker extends SignedFragment implements NewImagePicker.IImagePicked, PhotoHandler.SafeImageListener {

    private PhotoHandler photoHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoHandler = new PhotoHandler();
        photoHandler.onCreate(this, savedInstanceState, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        photoHandler.onResume();
    }

    @Override
    public void onPause() {
        // The handler pauses, and below is destroyed, before the fragment's own callback, the
        // reverse of the create and resume order.
        photoHandler.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        photoHandler.onSaveState(outState);
    }

    @Override
    public void onDestroy() {
        photoHandler.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        photoHandler.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onImagesPicked(int viewId, Image image) {
        photoHandler.onImagesPicked(viewId, image);
    }

    protected void takePhoto(int viewId) {
        photoHandler.takePhoto(this, viewId);
    }
}
