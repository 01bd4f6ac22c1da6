/*
 * Coordinates taking a photo from a fragment. takePhoto starts NewImagePicker when the camera is
 * available, or asks for permissions first, and onRequestPermissionsResult retries with the stored
 * pick id once they are granted. Picked images arrive in onImagesPicked, are handed to postCalls
 * and processed through NewImagePicker.processImage, after which the SafeImageListener is told.
 * The owning fragment must forward onCreate, onResume, onPause, onSaveState and onDestroy.
 * onCreate must run before onImagesPicked because it creates postCalls.
 */
package dorronia.app.android.mainscreen.contractor;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

import dorronia.app.android.R;
import dorronia.app.android.imagepicker.DefaultPhotoProcessingListenerDelegate;
import dorronia.app.android.imagepicker.IPhotoCallbacks;
import dorronia.app.android.imagepicker.Image;
import dorronia.app.android.imagepicker.ImageProcessingTask;
import dorronia.app.android.imagepicker.NewImagePicker;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.utils.PermissionUtils;
import dorronia.app.android.utils.PostCalls;

public class PhotoHandler implements NewImagePicker.IImagePicked {

    /**
     * Request code that marks the camera permission prompt, so onRequestPermissionsResult ignores
     * results for any other request.
     */
    final int CAMERA_STORAGE_REQUEST = 10000;
    private static final String KEY_PICK_ID = "PICK_ID";

    private PostCalls postCalls;

    /**
     * -1 means no pick has started. The value is saved in onSaveState and restored in onCreate, so
     * a retry after the permission prompt reuses the same id.
     */
    private int imagePickId = -1;
    private SafeImageListener listener;

    private SignedFragment fragment;

    private ImageProcessingTask imageTask;
    private IPhotoCallbacks photoCallbacks;

    public void takePhoto(Fragment fragment, int imagePickId) {
        // Stored before the permission check because the permission callback carries no pick id
        // and calls takePhoto again with this field.
        this.imagePickId = imagePickId;
        if (PermissionUtils.isCameraAvailable(fragment.getActivity()))
            NewImagePicker.start(fragment, imagePickId);
        else
            PermissionUtils.askCameraPermissions(fragment, CAMERA_STORAGE_REQUEST);
    }

    public void onCreate(final SignedFragment fragment, Bundle savedInstanceState, SafeImageListener imageListener) {

        if (savedInstanceState != null)
            imagePickId = savedInstanceState.getInt(KEY_PICK_ID, -1);

        this.listener = imageListener;
        postCalls = new PostCalls();
        this.fragment = fragment;
        postCalls.call(new Runnable() {
            @Override
            public void run() {
                photoCallbacks = new DefaultPhotoProcessingListenerDelegate(fragment.getActivity());
            }
        });
    }


    @Override
    public void onImagesPicked(final int requestCode, final Image image) {
        postCalls.call(new Runnable() {
            @Override
            public void run() {
                processImage(requestCode, image);
            }
        });
    }


    public void onResume() {
        postCalls.onResume();

    }

    public void onPause() {
        postCalls.onPause();
    }

    public void onDestroy() {
        postCalls.onDestroy();
        if (imageTask != null)
            imageTask.destroy(false);

        imageTask = null;
        fragment = null;
    }

    public void onSaveState(Bundle outState) {
        outState.putInt(KEY_PICK_ID, imagePickId);
    }

    public void onRequestPermissionsResult(SignedFragment fragment, int requestCode, int[] grantResults) {
        if (requestCode == CAMERA_STORAGE_REQUEST) {

            boolean granted = true;

            // An empty grantResults array leaves granted true, so the photo is retried.
            for (int g : grantResults) {
                if (g != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                takePhoto(fragment, imagePickId);
            } else {
                fragment.showError(R.string.message_allow_camera_permission, "");
            }
        }
    }


    private void processImage(final int requestCode, final Image image) {
        // Destroying the earlier task first keeps only one processing task alive, and that is the
        // one onDestroy later destroys.
        if (imageTask != null)
            imageTask.destroy(false);

        imageTask = NewImagePicker.processImage(fragment.getActivity(), requestCode, image, new NewImagePicker.IProcessResult() {
                    @Override
                    public void onResult(int resultCode, ArrayList<Image> processedImage) {
                        // Exceptions thrown by the listener are shown to the user through the
                        // fragment with their message instead of propagating.
                        try {

                            if (listener != null)
                                listener.onSafeImagePicked(requestCode, image);
                        } catch (Exception e) {
                            fragment.showError(R.string.err_during_reading_file, e.getMessage());
                        }
                    }
                }, photoCallbacks
        );
    }

    public interface SafeImageListener {
        void onSafeImagePicked(int imagePickId, Image image);
    }

}
