// Stand-in for Google Play services maps' GoogleMap: keeps its markers, polylines and camera in memory
// and calls the app's listeners and callbacks on the main looper as the map does. The my-location
// layer follows Android's LocationManager (GPS and network providers). For tests: getMarkers(),
// getPolylines(), performMarkerClick(Marker) and performCameraGesture(CameraUpdate).
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private MapStyleOptions mapStyle;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;

    private CancelableCallback runningCallback;
    private Runnable runningAnimation;

    private boolean myLocationEnabled;
    private Location myLocation;
    private final LocationListener myLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            myLocation = location;
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition target = resolve(update);
        cancelAnimation();
        move(target, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * The camera reaches its target after durationMs on the main looper; then callback.onFinish()
     * runs. A camera change that comes first cancels it (callback.onCancel()).
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        final CameraPosition target = resolve(update);
        cancelAnimation();
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        runningCallback = callback;
        runningAnimation = new Runnable() {
            @Override
            public void run() {
                runningAnimation = null;
                runningCallback = null;
                setCamera(target);
                if (callback != null) {
                    callback.onFinish();
                }
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        };
        handler.postDelayed(runningAnimation, durationMs);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * Returns whether the style is well-formed JSON (an array of style rules).
     */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            new JSONArray(style.getJson());
        } catch (JSONException e) {
            return false;
        }
        mapStyle = style;
        return true;
    }

    /**
     * Turns the my-location layer on or off: while on it listens to the GPS and network providers.
     * It starts from their newest last known fix, which is reported on the main looper as the first
     * change.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (!enabled) {
            manager.removeUpdates(myLocationListener);
            myLocation = null;
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (myLocation == null || last.getTime() > myLocation.getTime())) {
                    myLocation = last;
                }
                manager.requestLocationUpdates(provider, 0, 0, myLocationListener, Looper.getMainLooper());
            }
        }
        final Location first = myLocation;
        if (first != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (myLocationEnabled && myLocation == first) {
                        myLocationListener.onLocationChanged(first);
                    }
                }
            });
        }
    }

    /**
     * Null while the my-location layer is off or has no fix.
     */
    @Deprecated
    public Location getMyLocation() {
        return myLocation;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Deprecated
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** The markers on the map, in the order they were added (for tests). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The polylines on the map, in the order they were added (for tests). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Clicks a marker as a touch on the map would: the click listener runs first, and unless it
     * returns true the camera centres on the marker. Returns false for a marker not on this map.
     */
    public boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            return false;
        }
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
        return true;
    }

    /**
     * Moves the camera as a user's drag or pinch would (reason REASON_GESTURE). Does nothing while
     * scroll gestures are off.
     */
    public void performCameraGesture(CameraUpdate update) {
        if (uiSettings.isScrollGesturesEnabled()) {
            CameraPosition target = resolve(update);
            cancelAnimation();
            move(target, OnCameraMoveStartedListener.REASON_GESTURE);
        }
    }

    void onDestroy() {
        cancelAnimation();
        setMyLocationEnabled(false);
    }

    private CameraPosition resolve(CameraUpdate update) {
        return update.apply(camera, view.getWidth() - paddingLeft - paddingRight,
                view.getHeight() - paddingTop - paddingBottom, view.getResources().getDisplayMetrics().density);
    }

    private void move(CameraPosition target, int reason) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        setCamera(target);
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    private void setCamera(CameraPosition target) {
        camera = target;
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    private void cancelAnimation() {
        if (runningAnimation == null) {
            return;
        }
        handler.removeCallbacks(runningAnimation);
        runningAnimation = null;
        CancelableCallback callback = runningCallback;
        runningCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    @Deprecated
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
