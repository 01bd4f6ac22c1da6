/*
 * Foreground service that, while running, receives fused location updates and passes each one to
 * the registered LocationListeners and to ServicesApi.setLocation together with the ids from
 * CurrentJobs. The static start and stop send START or STOP intents. START posts work that puts
 * the service in the foreground with an ongoing notification, sets the shared online flag and
 * begins updates. STOP, or the notification's action, ends the service, and onDestroy clears the
 * flag and removes updates. The flag and both listener sets are static, so they can be read and
 * changed while no instance runs.
 */
package dorronia.app.android.mainscreen.contractor.tracker;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.HashSet;
import java.util.Set;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.contractor.CurrentJobs;

public class OnlineService extends Service {
    private static final String TAG = "OnlineService";

    private static final int NOTIFICATION_ID = 91;
    private static final int PENDING_RQ_CODE = 8;

    private static final String ACTION_START = "START";
    private static final String ACTION_STOP = "STOP";

    /**
     * Static, so this state outlives any instance; the HashSets ignore a second registration of
     * the same listener and hold every listener until it is unregistered.
     */
    private static boolean isOnline;
    private static Set<OnlineOfflineListener> listeners = new HashSet<>();
    private static Set<LocationListener> locationListeners = new HashSet<>();

    private FusedLocationProviderClient client;
    /**
     * Runs on the looper of the thread that requested updates, the service's main thread here;
     * each result goes first to listeners, then to the backend.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Log.d(TAG, "Got new location: " + locationResult.getLastLocation());
            Location lastLocation = locationResult.getLastLocation();

            // Listeners must not register or unregister from inside onGotLocation, because this
            // set is iterated directly.
            for (LocationListener locationListener : locationListeners) {
                locationListener.onGotLocation(lastLocation);
            }

            // send to backend
            ServicesApi.getInstance().setLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), CurrentJobs.getInstance().getNotIds());
        }
    };


    /**
     * The service is only started, never bound; binding gets null.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "OnlineService.onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "OnlineService.onStartCommand");
        // A null intent or an unknown action does nothing except return START_NOT_STICKY.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            // STOP only removes the notification and stops; the rest of the teardown happens in
            // onDestroy.
            stopForeground(true);
            stopSelf();
        } else if (intent != null && ACTION_START.equals(intent.getAction())) {
            // On Android O and later, a service launched with startForegroundService must call
            // startForeground soon; this posted runnable does so before it requests updates.
            new Handler().post(new Runnable() {
                @Override
                @SuppressLint("MissingPermission")
                public void run() {
                    OnlineService.this.startForeground(NOTIFICATION_ID, createNotification(getApplicationContext()));
                    setOnline(true);
                    client = LocationServices.getFusedLocationProviderClient(OnlineService.this);
                    client.requestLocationUpdates(LocationsInitializer.createLocationRequest(), locationCallback, Looper.myLooper());
                }
            });
        }
        // START_NOT_STICKY: the system does not recreate the service after its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Listeners hear offline before updates stop; client is still null if START never ran, as
        // when stop creates a fresh instance that only handles STOP.
        setOnline(false);
        if (client != null) {
            client.removeLocationUpdates(locationCallback);
            client = null;
        }
        super.onDestroy();
    }

    public static void start(Context context) {
        Log.d(TAG, "OnlineService.start");
        // On O and later this uses startForegroundService, because the START path calls
        // startForeground.
        launchServiceIntent(context, createStartServiceIntent(context), true);
    }

    public static void stop(Context context) {
        Log.d(TAG, "OnlineService.stop");
        // STOP never calls startForeground, so it is sent with plain startService.
        launchServiceIntent(context, createStopServiceIntent(context), false);
    }

    /**
     * Checks if we are online or not
     */
    public static boolean isOnline() {
        // True only after the posted START runnable has run, so right after start this can still
        // return false.
        return isOnline;
    }

    /**
     * Listens for online/offline switching
     * Will occur when the service is started or destroyed
     */
    public static void registerOnlineOfflineListener(OnlineOfflineListener listener) {
        listeners.add(listener);
    }

    public static void unregisterOnlineOfflineListener(OnlineOfflineListener listener) {
        listeners.remove(listener);
    }

    /**
     * Gets location updates
     * Will occur some time after the service is started
     */
    public static void registerLocationListener(LocationListener listener) {
        locationListeners.add(listener);
    }

    public static void unregisterLocationListener(LocationListener listener) {
        locationListeners.remove(listener);
    }

    /**
     * The flag is set before the loop, so listeners that call isOnline see the new value; each
     * listener is called even when the value did not change.
     */
    private static void setOnline(boolean isOnline) {
        OnlineService.isOnline = isOnline;
        for (OnlineOfflineListener listener : listeners) {
            listener.onOnlineStatusChanged(isOnline);
        }
    }

    private static Intent createStopServiceIntent(Context context) {
        Intent intent = new Intent(context, OnlineService.class);
        intent.setAction(ACTION_STOP);
        return intent;
    }

    private static Intent createStartServiceIntent(Context context) {
        Intent intent = new Intent(context, OnlineService.class);
        intent.setAction(ACTION_START);
        return intent;
    }

    private static  void launchServiceIntent(Context context, Intent intent, boolean asForeground) {
        // Creates the channel before launching, so the notification built inside the service has
        // one; createNotification creates it again, and re-creating an existing channel id adds no
        // duplicate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationChannel(context);

            if(asForeground) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } else {
            context.startService(intent);
        }
    }

    /**
     * The go-offline action's PendingIntent sends a STOP intent straight to this service;
     * FLAG_CANCEL_CURRENT replaces any earlier one with the same request code, and setOngoing
     * keeps the user from swiping the notification away.
     */
    private static Notification createNotification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel = getNotificationChannel(context);
            builder = new Notification.Builder(context, channel);
        } else {
            builder = new Notification.Builder(context);
        }

        PendingIntent pendingIntent = PendingIntent.getService(context, PENDING_RQ_CODE,
                createStopServiceIntent(context), PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.dorronia_online));
        builder.setContentText(context.getString(R.string.tracker_enabled));
        builder.addAction(0, context.getString(R.string.go_offline), pendingIntent);
        builder.setOngoing(true);

        // setCategory exists only from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_SERVICE);
        }
        return builder.build();
    }

    @SuppressLint("NewApi")
    private static String getNotificationChannel(Context context) {
        String channelId = "image-picker";
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        createNotificationChannel(notificationManager, channelId);

        return channelId;
    }

    /**
     * The system keeps the first settings of an existing channel, so changes to importance, sound
     * or visibility here reach only devices where the channel does not exist yet.
     */
    @SuppressLint("NewApi")
    private static void createNotificationChannel(NotificationManager notificationManager, String channelId) {
        // The user-visible name of the channel.
        CharSequence name = "DorroNia";
        // The user-visible description of the channel.
        String description = "DorroNia";

        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

        // Configure the notification channel.
        mChannel.setDescription(description);
        mChannel.setShowBadge(false);

        mChannel.setSound(null, null);

        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(mChannel);
    }


    public interface OnlineOfflineListener {
        void onOnlineStatusChanged(boolean isOnline);
    }

    public interface LocationListener {
        void onGotLocation(Location location);
    }
}
