/*
 * Static helpers that other code calls to trigger image uploads. startUploading picks the
 * mechanism by API level: a JobScheduler job that needs a network on Android O and later, or a
 * direct start of UploadingImagesService before that. addImage packs the upload details into
 * extras under the service's keys and starts the service with ACTION_ADD_IMAGE.
 */
package dorronia.app.android.mainscreen.contractor.background;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class UploadingImagesServiceCalls {

	/**
	 * A fixed id, so only one upload job can be pending at a time.
	 */
	private static final int JOB_ID = 1;


	public static void startUploading(Context context) {
		// From O on, background service starts are restricted, so the job scheduler runs the pass
		// once any network is available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			JobInfo job = scheduler.getPendingJob(JOB_ID);
			// Skipping when a job is already pending keeps repeated calls from replacing it with a
			// new one.
			if (job == null) {
				ComponentName serviceComponent = new ComponentName(context, JobImageUploadingService.class);
				JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceComponent)
						.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
				scheduler.schedule(builder.build());
			}
		} else {
			Intent intent = new Intent(context, UploadingImagesService.class);
			intent.setAction(UploadingImagesService.ACTION_PERFORM_UPLOADING);
			context.startService(intent);
		}
	}

	/**
	 * Asks the service to queue the image and upload it as soon as possible
	 *   (checking for connection state inside).
	 */
	public static void addImage(Context context, int method, long userId, long orderId, String path) {
		// These keys must match those read by parseImageFileInfo. A negative method or id, or an
		// empty path, gets the image rejected there.
		Bundle extras = new Bundle();
		extras.putInt(UploadingImagesService.EXTRA_METHOD, method);
		extras.putLong(UploadingImagesService.EXTRA_USER_ID, userId);
		extras.putLong(UploadingImagesService.EXTRA_ORDER_ID, orderId);
		extras.putString(UploadingImagesService.EXTRA_IMAGE_PATH, path);

		Intent intent = new Intent(context, UploadingImagesService.class);
		intent.setAction(UploadingImagesService.ACTION_ADD_IMAGE);
		intent.putExtras(extras);
		context.startService(intent);
	}
}
