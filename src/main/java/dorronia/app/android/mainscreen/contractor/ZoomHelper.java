/*
 * Debounces camera moves on the contractor map to roughly one every 30 seconds.
 * updateZoomToMarkerBounds runs the update at once when the last one is old enough; otherwise it
 * schedules a single delayed run on the Handler. Each run gathers positions and either centers on
 * one point or fits them all with Helper.zoomCamera. mLastUpdateTimestamp and mScheduled are
 * shared by every path, and messages carry TOKEN so onDestroy and rescheduleTimer can cancel
 * pending runs.
 */
package dorronia.app.android.mainscreen.contractor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.utils.Helper;

/**
 * Useful Google Map zoom debouncer and animator
 */

public class ZoomHelper {

    public static final String TAG = ZoomHelper.class.getSimpleName();
    private static final long MIN_UPDATE_PERIOD = TimeUnit.SECONDS.toMillis(30);
    private static final long WAIT_AFTER_START = TimeUnit.SECONDS.toMillis(5);

    private Handler mHandler = new Handler();
    /**
     * Set as the obj of each scheduled Message, so removeCallbacksAndMessages(TOKEN) drops only
     * these runs.
     */
    private final Object TOKEN = new Object();
    private long mLastUpdateTimestamp = 0L;
    private boolean mScheduled = false;
    private Context mContext;

    /**
     * Backdating the timestamp by 30 s minus 5 s makes the first update due 5 s after
     * construction. An immediate call sees 25 s elapsed and schedules a run with a 5 s delay.
     */
    ZoomHelper(Context context) {
        mContext = context;
        // boost updating after first launch
        mLastUpdateTimestamp = System.currentTimeMillis() - MIN_UPDATE_PERIOD + WAIT_AFTER_START;
    }

    void updateZoomToMarkerBounds(OrderDetailsWithUser currentJob,
                                  GoogleMap googleMap,
                                  Collection<DriverMainScreen.JobsNotification> jobs) {

        final Runnable r = createTimerRunnable(currentJob, googleMap, jobs);

        if (System.currentTimeMillis() - mLastUpdateTimestamp > MIN_UPDATE_PERIOD) {
            r.run();
        } else {
            // While a run is pending, further calls are dropped, so that run uses the arguments
            // captured when it was scheduled.
            if (!mScheduled) {
                sendRunnable(r);
            }
        }
    }

    void onDestroy() {
        mHandler.removeCallbacksAndMessages(TOKEN);
    }

    void rescheduleTimer(OrderDetailsWithUser currentJob,
                         GoogleMap googleMap,
                         Collection<DriverMainScreen.JobsNotification> jobs) {

        // Any pending run is cancelled. Only when one was pending is a new one queued, with the
        // timestamp backdated by 15 s so that it fires 15 s from now.
        mHandler.removeCallbacksAndMessages(TOKEN);
        if (mScheduled) {
            mLastUpdateTimestamp = System.currentTimeMillis() - MIN_UPDATE_PERIOD / 2L;
            sendRunnable(createTimerRunnable(currentJob, googleMap, jobs));
        }

        Log.d(TAG, "rescheduleTimer: timer has been reset by user's gesture!");
    }

    private void sendRunnable(Runnable r) {
        Message m = Message.obtain(mHandler, r);
        m.obj = TOKEN;
        // The delay is what remains of the 30 s period, floored at 0. For example, 12 s after the
        // last update the run waits 18 s.
        long currentWaitedTime = System.currentTimeMillis() - mLastUpdateTimestamp;
        long delay = MIN_UPDATE_PERIOD - currentWaitedTime;
        delay = delay >= 0 ? delay : 0;
        mHandler.sendMessageDelayed(m, delay);
        mScheduled = true;
    }

    private Runnable createTimerRunnable(final OrderDetailsWithUser currentJob,
                                         final GoogleMap googleMap,
                                         final Collection<DriverMainScreen.JobsNotification> jobs) {

        return new Runnable() {
            @Override
            public void run() {
                // Cleared first, so calls made once this run starts can schedule again.
                mScheduled = false;
                try {
                    doUpdateZoomToMarkerBounds(currentJob, googleMap, jobs);
                } catch (Exception e) {
                    Log.e(TAG, "run: error!", e);
                }

            }
        };
    }

    private void doUpdateZoomToMarkerBounds(final OrderDetailsWithUser currentJob,
                                            GoogleMap googleMap,
                                            Collection<DriverMainScreen.JobsNotification> jobs) {
        if (googleMap == null)
            return;

        boolean isCurrentJobInProgress = isCurrentJobInProgress(currentJob);

        final List<LatLng> locations = new LinkedList<>();
        for (DriverMainScreen.JobsNotification n : jobs) {
            OrderDetailsWithUser j = n.job;
            if (j == null || j.getStatus() == null
                    || n.mapMarker == null
                    || !j.isInRadius(mContext))
                continue;

            // Only NEW and RESERVED orders count. While the current job is ACCEPTED or
            // IN_PROGRESS, only the order with the current job's id is kept.
            if (j.getStatus() == OrderStatus.NEW
                    || j.getStatus() == OrderStatus.RESERVED) {

                if (!isCurrentJobInProgress) {
                    locations.add(n.mapMarker.getPosition());
                } else if (isCurrentJobInProgress && currentJob.getId().equals(n.job.getId())) {
                    locations.add(n.mapMarker.getPosition());
                }

            }

        }

        LatLng currentLocation = ServicesApi.getInstance().getCurrentLocation();

        if (currentLocation != null) {
            locations.add(currentLocation);
        }

        // An accepted current job's own location is added even if its marker was skipped above.
        if (currentJob != null &&
                currentJob.getLocation() != null &&
                currentJob.getStatus() == OrderStatus.ACCEPTED) {
            locations.add(currentJob.getLocation());
        }

        if (locations.size() == 0)
            return;

        // The timestamp moves only when the camera moves, so with nothing to show the next call
        // can run at once.
        mLastUpdateTimestamp = System.currentTimeMillis();

        // A single point is centered with newLatLng, which keeps the zoom level; two or more
        // points are fitted together.
        if (locations.size() == 1) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(locations.get(0)));
        } else {
            Helper.zoomCamera(locations, googleMap, mContext, false);
        }

    }

    private boolean isCurrentJobInProgress(OrderDetailsWithUser currentJob) {
        return currentJob != null &&
                (currentJob.getStatus() == OrderStatus.ACCEPTED
                || currentJob.getStatus() == OrderStatus.IN_PROGRESS);
    }
}
