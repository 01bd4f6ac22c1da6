package dorronia.app.android.imagepicker;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Bound service used by ImageProcessingTask. A what-1 message carries "IMAGES", "TRANSFORM" and
 * "MAX_DIMENSION"; every image is read from its source, scaled so its longest side is at most
 * MAX_DIMENSION, turned upright from its EXIF orientation when TRANSFORM is set, and written as
 * JPEG to its file path. The what-1 reply has arg1 1 when any image failed, else 0.
 */
public class ImageProcessingService extends Service
{
    //region VARIABLES
    // Work runs off the main thread, one message at a time.
    private HandlerThread mThread;
    private Messenger mMessenger;
    //endregion

    //region OVERRIDES
    @Override
    public void onCreate()
    {
        super.onCreate();
        mThread = new HandlerThread("ImageProcessingService");
        mThread.start();
        mMessenger = new Messenger(new Handler(mThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 1)
                    processImages(msg);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy()
    {
        mThread.quit();
        super.onDestroy();
    }
    //endregion

    //region PRIVATE FUNCTIONS
    private void processImages(Message msg)
    {
        Bundle data = msg.getData();
        data.setClassLoader(Image.class.getClassLoader());
        ArrayList<Image> images = (ArrayList<Image>) data.getSerializable("IMAGES");
        boolean transform = data.getBoolean("TRANSFORM");
        int maxDimension = data.getInt("MAX_DIMENSION");

        boolean failed = false;
        for (Image image : images)
        {
            try
            {
                processImage(image, maxDimension, transform);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                failed = true;
            }
        }

        try
        {
            msg.replyTo.send(Message.obtain(null, 1, failed ? 1 : 0, 0));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void processImage(Image image, int maxDimension, boolean transform) throws IOException
    {
        String path = image.getFilePath();

        // A gallery pick is first copied to the file path, so every image is processed in place.
        if (image.mSourceUri != null)
        {
            InputStream in = getContentResolver().openInputStream(Uri.parse(image.mSourceUri));
            OutputStream out = new FileOutputStream(path);
            try
            {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0)
                    out.write(buffer, 0, read);
            }
            finally
            {
                in.close();
                out.close();
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0)
            throw new IOException("Not an image: " + path);

        // Decodes at the largest power-of-two reduction that still keeps the longest side at
        // least maxDimension; the matrix below does the rest.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= maxDimension)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            throw new IOException("Can't decode " + path);

        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) maxDimension / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        if (transform)
            matrix.postRotate(getRotation(path));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        OutputStream out = new FileOutputStream(path);
        try
        {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        finally
        {
            out.close();
        }
    }

    private static int getRotation(String path) throws IOException
    {
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
        {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
    //endregion
}
