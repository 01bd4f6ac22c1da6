/*
 * While GPS mode is on, refits the map zoom every 20 seconds to the current job and the displayed
 * job notifications. The timer uses a handler on the looper of the thread that created this
 * object.
 */
package dorronia.app.android.mainscreen.contractor;

import android.os.Handler;

public class GpsMode {
    private boolean gpsMode = false;
    private boolean destroyed = false;
    private Handler handler = new Handler();
    private ZoomHelper zoomHelper;
    private DriverMainScreen screen;

    public GpsMode(final DriverMainScreen screen, final ZoomHelper zoomHelper) {
        this.screen = screen;
        this.zoomHelper = zoomHelper;
    }

    void enableGpsMode() {
        gpsMode = true;
        // Removing first means a repeat enable restarts the 20-second wait instead of queuing a
        // second loop.
        handler.removeCallbacks(gpsModeRunnable);
        handler.postDelayed(gpsModeRunnable, 20000);
    }

    void disableGpsMode() {
        gpsMode = false;
        handler.removeCallbacks(gpsModeRunnable);
    }

    void onDestroy() {
        disableGpsMode();
        destroyed = true;
    }

    private Runnable gpsModeRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            try {
                zoomHelper.updateZoomToMarkerBounds(screen.getCurrentJob(), screen.getGoogleMap(), CurrentJobs.getInstance().values());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (gpsMode) {
                handler.postDelayed(this, 20000);
            }
        }
    };
}
