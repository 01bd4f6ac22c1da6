/*
 * Keeps the contractor map in step with reserved orders. It reads the current job from
 * DriverMainScreen and looks up each order's JobsNotification in the CurrentJobs singleton. It
 * then swaps map markers and shows toasts as orders are reserved, unreserved or cancelled.
 * lastUnreservedJob links onJobReserved, which records the driver's own unreserved order, with
 * cancelledReservedJob and showHomeownerHasUnreservedJobMessage, each of which resets it to -1
 * after a match. After onDestroy clears the screen reference, the methods that test it return
 * early.
 */
package dorronia.app.android.mainscreen.contractor;

import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import dorronia.app.android.R;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.utils.Helper;

/**
 * Helper class to delegate contractor's reserved orders work
 */

class ReservedOrdersDelegate {

    private DriverMainScreen mScreen;
    /**
     * -1 means no order is remembered. Otherwise it holds the id of the driver's current order
     * that onJobReserved saw unreserved.
     */
    private long lastUnreservedJob = -1;

    ReservedOrdersDelegate(DriverMainScreen currentJob) {
        mScreen = currentJob;
    }

    /**
     * Reports whether the screen's current job is ACCEPTED or IN_PROGRESS. It returns false with
     * no screen or no current job.
     */
    boolean hasAcceptedJob() {
        if (mScreen == null) return false;

        return (mScreen.getCurrentJob() != null &&
                (mScreen.getCurrentJob().getStatus() == OrderStatus.ACCEPTED
                || mScreen.getCurrentJob().getStatus() == OrderStatus.IN_PROGRESS));
    }

    boolean cancelledReservedJob(OrderDetailsWithUser job) {
        if (mScreen == null) return false;
        Long jobId = job.getId();

        // && binds tighter than ||, so the status test reads CANCELED or (NEW and not the
        // remembered id), and the order must also differ from a current job that has an id.
        // Example: with current job 5 and lastUnreservedJob 7, an incoming job 7 with status NEW
        // gives false.
        boolean cancelledReservedJob = (mScreen.getCurrentJob() != null)
                && (mScreen.getCurrentJob().getId() != null)
                && !mScreen.getCurrentJob().getId().equals(jobId)
                && (job.getStatus() == OrderStatus.CANCELED
                    || job.getStatus() == OrderStatus.NEW
                        && jobId != lastUnreservedJob
                    );
        // A match on the unreserved order itself clears lastUnreservedJob so it is used once.
        if (cancelledReservedJob && jobId != null && jobId == lastUnreservedJob) {
            lastUnreservedJob = -1;
        }

        return cancelledReservedJob;
    }

    boolean goingFromReservedToNew(OrderDetailsWithUser job) {
        if (mScreen == null) return false;

        // Compares the incoming state with the copy kept in CurrentJobs. It is true only when the
        // stored order is RESERVED and the new one is NEW.
        final DriverMainScreen.JobsNotification notification = CurrentJobs.getInstance().get(job.getId());
        return job.getStatus() == OrderStatus.NEW
                && notification != null
                && notification.job != null
                && notification.job.getStatus() == OrderStatus.RESERVED;
    }

    void changeOrderFromReservedToNew(OrderDetailsWithUser job) {
        if (mScreen == null) return;
        final DriverMainScreen.JobsNotification n = CurrentJobs.getInstance().get(job.getId());
        if (n == null) return;

        try {
            n.job = job;
            if (n.mapMarker != null)
                n.mapMarker.remove();

            // The replacement marker uses the blue destination style and is tagged with the order
            // id, like the markers made in onJobReserved.
            n.mapMarker = mScreen.getGoogleMap().addMarker(Helper.getDestMarkerBlue().position(job.getLocation()));
            n.mapMarker.setTag(job.getId());

            Helper.closeAllFragments(mScreen);

        } catch (Exception ei) {
            ei.printStackTrace();
        }
    }

    void removeReservedOrder(Long id) {
        if (mScreen == null) return;
        if (id == null) return;

        final DriverMainScreen.JobsNotification n = CurrentJobs.getInstance().get(id);

        if (n != null) {
            // The entry and its marker are dropped together, so no marker stays on the map for an
            // order that is no longer tracked.
            CurrentJobs.getInstance().remove(id);
            if (n.mapMarker != null)
                n.mapMarker.remove();
        }
    }

    void showCancelledReservedOrderMessage(OrderDetailsWithUser job) {
        try {
            String msg = mScreen.getString(R.string.reserved_order_cancelled);
            Toast.makeText(mScreen, msg, Toast.LENGTH_LONG).show();
        } catch (Exception ee) {}
    }

    void showHomeownerHasUnreservedJobMessage(OrderDetailsWithUser resp) {
        if (mScreen == null) return;

        try {
            // When the unreserve matches the driver's own remembered order, a success toast
            // replaces the generic one and the id is cleared, so it is reported once.
            if (resp != null && lastUnreservedJob == resp.getId()) {
                lastUnreservedJob = -1; // reset
                Toast.makeText(mScreen, R.string.unreserved_success, Toast.LENGTH_LONG).show();
                return;
            }

            String msg = mScreen.getString(R.string.reserved_order_unreserved);
            Toast.makeText(mScreen, msg, Toast.LENGTH_LONG).show();
        } catch (Exception ee) {}
    }

    void onJobReserved(OrderDetailsWithUser job, boolean isMyCurrentOrderUnreserved) {
        if (mScreen == null) return;

        if (isMyCurrentOrderUnreserved) {
            lastUnreservedJob = job.getId();
        }

        final DriverMainScreen.JobsNotification jn = CurrentJobs.getInstance().get(job.getId());
        if (jn == null) return;

        jn.job = job;

        // The old marker is removed before the new one is drawn. If the map or the location is
        // missing, the entry is left with no marker.
        if (jn.mapMarker != null) {
            jn.mapMarker.remove();
            jn.mapMarker = null;
        }

        GoogleMap gmap = mScreen.getGoogleMap();
        if (gmap == null || job.getLocation() == null) return;

        Marker marker;
        if (!isMyCurrentOrderUnreserved) {
            marker = gmap.addMarker(Helper.getReservedMarker().position(job.getLocation()));
        } else {
            marker = gmap.addMarker(Helper.getDestMarkerBlue().position(job.getLocation()));
        }

        marker.setTag(job.getId());
        jn.mapMarker = marker;
    }

    void onDestroy() {
        mScreen = null;
    }
}
