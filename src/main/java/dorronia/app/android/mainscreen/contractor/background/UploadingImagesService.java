/*
 * An IntentService that is the non-job entry point for image uploads, handling one intent at a
 * time on its worker thread. ACTION_PERFORM_UPLOADING comes from UploadingImagesServiceCalls and
 * from the hourly retry alarm, and runs a pass over the stored queue. ACTION_ADD_IMAGE parses the
 * extras into an ImageFile, queues it and then tries a pass straight away. The METHOD and EXTRA
 * constants are the shared contract read by UploadingImagesImplementation.
 */
package dorronia.app.android.mainscreen.contractor.background;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import dorronia.app.android.user.UserManager;

public class UploadingImagesService extends IntentService {

	public static final String TAG = UploadingImagesService.class.getSimpleName();

	public static final String ACTION_PERFORM_UPLOADING = "dorronia.app.android.upload";
	public static final String ACTION_ADD_IMAGE = "dorronia.app.android.add_image";

	private UploadingImagesImplementation mImplementation;

	/**
	 * These select the upload endpoint in doUploadImage; any other non-negative value passes
	 * parsing but sends nothing.
	 */
	public static final int METHOD_BEFORE = 1;
	public static final int METHOD_AFTER = 2;

	public static final String EXTRA_IMAGE_PATH = "image_path";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_ORDER_ID = "order_id";

	public UploadingImagesService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		// Makes sure the current user is loaded before any upload is attempted
		UserManager.getInstance().getCurrentUser(getApplicationContext());
		mImplementation = new UploadingImagesImplementation(getApplicationContext());
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		if (intent == null) {
			return;
		}
		Log.d(TAG, "onHandleIntent: Got new action: " + intent.getAction());
		String action = intent.getAction();
		if (ACTION_PERFORM_UPLOADING.equals(action)) {
			mImplementation.uploadOrSchedule();
		} else if (ACTION_ADD_IMAGE.equals(action)) {
			UploadingImagesImplementation.ImageFile image = mImplementation.parseImageFileInfo(intent.getExtras());
			// Missing or invalid extras give null, and the intent is dropped after the error
			// logged during parsing.
			if (image != null) {
				Log.d(TAG, "onHandleIntent: Image file has been parsed from bundle successfully. Adding to queue...");
				mImplementation.addImageToQueue(image);
				// The image is queued before the upload attempt, so a failure or a missing
				// connection leaves it stored for the retry alarm.
				mImplementation.uploadOrSchedule();
			}
		}
	}
}
