/*
 * Checks and requests Android runtime permissions for location, phone state, microphone, camera,
 * storage and SMS through the support library compat helpers. Check methods return true only when
 * every permission they test is granted. Request methods hand the caller's request code to the
 * system, whose answer arrives in the caller's permission result callback, where
 * isEverythingGranted can test the result array. Read-external-storage is checked or requested
 * only on Jelly Bean and later; on older releases it counts as granted.
 */
package dorronia.app.android.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

	public static final int SMS_PERMISSION_CODE = 300;

	public static boolean isGpsGranted(Context context) {
		// Both fine and coarse location must be granted, so a device that grants only coarse
		// location gets false.
		return ContextCompat.checkSelfPermission(context,   Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				   ContextCompat.checkSelfPermission(context,   Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

    public static boolean isReadPhoneStateGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMicrophoneGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }


	/**
	 * Both location permissions go in one request, so the result callback under requestCode
	 * carries a two-entry result array.
	 */
	public static void askGpsPermissions(Activity activity, int requestCode) {
		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
				requestCode);
	}

    public static void askMicrophonePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO},
                requestCode);
    }

    public static void askReadPhoneState(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                requestCode);
    }

	/**
	 * Availability here means only that permissions are granted: camera and write storage, plus
	 * read storage on Jelly Bean and later. Camera hardware is not checked.
	 */
	public static boolean isCameraAvailable(Context activity) {
		// Starts as true so that below Jelly Bean the read-storage term drops out of the final
		// AND.
		boolean externalRead = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			externalRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		}
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
				externalRead;
	}

	/**
	 * Below Jelly Bean this returns true without asking the system.
	 */
	public static boolean isReadExternalStorageAvaiable(Context activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		}
		return true;
	}

	public static void askCameraPermissions(Activity activity, int requestCode) {
		// Below Jelly Bean read storage is left out of the request, which matches what
		// isCameraAvailable tests.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
					requestCode);
		} else {
			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
					requestCode);
		}
	}

	/**
	 * Same request as the Activity overload, but FragmentCompat routes the result to the
	 * fragment's own callback.
	 */
	public static void askCameraPermissions(Fragment fragment, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			FragmentCompat.requestPermissions(fragment,
					new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
					requestCode);
		} else {
			FragmentCompat.requestPermissions(fragment,
					new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
					requestCode);
		}
	}

	public static void askReadExternalPermission(Activity activity, int requestCode) {
		// Below Jelly Bean no request is made, so no result callback arrives; check
		// isReadExternalStorageAvaiable instead of waiting for one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					requestCode);
		}
	}

	public static void askReadExternalPermission(Fragment fragment, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			FragmentCompat.requestPermissions(fragment,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					requestCode);
		}
	}

	public static void askSmsPermissions(Activity activity, int requestCode) {
		// Reading and receiving SMS are asked for together under one request code.
		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
				requestCode);
	}

	/**
	 * An empty array counts as not granted, so a cancelled or interrupted request is never taken
	 * as success. Otherwise every entry must be granted; for example {GRANTED, DENIED} returns
	 * false at the second entry.
	 */
	public static boolean isEverythingGranted(@NonNull int[] grantResults) {
		if (grantResults.length == 0) {
			return false;
		}

		for (int i : grantResults) {
			if (i != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
