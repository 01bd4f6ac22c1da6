/*
 * Shows an open order's details with a small route map and lets the driver accept the order, or
 * reserve and unreserve it. Each button tap starts a progress animation and calls ServicesApi. The
 * outcome comes back as a bus event (OnAcceptOrder, OnReserveOrder or OnUnreserveOrder), and the
 * matching @Subscribe method stops the animation and either shows an error or hands the order to
 * DriverMainScreen. The map is built in onCreateView, and directions are requested once the map is
 * ready. The directions event and the map callback can arrive in either order, so
 * updateMapRunnable holds a pending draw until both are present.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.otto.Subscribe;

import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.model.DirectionMode;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.events.JobMapDirectionsResponse;
import dorronia.app.android.services.events.OnAcceptOrder;
import dorronia.app.android.services.events.OnGetOut;
import dorronia.app.android.services.events.OnReserveOrder;
import dorronia.app.android.services.events.OnUnreserveOrder;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.utils.Helper;

public class FragmentAcceptOrder extends PartBaseJobDetails implements OnMapReadyCallback {

    public final static String FRAGMENT_TAG_NAME = FragmentAcceptOrder.class.getSimpleName();
    /**
     * Holds the layout resource id R.layout.fragment_accept_order, not a string.
     */
    public final static int TAG_NAME = R.layout.fragment_accept_order;
    public static String LOG_ID = FragmentAcceptOrder.class.getSimpleName();

    /**
     * Holds a map draw queued by onDirections while the map is not ready yet; onMapReady runs and
     * clears it, and onDestroyView drops it.
     */
    private Runnable updateMapRunnable = null;
    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // buildMap queues onMapReady, and the route request is sent from there.
        buildMap(savedInstanceState);
        bottomBtn.setText(R.string.accept_order);

        // The reserved label shows only in reserved-driver mode; the null checks let layouts
        // without txtReserved still work.
        if (txtReserved != null && isReservedDriverMode()) {
            txtReserved.setVisibility(View.VISIBLE);
        } else if (txtReserved != null) {
            txtReserved.setVisibility(View.GONE);
        }
        // Hides the second accept button when the driver already holds a different job that is
        // accepted or in progress.
        if (hasOtherAcceptedJob()) {
            btnAcceptJob.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Returns true only when the host is DriverMainScreen and its current job has an id other than
     * this order's, with status ACCEPTED or IN_PROGRESS. For example, current job 7 ACCEPTED while
     * viewing order 9 gives true; current job 9, or job 7 in another status, gives false.
     */
    private boolean hasOtherAcceptedJob() {
        if (getActivity() == null) return false;
        if (getActivity() instanceof DriverMainScreen) {
            OrderDetailsWithUser currentJob = ((DriverMainScreen) getActivity()).getCurrentJob();
            if (currentJob == null) return false;
            if (currentJob.getId() == null) return false;
            if (currentJob.getId().equals(orderDetails.getId())) return false;
            if (currentJob.getStatus() == OrderStatus.ACCEPTED || currentJob.getStatus() == OrderStatus.IN_PROGRESS)
                return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Drops any queued draw so a directions result that arrived earlier is not applied after
        // this view is gone.
        updateMapRunnable = null;
        super.onDestroyView();
    }

    /**
     * ao_btn and btnAcceptJob send the same request; the reply arrives in onOrderAccepted.
     */
    @OnClick(R.id.ao_btn)
    public void acceptClick(View view) {
        startAnimation(R.string.accepting_order);
        ServicesApi.getInstance().acceptOrder(orderDetails.getId());
    }

    @OnClick(R.id.btnAcceptJob)
    public void acceptJobClick(View view) {
        startAnimation(R.string.accepting_order);
        ServicesApi.getInstance().acceptOrder(orderDetails.getId());
    }

    @Optional
    @OnClick(R.id.btnReserveJob)
    public void reserveJobClick(View view) {
        // Toggles the reservation by current status: NEW reserves and RESERVED unreserves. Any
        // other status does nothing and starts no animation.
        if (orderDetails.getStatus() == OrderStatus.NEW) {
            startAnimation(R.string.reserving_order);
            ServicesApi.getInstance().reserveOrder(orderDetails.getId());
        } else if (orderDetails.getStatus() == OrderStatus.RESERVED) {
            startAnimation(R.string.unreserving_order);
            ServicesApi.getInstance().unreserveOrder(orderDetails.getId());
        }
    }

    @Subscribe
    public void onOrderAccepted(OnAcceptOrder event) {
        // The animation stops first, so it ends on both success and failure.
        stopAnimation();
        if (event.isSuccess()) {
            orderDetails.setStatus(OrderStatus.ACCEPTED);
            // Status and a cleared ETA are set on the local order before it is handed to the
            // activity and the ETA screen is opened.
            orderDetails.setEstimatedTimeOfArrival(null);
            ((DriverMainScreen) getMainActivity()).setOrderStateWithMap(orderDetails);
            ((DriverMainScreen) getMainActivity()).goToETA();
        } else {
            showError(R.string.err_accept_ord, event.getErrorMessage());
        }
    }

    @Subscribe
    public void onOrderReserved(OnReserveOrder event) {
        stopAnimation();
        // A success with no orderDetails falls to the error branch. Otherwise the local order is
        // marked RESERVED and this fragment is replaced by FragmentSetEta for the same order.
        if (event.isSuccess() && orderDetails != null) {
            orderDetails.setStatus(OrderStatus.RESERVED);
            orderDetails.setEstimatedTimeOfArrival(null);
            ((DriverMainScreen) getMainActivity()).onJobReserved(orderDetails, false);

            Helper.replaceFragment(getFragmentManager(), FragmentSetEta.newInstance(false, orderDetails, null),
                    FRAGMENT_TAG_NAME);
        } else {
            showError(R.string.err_reserve_ord, event.getErrorMessage());
        }
    }

    @Subscribe
    public void onOrderUnreserved(OnUnreserveOrder event) {
        stopAnimation();
        if (!event.isSuccess()) {
            showError(R.string.err_unreserve_ord, event.getErrorMessage());
        } else {
            ((DriverMainScreen) getMainActivity()).onJobReserved(orderDetails, true);
            Helper.closeAllFragments(getActivity());
        }
    }

    protected void buildMap(Bundle savedInstanceState) {
        // MapView needs its host lifecycle forwarded by hand; onCreate must come before
        // getMapAsync, which later calls onMapReady.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        MapsInitializer.initialize(getActivity());
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i(LOG_ID, String.format("Map %s is created", this));
        this.googleMap = googleMap;
        // Zoom controls, tilt, scroll and rotate are turned off, so the map stays a fixed preview
        // that the route drawing positions.
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
        this.googleMap.getUiSettings().setScrollGesturesEnabled(false);
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        Helper.setMapStyle(this.googleMap, getActivity());
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        LatLng from = ServicesApi.getInstance().getCurrentLocation();
        LatLng to = orderDetails.getLocation();
        // Directions are requested only when both the driver's location and the order's location
        // are known; otherwise no route or marker is drawn.
        if (from != null && to != null)
            ServicesApi.getInstance().getJobDirections(from, to, false,
                    DirectionMode.DRIVING.toString());
        // Replays a draw that onDirections queued before the map existed.
        if (updateMapRunnable != null) {
            updateMapRunnable.run();
            updateMapRunnable = null;
        }
    }

    @Subscribe
    public void onDirections(final JobMapDirectionsResponse response) {
        // Directions may arrive before the map is ready; defer drawing until then
        updateMapRunnable = new Runnable() {
            @Override
            public void run() {
                doOnDirections(response);
            }
        };
        // If the map already exists the draw runs now; while waiting, only the latest response is
        // kept.
        if (googleMap != null) {
            updateMapRunnable.run();
            updateMapRunnable = null;
        }
    }

    /**
     * Places the blue destination marker at response.getTo() in every case. A successful response
     * with points zooms to fit them and draws a 10-pixel polyline through them. An empty point
     * list or a failed response centres on the destination at zoom 12 instead, and a failure also
     * logs its error message.
     */
    private void doOnDirections(JobMapDirectionsResponse response) {
        googleMap.addMarker(Helper.getDestMarkerBlue().position(response.getTo()));
        if (response.isSuccess()) {
            List<LatLng> points = response.getBody().getPoints();
            if (!points.isEmpty()) {
                Helper.zoomCamera(points, googleMap, getActivity(), true);
                PolylineOptions rectLine = new PolylineOptions()
                        .width(10f)
                        .color(getResources().getColor(R.color.colorPolyline));

                rectLine.addAll(points);
                googleMap.addPolyline(rectLine);
            } else {
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(response.getTo(), 12);
                googleMap.animateCamera(cu);
            }

        } else {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(response.getTo(), 12);
            googleMap.animateCamera(cu);
            Log.e(LOG_ID, response.getErrorMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the MapView follows the fragment's lifecycle; the pause, destroy and
        // low-memory overrides below do the same.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_back)
    public void onBack(View view) {
        getActivity().onBackPressed();
    }

    @Override
    @Subscribe
    public void onGetOut(OnGetOut event) {
        super.onGetOut(event);
    }
}
