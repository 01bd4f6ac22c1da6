/*
 * Lets the user pick one image from the camera or a gallery app through a fragment with no UI of
 * its own that removes itself when done, and offers helpers that run images through
 * ImageProcessingTask. start adds the fragment, and onCreate shows a source dialog. The chosen
 * button launches an activity for result with the caller's request code tagged by a camera or
 * gallery bit. onActivityResult reads the tag and strips it back to the caller's code. It then
 * hands an Image to the IImagePicked listener, which is a fragment found by tag or else the host
 * activity, and removes the fragment. Camera shots go to a cache file named from an id stored in
 * the arguments, so the name survives recreation.
 */
package dorronia.app.android.imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.PostCalls;

public class NewImagePicker extends Fragment
{
    //region CONSTANTS
    public static final String TAG = "NewImagePicker";
    /**
     * Tag of the fragment that receives the result; an empty or null value means the host
     * activity.
     */
    private static final String ARG_TARGET = "TARGET";
    private static final String ARG_RQ_CODE = "RQ_CODE";
    /**
     * Creation time in milliseconds, used to name this picker's photo file.
     */
    private static final String ARG_FILE_ID = "FILE_ID";
    /**
     * Cap on files in the images cache directory, enforced by one deletion per camera launch.
     */
    private static final int MAX_FILES_IN_CACHE = 10;
    //endregion

    //region VARIABLES
    private PostCalls mPostCalls = new PostCalls();
    private AlertDialog mDialog;
    /**
     * Saved-state flag that makes a recreated picker show the dialog again.
     */
    private static final String STATE_DIALOG_SHOWN = "DIALOG_SHOWN";

    //endregion

    //region CONSTANTS
    private static final int RQ_CAMERA = 0x00000040;
    private static final int RQ_GALLERY = 0X00000080;
    //endregion

    //region INTERFACES
    public interface IImagePicked
    {
        void onImagesPicked(int requestCode, Image image);
    }

    public interface IProcessResult
    {
        void onResult(int requestCode, ArrayList<Image> images);
    }
    //endregion

    //region CONSTRUCTORS
    public NewImagePicker()
    {

    }
    //endregion

    //region PUBLIC FUNCTIONS
    public static void start(Activity listener, int requestCode)
    {
        // An empty target tag makes results go to the activity.
        NewImagePicker picker = newInstance("", requestCode);
        listener.getFragmentManager().beginTransaction().add(picker, TAG).commit();
    }

    public static void start(Fragment listener, int requestCode)
    {
        // The caller fragment's tag is stored so that getListener can find it again; a null tag
        // falls back to the activity there.
        NewImagePicker picker = newInstance(listener.getTag(), requestCode);
        listener.getFragmentManager().beginTransaction().add(picker, TAG).commit();
    }

    @Nullable
    public static ImageProcessingTask processImage(Activity activity, final int requestCode, final ArrayList<Image> images,
                                                   final IProcessResult listener, final IPhotoCallbacks callbacks)
    {
        // Returns null without starting anything when there is nothing to process.
        if (images == null || images.size() == 0)
            return null;

        // Fixed settings: maximum dimension 2400 and transform on.
        ImageProcessingTask asyncTask = new ImageProcessingTask(activity, images, 2400, true, new IPhotoCallbacks()
        {
            @Override
            public void onPhotoCaptured(List<File> files)
            {
                callbacks.onPhotoCaptured(files);
            }

            @Override
            public void onStartPhotoProcessing()
            {
                callbacks.onStartPhotoProcessing();
            }

            @Override
            public void onFinishPhotoProcessing()
            {
                callbacks.onFinishPhotoProcessing();
                // Runs after the caller's finish callback, with the same list that was passed in
                // and the code reduced to its low 6 bits, so 69 becomes 5 and 5 stays 5. It also
                // runs after errors 3 or 5, because the task sends the finish callback after
                // those.
                listener.onResult(unpackOriginRequestCode(requestCode), images);
            }

            @Override
            public void onPhotoError(int errorCode)
            {
                callbacks.onPhotoError(errorCode);
            }

            // Thumbnails are not forwarded.
            @Override
            public void onThumbnailCaptured(Bitmap thumb)
            {
            }
        });

        asyncTask.execute();
        return asyncTask;
    }

    @Nullable
    public static ImageProcessingTask processImage(Activity activity, final int requestCode, final Image image,
                                                   final IProcessResult listener, final IPhotoCallbacks callbacks)
    {
        // Wraps the single image in a one-item list, which the result listener then receives.
        ArrayList<Image> images = new ArrayList<>();
        images.add(image);
        return processImage(activity, requestCode, images, listener, callbacks);
    }

    public static Uri getImageUri(Image image)
    {
        String uri = image.getFilePath();

        // The bundled placeholder drawable keeps its resource URI. Any other string with a
        // scheme is parsed as a URI, and everything else is treated as a plain path.
        if (uri.equals(Uri.parse("android.resource://dorronia.app.android/" + R.drawable.no_professor_for_now).toString()))
            return Uri.parse("android.resource://dorronia.app.android/" + R.drawable.no_professor_for_now);
        else if (Uri.parse(uri).getScheme() != null)
            return Uri.parse(uri);

        // A bare path becomes a file URI.
        return Uri.fromFile(new File(uri));
    }
    //endregion

    //region OVERRIDES
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The caller's code from start, which is later tagged with the source bit.
        final int requestCode = getArguments().getInt(ARG_RQ_CODE);

        // The dialog is shown on first creation, and again on recreation if it was still open.
        if (savedInstanceState == null || savedInstanceState.getBoolean(STATE_DIALOG_SHOWN))
        {
            AlertDialog.Builder builder = Helper.getBuilder(getActivity());
            builder.setMessage(R.string.select_source);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();

                    try
                    {
                        // Trims the cache before a new photo is taken; any failure here or in
                        // startCamera shows a toast and closes the picker.
                        deleteOldestImageFromCache();
                        startCamera(requestCode);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getActivity(), R.string.err_cant_create_photo, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        destroySelf();
                    }
                }
            });
            builder.setNegativeButton(R.string.explorer, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    // startGallery handles its own failures.
                    startGallery(requestCode);
                }
            });
            builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    destroySelf();
                }
            });
            // Kept so that onSaveInstanceState can tell whether the dialog is still showing.
            mDialog = builder.create();
            mDialog.show();

            // Clears any leftover file at this picker's photo path while no source has been chosen
            // yet; getPhotoFile also creates the images directory.
            if (getPhotoFile().exists())
                getPhotoFile().delete();
        }
    }

    private void deleteOldestImageFromCache()
    {
        File cacheLocation = new File(getActivity().getCacheDir(), "images");

        if (cacheLocation.exists())
        {
            File[] files = cacheLocation.listFiles();
            // With 10 or more files, the one with the oldest modification time is deleted, one per
            // call, so 10 files become 9 and the new photo brings the count back to 10.
            if (files.length >= MAX_FILES_IN_CACHE)
            {
                // Collections.min with this comparator picks the smallest lastModified, and on
                // ties the first file listed wins.
                File lastUsed = Collections.min(Arrays.asList(files), new Comparator<File>()
                {
                    public int compare(File file1, File file2)
                    {
                        return compareLong(file1.lastModified(), file2.lastModified());
                    }
                });

                lastUsed.delete();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString("STUB!", "LAUNCHED!");
        // This is false once a button has been pressed, since each button cancels the dialog, so a
        // picker recreated while the camera or gallery is open waits for its result instead of
        // asking again.
        outState.putBoolean(STATE_DIALOG_SHOWN, mDialog != null && mDialog.isShowing());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // destroySelf runs its removal through mPostCalls, which receives the fragment's resume,
        // pause and destroy events here.
        mPostCalls.onResume();
    }

    @Override
    public void onPause()
    {
        mPostCalls.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        mPostCalls.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera is checked first, so a code with both bits set counts as camera; a result that is
        // not OK, or that has neither bit, delivers nothing.
        if (isCameraResponse(requestCode) && resultCode == Activity.RESULT_OK)
            handleCameraResponse(unpackOriginRequestCode(requestCode), data);
        else if (isGalleryResponse(requestCode) && resultCode == Activity.RESULT_OK)
            handleGalleryResponse(unpackOriginRequestCode(requestCode), data);

        // Every result, including a cancel, ends the picker.
        destroySelf();
    }
    //endregion

    //region PRIVATE FUNCTIONS
    private void handleCameraResponse(int requestCode, Intent data)
    {
        // The intent data is not used; the photo was written to the file passed as EXTRA_OUTPUT in
        // startCamera.
        getListener().onImagesPicked(requestCode, new Image(getPhotoFile().getAbsolutePath()));
    }

    private void handleGalleryResponse(int requestCode, Intent data)
    {
        try
        {
            Uri selectedImage = data.getData();

            // A missing URI leads to the same toast as other failures, and the listener is not
            // called.
            if (selectedImage == null)
                throw new NullPointerException();

            String path = selectedImage.toString();
            // The gallery URI string is passed together with this picker's photo file path; a
            // failed cast in getListener also ends up in the catch.
            getListener().onImagesPicked(requestCode, new Image(path, getPhotoFile().getAbsolutePath()));
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), R.string.err_no_result_from_gallery, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        Log.d("Hi", "data");
    }
    //endregion

    //region PRIVATE STATIC FUNCTIONS
    private static NewImagePicker newInstance(String tag, int requestCode)
    {
        Bundle args = new Bundle();
        args.putString(ARG_TARGET, tag);
        args.putInt(ARG_RQ_CODE, requestCode);
        // Each picker gets its own photo file name from this id, and because arguments survive
        // recreation the name stays the same.
        args.putLong(ARG_FILE_ID, System.currentTimeMillis());

        NewImagePicker fragment = new NewImagePicker();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A failure here reaches the camera button's handler, which tells the user and closes the
     * picker.
     */
    private void startCamera(int requestCode) throws IOException
    {
        // Setting up intent
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // Setting up photo file
        File photoFile = getPhotoFile();

        // The file is created before FileProvider builds its content URI.
        if (!photoFile.exists())
            photoFile.createNewFile();

        // The authority string has to match the FileProvider declared by the app, or getUriForFile
        // throws.
        Uri photoUri = FileProvider.getUriForFile(getActivity(), "dorronia.app.android.provider", getPhotoFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // On API 21 and below the URI is also set as clip data with read and write grant flags, so
        // that the camera app gets permission to write the file.
        if (Build.VERSION.SDK_INT <= 21)
        {
            intent.setClipData(ClipData.newRawUri("", photoUri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Example: request code 5 is sent as 69.
        startActivityForResult(intent, addCameraRequestCode(requestCode));
    }

    private void startGallery(int requestCode)
    {
        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // If no activity can handle this intent, the exception is reported with a toast and
            // the picker closes.
            startActivityForResult(intent, addGalleryRequestCode(requestCode));
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), R.string.err_no_result_from_gallery, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            destroySelf();
        }
    }

    private void destroySelf()
    {
        mPostCalls.call(new Runnable()
        {
            @Override
            public void run()
            {
                // Removes this fragment through a transaction; no result is sent from here.
                getFragmentManager().beginTransaction().remove(NewImagePicker.this).commit();
            }
        });
    }

    private File getPhotoFile()
    {
        final long fileId = getArguments().getLong(ARG_FILE_ID);
        File cacheLocation = new File(getActivity().getCacheDir(), "images");

        if (!cacheLocation.exists())
            cacheLocation.mkdir();

        // The path is cache/images/photo<id>.jpg, with the id taken from ARG_FILE_ID.
        return new File(cacheLocation, "photo" + fileId + ".jpg");
    }

    private IImagePicked getListener()
    {
        String targetId = getArguments().getString(ARG_TARGET);

        // The tagged fragment or the activity must implement IImagePicked, or the cast throws
        // ClassCastException.
        if (targetId != null && !targetId.isEmpty())
            return (IImagePicked) getFragmentManager().findFragmentByTag(targetId);
        else
            return (IImagePicked) getActivity();
    }

    private static int addCameraRequestCode(int requestCode)
    {
        return requestCode | RQ_CAMERA;
    }

    private static int addGalleryRequestCode(int requestCode)
    {
        // Example: 5 | 0x80 = 133, which unpacks back to 5.
        return requestCode | RQ_GALLERY;
    }

    private int compareLong(long x, long y)
    {
        // Gives ascending order of the two values as -1, 0 or 1.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    private static boolean isCameraResponse(int code)
    {
        return (code & RQ_CAMERA) != 0;
    }

    private static boolean isGalleryResponse(int code)
    {
        return (code & RQ_GALLERY) != 0;
    }

    // Keeps only the low 6 bits that carry the caller's original request code
    private static int unpackOriginRequestCode(int code)
    {
        return code & 0x3f;
    }
    //endregion
}
