/*
 * Walks an activity through what location tracking needs: the fine-location permission, then a
 * check that device settings satisfy the high-accuracy request, reporting the outcome to an
 * InitLocationsResponse. Call onCreate first to attach the activity and callback, then
 * initTracker. The host activity must forward onRequestPermissionsResult and onActivityResult here
 * so the flow can continue. After onDestroy detaches both, every step does nothing and late async
 * results are dropped.
 */
package dorronia.app.android.mainscreen.contractor.tracker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class LocationsInitializer {
    /**
     * Request codes tag this class's results; both result handlers return early on any other code,
     * so the host can forward all of its results here.
     */
    private static final int RQ_PERMISSIONS_CODE = 65;
    private static final int RQ_SETTINGS = 55;

    private Activity activity;
    private InitLocationsResponse response;
    private FusedLocationProviderClient fusedLocationClient;


    /**
     * Receives the outcome; success is reported only once the settings check passes.
     */
    public interface InitLocationsResponse {
        void onLocationInitSuccess();

        void onLocationInitFailed();
    }

    public void onCreate(InitLocationsResponse response, Activity activity) {
        this.activity = activity;
        this.response = response;
    }

    public void onDestroy() {
        response = null;
        activity = null;
    }

    /**
     * Without permission the system dialog is shown and the flow resumes in
     * onRequestPermissionsResult; with it, settings are checked and the user may be offered a fix.
     */
    public void initTracker() {
        if (!checkPermissions()) {
            requestPermissions();
            return;
        }
        checkSettings(true);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RQ_PERMISSIONS_CODE) {
            return;
        }
        // Only the first result is read, which belongs to ACCESS_FINE_LOCATION, the first
        // permission requested; an empty array, as on a cancelled dialog, counts as denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkSettings(true);
        } else {
            notifyError();
        }
    }

    /**
     * resultCode is ignored: whether the user accepted or declined the settings screen, the real
     * device state decides success.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode != RQ_SETTINGS) {
            return;
        }
        // re-check settings after the resolution screen, without resolving again
        checkSettings(false);
    }


    /**
     * Returns false when detached, so initTracker falls through to requestPermissions, which also
     * returns early.
     */
    private boolean checkPermissions() {
        if (activity == null) {
            return false;
        }
        int permissionState = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        if (activity == null) {
            return;
        }
        // Coarse location is requested too, but checkPermissions and the result handler look only
        // at fine location.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                RQ_PERMISSIONS_CODE);
    }

    /**
     * autoResolve true lets a resolvable failure open the system settings dialog; false turns any
     * failure into onLocationInitFailed, so the re-check from onActivityResult cannot open the
     * dialog again and again.
     */
    private void checkSettings(boolean autoResolve) {
        if (activity == null) {
            return;
        }
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest());

        SettingsClient client = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                notifySuccess();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (!autoResolve) {
                    notifyError();
                    return;
                }
                // activity is checked again because onDestroy may have cleared it while the task
                // ran; the dialog's answer returns through onActivityResult with RQ_SETTINGS.
                if (e instanceof ResolvableApiException && activity != null) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(activity, RQ_SETTINGS);
                    } catch (IntentSender.SendIntentException e1) {
                        e1.printStackTrace();

                        notifyError();
                    }
                } else {
                    notifyError();
                }
            }
        });
    }

    /**
     * The null check covers async results that land after onDestroy.
     */
    private void notifyError() {
        if (response != null) {
            response.onLocationInitFailed();
        }
    }

    private void notifySuccess() {
        if (response != null) {
            response.onLocationInitSuccess();
        }
    }

    /**
     * Shared with OnlineService so the updates it requests match the settings checked here: one
     * update every 10000 ms, accepted as often as every 5000 ms, at high-accuracy priority.
     */
    static LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }
}
