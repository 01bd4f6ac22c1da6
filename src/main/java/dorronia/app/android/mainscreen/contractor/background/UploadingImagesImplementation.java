/*
 * Keeps a persistent queue of images waiting to be uploaded for orders, and works through it.
 * Entries are stored as a JSON list in private SharedPreferences, with only @Expose fields
 * serialized. Each add or remove rereads the stored list, changes a copy and writes it back.
 * uploadOrSchedule is the entry point for both services: with a connection it tries every queued
 * image and drops each success from storage. If any upload fails, or there is no connection, it
 * sets an hourly inexact alarm that restarts UploadingImagesService with ACTION_PERFORM_UPLOADING.
 */
package dorronia.app.android.mainscreen.contractor.background;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.contractor.models.UploadInProgressImageResponse;
import dorronia.app.android.model.ConcurrentUser;
import dorronia.app.android.services.http.HttpResponse;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.NetworkConnection;

public class UploadingImagesImplementation {

	public static final String TAG = UploadingImagesImplementation.class.getSimpleName();

	/**
	 * Request code of the retry PendingIntent, shared by every call to scheduleUploading.
	 */
	private static final int RQ_CODE = 19;
	private static final long REPEATING_PERIOD = TimeUnit.HOURS.toMillis(1L);

	private static final String IMAGES_PREFERENCES = "images_preferences";
	private static final String KEY_STORAGE_VERSION = "version";
	private static final String KEY_IMAGES = "images";
	private static final int CURRENT_VERSION = 1;

	private Context mContext;
	private Gson mGson;

	public UploadingImagesImplementation(Context context) {
		mContext = context;
	}

	void uploadOrSchedule() {
		if (NetworkConnection.isConnected(mContext)) {
			uploadImages();
		} else {
			scheduleUploading();
		}
	}

	private void scheduleUploading() {
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(mContext, UploadingImagesService.class);
		intent.setAction(UploadingImagesService.ACTION_PERFORM_UPLOADING);

		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code and intent
		// before creating a new one, so repeated scheduling leaves one live retry intent.
		PendingIntent pendingIntent = PendingIntent.getService(mContext, RQ_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// The first attempt comes about an hour from now and then roughly every hour; RTC_WAKEUP
		// wakes the device, and inexact timing lets the system batch the alarm.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + REPEATING_PERIOD,
				REPEATING_PERIOD,
				pendingIntent);
	}

	private void uploadImages() {
		// This iterates a snapshot read once. Because removeImageFromQueue rereads storage for
		// each success, an image added during the pass stays queued.
		Collection<ImageFile> images = getImagesCollection();
		if (!images.isEmpty()) {
			Log.d(TAG, "Connection is available, starting uploading...");
		}
		boolean hasFailedUploads = false;
		for (ImageFile image : images) {
			boolean result = uploadImage(image);
			if (result) {
				Log.d(TAG, "uploadImages: image has been uploaded successfully: " + image.toString());
				removeImageFromQueue(image);
			} else {
				hasFailedUploads = true;
			}
		}
		// A single failure is enough to schedule a retry for everything still queued.
		if (hasFailedUploads) {
			Log.d(TAG, "uploadImages: not all images has been uploaded, scheduling them to be uploaded later");
			scheduleUploading();
		}
	}

	void addImageToQueue(ImageFile image) {
		Collection<ImageFile> images = getImagesCollection();
		Log.d(TAG, "addImageToQueue: old collection: " + images.toString());
		// Duplicates follow ImageFile.equals, which ignores method, so the same path for the same
		// user and order is queued only once.
		if (images.contains(image)) {
			Log.d(TAG, "addImageToQueue: image '" + image + "' already exists in collection! breaking.");
			return;
		}

		images = new ArrayList<>(images);
		images.add(image);
		Log.d(TAG, "addImageToQueue: updated collection: " + images);
		saveImagesCollection(images);
	}

	private void removeImageFromQueue(ImageFile image) {
		Collection<ImageFile> images = getImagesCollection();
		if (!images.contains(image)) {
			return;
		}
		images = new ArrayList<>(images);
		images.remove(image);

		saveImagesCollection(images);
	}

	private boolean uploadImage(ImageFile image) {
		File file = new File(image.path);
		// A missing file cannot be uploaded, so it counts as done and leaves the queue instead of
		// being retried.
		if (!file.exists()) {
			Log.e(TAG, "uploadImage: file not found - " + image.path + "!");
			return true;
		}

		ConcurrentUser currentUser = UserManager.getInstance().getMultithreadingUser(mContext);
		// With no user or session the entry stays queued and a retry is scheduled.
		if (currentUser == null || currentUser.getUserId() == null || TextUtils.isEmpty(currentUser.getSessionId())) {
			Log.e(TAG, "uploadImage: User not found. Images can't be uploaded right now!");
			return false;
		}
		// getUserId was null-checked above and is unboxed here. An image queued under another user
		// stays queued until a pass runs with that user logged in.
		if (currentUser.getUserId() != image.userId) {
			Log.e(TAG, "uploadImage: This image doesn't belong to current user so it can't be uploaded now: " + image.path);
			return false;
		}

		try {
			doUploadImage(currentUser, image);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "uploadImage: Failed image uploading. The next attempt will be performed later.", e);
			return false;
		}
	}

	@SuppressLint("ApplySharedPref")
	private void saveImagesCollection(Collection<ImageFile> images) {
		// commit writes synchronously on this background thread, so the queue is on disk before
		// the next read.
		final String json = getGson().toJson(images);
		getImagesPreferences().edit()
				.putString(KEY_IMAGES, json)
				.putInt(KEY_STORAGE_VERSION, CURRENT_VERSION)
				.commit();
	}

	private Collection<ImageFile> getImagesCollection() {
		final SharedPreferences prefs = getImagesPreferences();
		prefs.getInt(KEY_STORAGE_VERSION, CURRENT_VERSION);
		// A missing key defaults to an empty JSON list, which yields an empty collection.
		String value = prefs.getString(KEY_IMAGES, "[]");

		Type type = new TypeToken<List<ImageFile>>() {}.getType();
		// The TypeToken keeps the element type so that Gson builds ImageFile objects.
		return getGson().fromJson(value, type);
	}

	private Gson getGson() {
		if (mGson == null) {
			// Created lazily; only fields marked @Expose are written and read.
			mGson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation()
					.create();
		}
		return mGson;
	}

	private SharedPreferences getImagesPreferences() {
		return mContext.getSharedPreferences(IMAGES_PREFERENCES, Context.MODE_PRIVATE);
	}

	@Nullable
	ImageFile parseImageFileInfo(Bundle bundle) {
		if (bundle == null) {
			Log.e(TAG, "parseImageFileInfo: Bundle must not be null!");
			return null;
		}

		// Defaults of -1 and an empty path mark missing extras, which the check below rejects.
		// Example: an intent without order_id gives orderId -1, and null is returned.
		int method = bundle.getInt(UploadingImagesService.EXTRA_METHOD, -1);
		long userId = bundle.getLong(UploadingImagesService.EXTRA_USER_ID, -1L);
		long orderId = bundle.getLong(UploadingImagesService.EXTRA_ORDER_ID, -1L);
		String path = bundle.getString(UploadingImagesService.EXTRA_IMAGE_PATH, "");

		if (method < 0 || orderId < 0 || userId < 0 || TextUtils.isEmpty(path)) {
			Log.e(TAG, "Both order_id and image_path must be specified!");
			return null;
		}

		return new ImageFile(method, userId, orderId, path);
	}

	private void doUploadImage(ConcurrentUser user, ImageFile image) throws Exception {
		Log.d(TAG, "doUploadImage: " + image);
		boolean error;
		// METHOD_BEFORE uses the in-progress endpoint and also needs response data; METHOD_AFTER
		// only needs a non-null response.
		if (image.method == UploadingImagesService.METHOD_BEFORE) {
			HttpResponse<UploadInProgressImageResponse> response = ServicesApi.getInstance().uploadInProgressImage(image.orderId, user.getSessionId(), new File(image.path));
			error = response == null || response.getData() == null;
		} else if (image.method == UploadingImagesService.METHOD_AFTER) {
			error = ServicesApi.getInstance().uploadPicturesAfter(image.orderId, user.getSessionId(), new File(image.path)) == null;
		} else {
			// Any other method value sends nothing and counts as uploaded, so the entry leaves the
			// queue.
			error = false;
		}

		if (error) {
			// uploadImage catches this and returns false, which keeps the entry queued.
			throw new Exception("Can't upload image!");
		} else {
			Log.d(TAG, "doUploadImage: completed - " + image);
		}
	}

	/**
	 * One queued upload: which endpoint to use, the owner, the order and the local file path.
	 */
	static class ImageFile {

		@Expose int method;
		@Expose long userId;
		@Expose long orderId;
		@Expose String path;

		ImageFile(int method, long userId, long orderId, String path) {
			this.method = method;
			this.userId = userId;
			this.orderId = orderId;
			this.path = path;
		}

		@Override
		public boolean equals(Object o) {
			// Equality and hashCode both use userId, orderId and path only, so the two stay
			// consistent; method plays no part.
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			ImageFile imageFile = (ImageFile) o;

			if (userId != imageFile.userId) return false;
			if (orderId != imageFile.orderId) return false;
			return path != null ? path.equals(imageFile.path) : imageFile.path == null;
		}

		@Override
		public int hashCode() {
			int result = (int) (userId ^ (userId >>> 32));
			result = 31 * result + (int) (orderId ^ (orderId >>> 32));
			result = 31 * result + (path != null ? path.hashCode() : 0);
			return result;
		}

		@Override
		public String toString() {
			return "ImageFile{" +
					"method=" + method +
					", userId=" + userId +
					", orderId=" + orderId +
					", path='" + path + '\'' +
					'}';
		}
	}
}
