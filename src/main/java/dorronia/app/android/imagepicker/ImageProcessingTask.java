/*
 * Runs image processing in ImageProcessingService through a bound-service Messenger exchange and
 * reports progress to an IPhotoCallbacks. execute binds the service. Once it is connected, one
 * message with what 1 carries the image list, transform flag and maximum dimension, and names a
 * local Messenger as its reply target. The reply lands in CallbackHandler, which reports an error
 * if arg1 is nonzero, then the finish callback, then unbinds and detaches itself. The task and its
 * handler share one SafeUnbinder, so whichever of them unbinds first does the real unbind and the
 * other's call does nothing.
 */
package dorronia.app.android.imagepicker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

public class ImageProcessingTask
{
    //region VARIABLES
    private Activity mActivity;
    /**
     * Messenger to the bound service, set only while connected; while it is set, execute does
     * nothing.
     */
    private Messenger mMessenger;
    /**
     * Sent to the service as replyTo so that its replies reach mCallbackHandler.
     */
    private Messenger mCallbackMessenger;
    private CallbackHandler mCallbackHandler;
    private IPhotoCallbacks mCallback;
    private SafeUnbinder mSafeUnbinder;
    private ArrayList<Image> mFiles;
    private int mMaxDimension;
    private boolean mTransform;
    //endregion

    //region CONSTRUCTORS
    ImageProcessingTask(Activity activity, List<Image> files, int maxDimension, boolean transform, IPhotoCallbacks callback)
    {
        mActivity = activity;
        mCallback = callback;
        // Copied into an ArrayList because the list is later put into a Bundle as a Serializable.
        mFiles = new ArrayList<>(files);
        mMaxDimension = maxDimension;
        mTransform = transform;

        // mConnection is a field initializer, which Java runs before this constructor body, so it
        // is already set here.
        mSafeUnbinder = new SafeUnbinder(activity, mConnection);
        mCallbackHandler = new CallbackHandler(mCallback, mSafeUnbinder);
        mCallbackMessenger = new Messenger(mCallbackHandler);
    }
    //endregion

    //region PUBLIC FUNCTIONS
    public void execute()
    {
        // Once connected, a second call does not bind again.
        if (mMessenger != null)
            return;

        Intent intent = new Intent(mActivity, ImageProcessingService.class);
        mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void destroy(boolean deliverCancel)
    {
        if (mCallback != null && deliverCancel)
        {
            // A cancel is reported as error code 5 followed by the finish callback, the same order
            // the handler uses for a failed reply.
            mCallback.onPhotoError(5);
            mCallback.onFinishPhotoProcessing();
        }

        // Later service replies are ignored once the task is destroyed.
        if (mCallbackHandler != null)
            mCallbackHandler.destroy();

        // The unbinder is shared with the handler, so this does nothing if the handler already
        // unbound after a reply.
        if (mSafeUnbinder != null)
            mSafeUnbinder.unbind();

        mSafeUnbinder = null;
        mActivity = null;
        mCallback = null;
    }
    //endregion

    //region SERVICE CONNECTION
    private ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            mMessenger = new Messenger(service);

            // What 1 is the request; the handler treats a what-1 reply with a nonzero arg1 as a
            // failure.
            Message msg = Message.obtain(null, 1, 0, 0);

            Bundle b = new Bundle();
            // Lets the Serializable Image objects be resolved when the Bundle is unpacked.
            b.setClassLoader(Image.class.getClassLoader());
            b.putSerializable("IMAGES", mFiles);
            b.putBoolean("TRANSFORM", mTransform);
            b.putInt("MAX_DIMENSION", mMaxDimension);
            msg.setData(b);

            msg.replyTo = mCallbackMessenger;

            try
            {
                mMessenger.send(msg);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // No reply will come, so a failure reply is queued locally to end the processing.
                mCallbackHandler.sendMessage(Message.obtain(null, 1, 1, 0));
            }

            // Called after the send, whether or not it succeeded.
            mCallback.onStartPhotoProcessing();
        }

        public void onServiceDisconnected(ComponentName className)
        {
            // Only the outgoing Messenger is dropped; the binding and the callbacks stay in place.
            mMessenger = null;
        }
    };
    //endregion

    //region SAFE UNBINDER
    private static class SafeUnbinder
    {
        //region VARIABLES
        private Activity mActivity;
        private ServiceConnection mConnection;
        //endregion

        //region CONSTRUCTORS
        SafeUnbinder(Activity activity, ServiceConnection connection)
        {
            mActivity = activity;
            mConnection = connection;
        }
        //endregion

        //region FUNCTIONS
        void unbind()
        {
            // After the first unbind both fields are null, so later calls return here and
            // unbindService runs at most once.
            if (mActivity == null || mConnection == null)
                return;

            try
            {
                // An exception from unbindService is only logged, and the fields are still cleared
                // below.
                mActivity.unbindService(mConnection);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            mActivity = null;
            mConnection = null;
        }
        //endregion
    }
    //endregion

    //region CALLBACK HANDLER
    private static class CallbackHandler extends Handler
    {
        //region VARIABLES
        private IPhotoCallbacks mCallback;
        private SafeUnbinder mUnbinder;
        //endregion

        //region CONSTRCUTORS
        CallbackHandler(IPhotoCallbacks callback, SafeUnbinder unbinder)
        {
            mCallback = callback;
            mUnbinder = unbinder;
        }
        //endregion

        //region OVERRIDES
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 1:
                    if (isDestroyed())
                        return;

                    // A nonzero arg1 marks failure: the caller sees error code 3, and then the
                    // finish callback in both cases.
                    if (msg.arg1 != 0)
                        mCallback.onPhotoError(3);

                    mCallback.onFinishPhotoProcessing();
                    // Detaching after one reply means that a repeated or late reply is dropped by
                    // the isDestroyed check.
                    destroy();
                    break;

                default:
                    break;
            }
        }
        //endregion

        //region FUNCTIONS
        void destroy()
        {
            if (isDestroyed())
                return;

            if (mUnbinder != null)
                mUnbinder.unbind();

            mCallback = null;
            mUnbinder = null;
        }

        boolean isDestroyed()
        {
            // Either field being null counts as destroyed, so destroy clears both and repeated
            // calls do nothing.
            return (mUnbinder == null || mCallback == null);
        }
        //endregion
    }
    //endregion
}
