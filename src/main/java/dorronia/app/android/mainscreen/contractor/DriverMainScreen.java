/*
 * Runs the driver's map screen. Order events arrive from an Otto event bus through the @Subscribe
 * methods. Each order is kept in the CurrentJobs store, keyed by order id, with its map marker.
 * The order the driver has taken becomes currentJob, and setJobState moves it through the ETA,
 * arrival photo, work-done photo and charge steps by choosing btnClickAction, a key into
 * fragmentMap that the jobs button runs. drawDirection asks ServicesApi for a route, and
 * onDirections draws the reply as a polyline with a green destination marker. onCreate registers
 * the receivers and listeners, and onDestroy releases them.
 */
package dorronia.app.android.mainscreen.contractor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dorronia.app.android.R;
import dorronia.app.android.actions.FragmentPostAction;
import dorronia.app.android.actions.LogoutAction;
import dorronia.app.android.actions.NotificationClick;
import dorronia.app.android.actions.PostActionExecutor;
import dorronia.app.android.actions.ShareAction;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.activities.fragments.FragmentDriverEarnings;
import dorronia.app.android.activities.fragments.FragmentHolder;
import dorronia.app.android.activities.fragments.FragmentMyJobs;
import dorronia.app.android.activities.fragments.FragmentPrices;
import dorronia.app.android.activities.fragments.FragmentSupport;
import dorronia.app.android.activities.fragments.FragmentsSettings;
import dorronia.app.android.activities.fragments.IOrderHolder;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.NewJob;
import dorronia.app.android.components.NotificationsHolder;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.glide.GliderHelper;
import dorronia.app.android.imagepicker.DefaultPhotoProcessingListenerDelegate;
import dorronia.app.android.imagepicker.IPhotoCallbacks;
import dorronia.app.android.imagepicker.Image;
import dorronia.app.android.imagepicker.ImageProcessingTask;
import dorronia.app.android.imagepicker.NewImagePicker;
import dorronia.app.android.mainscreen.common.BaseMainScreen;
import dorronia.app.android.mainscreen.contractor.background.NetworkStatusReceiver;
import dorronia.app.android.mainscreen.contractor.background.UploadingImagesServiceCalls;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentAcceptOrder;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentChargeNot;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentChecklist;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentDriverCharge;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentHaveArrived;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentIHaveArrivedNot;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentSetEta;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentSetEtaDetails;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentWorkIsDoneStep1;
import dorronia.app.android.mainscreen.contractor.tracker.LocationsInitializer;
import dorronia.app.android.mainscreen.contractor.tracker.OnlineService;
import dorronia.app.android.model.DirectionMode;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.onboarding.signup.contractor.VehicleAndEquipmentsActivity;
import dorronia.app.android.realm.User;
import dorronia.app.android.services.events.MainMapDirectionsResponse;
import dorronia.app.android.services.events.OnGetActiveOrder;
import dorronia.app.android.services.events.OnLogOut;
import dorronia.app.android.services.events.OnProfilePicUpload;
import dorronia.app.android.services.events.OnRegisterDriverGetStepsInfo;
import dorronia.app.android.services.events.OnUploadEvent;
import dorronia.app.android.services.http.NewAddress;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.ws.AddressChangedResponse;
import dorronia.app.android.services.ws.OrderHiddenResponse;
import dorronia.app.android.services.ws.OrdersNewResponse;
import dorronia.app.android.services.ws.SettingChangeResponse;
import dorronia.app.android.services.ws.StatusChangedResponse;
import dorronia.app.android.services.ws.WsStatusChange;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.PermissionUtils;

/**
 * Acts as the map marker click listener, the order holder for fragments, the image picker target
 * and the listener for OnlineService status and location updates. It also receives the
 * LocationsInitializer result callbacks.
 */
public class DriverMainScreen extends BaseMainScreen implements
        GoogleMap.OnMarkerClickListener, IOrderHolder, NewImagePicker.IImagePicked, OnlineService.OnlineOfflineListener, OnlineService.LocationListener, LocationsInitializer.InitLocationsResponse {
    public static final String LOG_ID = "DriverMainScreen";
    /**
     * Request code for the camera permission prompt. onRequestPermissionsResult matches it to
     * retry the picker.
     */
    public final static int CAPTURE_CODE = 1000;
    /**
     * Tolerance in meters for PolyUtil.isLocationOnPath in isNear. A position within 50 m of the
     * last route counts as still on it, so no new route is requested.
     */
    public static final int METERS_TO_RECOUNT_LOCATION = 50;
    /**
     * Minimum gap in milliseconds between two non-forced direction requests. drawDirection
     * compares it with directionUpdateDate.
     */
    private static final long INTERVAL_BETWEEN_DIRECTION_UPDATES = 3000;
    public static final int MAP_RIGHT_DP = 10;
    public static final int MAP_TOP_DP = 75;
    @BindView(R.id.jobs_btn_holder)
    CardView jobsBtnHolder;
    @BindView(R.id.ll_promo_code)
    LinearLayout llPromoCode;
    @BindView(R.id.tv_promo_code)
    TextView tvPromoCode;
    @BindView(R.id.jobs_btn)
    Button jobsBtn;
    @BindView(R.id.current_jobs_status)
    NewJob jobStatusWind;
    @BindView(R.id.drivers_notifications)
    NotificationsHolder notifications;
    @BindView(R.id.llNavShadow)
    LinearLayout llNavShadow;
    @BindView(R.id.online_offline_indicator)
    View onlineOfflineIndicator;
    /**
     * Found in the navigation header view in onCreate rather than bound by annotation. It mirrors
     * onlineOfflineIndicator.
     */
    View drawerOnlineOfflineIndicator;

    //Driver pic uploading
    private IPhotoCallbacks mPhotoCallbacks;
    /**
     * Holds at most one image processing task. The previous task is destroyed before a new one
     * starts, and again in onDestroy.
     */
    private ImageProcessingTask mImageTask;
    private ImageView profilePic;
    private TextView profilePicPencil;
    /**
     * Starts at the epoch, so the first non-forced drawDirection passes the 3000 ms interval
     * check. It is updated only after a successful directions reply.
     */
    private Date directionUpdateDate = new Date(0);

    boolean block = false;
    /**
     * Holds the switch background drawable for the last websocket state. wsStatusChange changes it
     * only when the state differs.
     */
    int currentSwitchBack = R.drawable.switch_back;
    /**
     * Set by onUploadAfter and read once by setJobState. That read opens the charge step right
     * after the after-work photo, and then the flag is cleared.
     */
    private boolean pictureJustUploaded = false;
    /**
     * Green destination marker of the current job. onDirections and handleAddressChanging replace
     * it, and removeGreenMarker clears it.
     */
    private Marker lastMarker;
    /**
     * Vehicle marker, drawn in onGotLocation only while the current job is IN_PROGRESS.
     */
    private Marker vehicleMarker2;
    private Polyline lastPolyline;
    /**
     * Points of the last directions reply. It is null until the first successful reply. If that
     * reply was empty, drawDirection stops making non-forced requests until a forced one arrives.
     */
    private List<LatLng> lastRouteList;
    /**
     * Origin of the last non-empty route. isNear uses it for its 20 m check. It is separate from
     * the local variable of the same name in drawDirection.
     */
    private LatLng from;
    private ZoomHelper mZoomHelper;
    private GpsMode mGpsMode;
    /**
     * Key into fragmentMap that the jobs button runs. setJobState sets it to either a layout id or
     * a PostAction code.
     */
    private int btnClickAction;
    private long lastTimeWsChanged = 0;
    private long timeNotSwitchClicked = 0;
    /**
     * Half-hour reminder timer for the before photo. Only one runs at a time, because
     * startDialogTimer cancels the old one first.
     */
    private CountDownTimer countDownTimer;
    /**
     * The driver's open order, or null. It changes only through setJobState.
     */
    private OrderDetailsWithUser currentJob;
    private TextView loginName;
    /**
     * Last visibility applied by setJobsVisible. Markers are touched only when the requested value
     * differs from it.
     */
    private boolean allJobsVisible = true;

    private NetworkStatusReceiver mNetworkStatusReceiver = new NetworkStatusReceiver();
    /**
     * Set only when the activity is rebuilt from saved state. showTakeASnowDepthPhotoDialog
     * measures its quiet period from it. At 0, the dialog is never suppressed.
     */
    private long mCreateTimestamp = 0;

    @BindView(R.id.txt_online_offline)
    TextView txtOnlineOffline;
    TextView txtDrawerOnlineOffline;

    private LocationsInitializer locationsInitializer = new LocationsInitializer();
    /**
     * Created in onCreate and destroyed in onDestroy. It handles reserved orders while another job
     * is accepted.
     */
    private ReservedOrdersDelegate reservedOrdersDelegate;

    public OrderDetailsWithUser getCurrentJob() {
        return currentJob;
    }

    /**
     * Fills the action table from the base screen. Navigation menu ids map to drawer screens. The
     * layout ids and PostAction codes are the values btnClickAction takes in setJobState. A later
     * put with the same key replaces the earlier entry.
     */
    public DriverMainScreen() {
        fragmentMap.put(R.id.nav_prices, new FragmentPostAction(FragmentPrices.class));
        fragmentMap.put(R.id.nav_settings, new FragmentPostAction(FragmentsSettings.class));
        fragmentMap.put(R.id.nav_support, new FragmentPostAction(FragmentSupport.class));
        fragmentMap.put(R.id.nav_my_orders, new FragmentPostAction(FragmentMyJobs.class));
        fragmentMap.put(R.layout.fragment_set_eta, new FragmentSetEtaPostAction());
        fragmentMap.put(R.layout.fragment_charge_driver, new FragmentOpenChargeAction());
        fragmentMap.put(R.layout.fragment_fragment_checklist, new FragmentOpenChecklistAction());
        fragmentMap.put(R.id.nav_logout, new LogoutAction());
        fragmentMap.put(R.id.nav_share, new ShareAction());
        fragmentMap.put(PostAction.I_HAVE_ARRIVED.code, new IHaveArrivedAction());
        fragmentMap.put(PostAction.WORK_IS_DONE.code, new WorkIsDoneAction());
        fragmentMap.put(R.id.nav_earnings, new FragmentPostAction(FragmentDriverEarnings.class));
        fragmentMap.put(R.id.nav_my_equipments, new MyEquipmentPostAction());
    }

    /**
     * Runs after the work photo upload. It sets the flag and then reapplies the current job state.
     * If currentJob already has picAfterUrl, setJobState executes the charge action and sets
     * btnClickAction to the charge layout. jobsBtnClick then runs that same action again after the
     * fragments are closed.
     */
    public void onUploadAfter() {
        pictureJustUploaded = true;
        setJobState(currentJob);
        Helper.closeAllFragments(this);
        jobsBtnClick(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CurrentJobs is a singleton that can outlive this activity. Clearing it drops entries and
        // markers left by an earlier instance before new orders arrive.
        CurrentJobs.getInstance().clear();
        reservedOrdersDelegate = new ReservedOrdersDelegate(this);
        setContentView(R.layout.driver_drawer);
        // Keeps the display awake while this screen is shown.
        getWindow().getDecorView().setKeepScreenOn(true);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Helper.fixNavigationFonts(navigationView, this, 1);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().getItem(0).setChecked(true);

        mPhotoCallbacks = new DefaultPhotoProcessingListenerDelegate(this);
        User currentUser = UserManager.getInstance().getCurrentUser(this);
        View headerView = navigationView.getHeaderView(0);
        profilePic = (ImageView) headerView.findViewById(R.id.menu_driver_pic);
        // The pencil and the photo both open the same picker.
        profilePicPencil = (dorronia.app.android.components.fonts.TextView) headerView.findViewById(R.id.btn_change_pic);
        profilePicPencil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });
        // Loads the stored profile picture through Glide, or shows a placeholder prompting the
        // driver to take one.
        if (currentUser.getProfilePicUrl() != null) {
            GliderHelper.load(this, Helper.getUploadUrl(currentUser.getProfilePicUrl()), profilePic, true);
        } else {
            profilePic.setImageDrawable(getResources().getDrawable(R.drawable.take_profile_pic));
        }
        loginName = (TextView) headerView.findViewById(R.id.menu_driver_name);
        setName();
        navigationView.setItemIconTintList(null);
        fixNotificationVisibility();
        // The animation started here is stopped in onActiveJob, when the reply to getCurrentOrder
        // arrives.
        startAnimation(R.string.getting_orders);
        ServicesApi.getInstance().getCurrentOrder();
        // The promo row is shown only when the user has an equipment promo code, and hidden
        // otherwise.
        if (currentUser.getEquipementPromoCode() != null) {
            tvPromoCode.setText(currentUser.getEquipementPromoCode());
        } else {
            llPromoCode.setVisibility(View.GONE);
        }
        Log.e("DevB", "promo code" + currentUser.getEquipementPromoCode());
        // Starts uploading pending images once per screen creation, using the application context.
        UploadingImagesServiceCalls.startUploading(getApplicationContext());

        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // This registration must be matched by the unregisterReceiver call in onDestroy.
        registerReceiver(mNetworkStatusReceiver, networkFilter);

        mZoomHelper = new ZoomHelper(this);
        // GpsMode receives the ZoomHelper, so the helper has to be built first.
        mGpsMode = new GpsMode(this, mZoomHelper);

        // On a restore, the time is recorded to delay the before-photo dialog, and the websocket
        // status is set to open.
        if (savedInstanceState != null) {
            mCreateTimestamp = System.currentTimeMillis();
            ServicesApi.getInstance().setWsStatus(true);
        }
        drawerOnlineOfflineIndicator = headerView.findViewById(R.id.drawer_online_offline_indicator);
        txtDrawerOnlineOffline = (TextView) headerView.findViewById(R.id.txt_drawer_online);

        // Syncs both indicators with the current online state before listening for changes, so
        // they are correct even if no change event arrives.
        onOnlineStatusChanged(OnlineService.isOnline());
        OnlineService.registerOnlineOfflineListener(this);
        OnlineService.registerLocationListener(this);

        // Passes this activity both as context and as the InitLocationsResponse receiver. The
        // result comes back through onLocationInitSuccess or onLocationInitFailed.
        locationsInitializer.onCreate(this, this);
        // When the driver is offline, an alert offers to start the tracker. Cancel leaves the
        // driver offline.
        if (!OnlineService.isOnline()) {
            Helper.buildAlert(getString(R.string.offline_alert), R.string.go_online, R.string.cancel, new Helper.TwoBtnListener() {
                @Override
                public void yesClick() {
                    locationsInitializer.initTracker();
                }
            }, this);
        }

        onCreated(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mImageTask != null) {
            mImageTask.destroy(false);
        }
        mImageTask = null;
        unregisterReceiver(mNetworkStatusReceiver);
        mZoomHelper.onDestroy();
        stopDialogTimer();
        reservedOrdersDelegate.onDestroy();
        mGpsMode.onDestroy();
        OnlineService.unregisterOnlineOfflineListener(this);
        OnlineService.unregisterLocationListener(this);
        locationsInitializer.onDestroy();

        super.onDestroy();
    }

    /**
     * With the camera available, it opens the picker with the PROFILE_IMAGE code (12), and the
     * result comes back in onImagesPicked. Otherwise it asks for permission with CAPTURE_CODE.
     */
    private void showImagePicker() {
        if (PermissionUtils.isCameraAvailable(this)) {
            NewImagePicker.start(this, PostAction.PROFILE_IMAGE.code);
        } else {
            PermissionUtils.askCameraPermissions(this, CAPTURE_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAPTURE_CODE) {
            boolean res = true;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    res = false;
                    break;
                }
            }
            if (res) {
                showImagePicker();
            } else {
                showError(R.string.message_allow_camera_permission, "");
            }
        }
        locationsInitializer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        locationsInitializer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawDirection(false);
        ServicesApi.getInstance().sendLocation(CurrentJobs.getInstance().getNotIds());
        // A job already DONE needs no before-photo reminder, so the timer is cancelled.
        if (currentJob != null && currentJob.getStatus().equals(OrderStatus.DONE)) {
            stopDialogTimer();
        }
    }

    @Override
    public void onOnlineStatusChanged(boolean isOnline) {
        try {
            if (isOnline) {
                onlineOfflineIndicator.setBackgroundResource(R.drawable.circle_online);
                drawerOnlineOfflineIndicator.setBackgroundResource(R.drawable.circle_online);
                txtOnlineOffline.setText(R.string.go_offline);
                txtDrawerOnlineOffline.setText(R.string.online);
            } else {
                onlineOfflineIndicator.setBackgroundResource(R.drawable.circle_offline);
                drawerOnlineOfflineIndicator.setBackgroundResource(R.drawable.circle_offline);
                txtOnlineOffline.setText(R.string.go_online);
                txtDrawerOnlineOffline.setText(R.string.offline);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.online_offline_indicator)
    public void onOnlineOfflineClicked() {
        if (OnlineService.isOnline()) {
            Helper.buildAlert(getString(R.string.go_offline_confirmation), R.string.go_offline, R.string.cancel, new Helper.TwoBtnListener() {
                @Override
                public void yesClick() {
                    OnlineService.stop(getApplicationContext());
                }
            }, this);
        } else {
            locationsInitializer.initTracker();
        }
    }

    @Subscribe
    public void wsStatusChange(WsStatusChange status) {
        boolean opened = WsStatusChange.Status.OPENED.equals(status.getStatus());

        if (opened) {
            ServicesApi.getInstance().sendLocation(CurrentJobs.getInstance().getNotIds());
        }

        int switchBackIcon = opened ? R.drawable.switch_back : R.drawable.switch_back_broken;
        // The drawable is recorded only on API 16 and above, and only when it differs from the
        // current one.
        if (Build.VERSION.SDK_INT >= 16 && currentSwitchBack != switchBackIcon) {//apply styles only API >= 16
            currentSwitchBack = switchBackIcon;
        }
    }

    @Subscribe
    public void newJobs(OrdersNewResponse event) {
        //save orders to storage & show them
        boolean playSound = false;
        for (OrderDetailsWithUser job : event.getData()) {
            JobsNotification jobNotification = CurrentJobs.getInstance().get(job.getId());
            // A job that is already stored and not RESERVED only gets its data refreshed. Its
            // marker keeps the old position and colour. A stored RESERVED job falls through and is
            // rebuilt.
            if (jobNotification != null && job.getStatus() != OrderStatus.RESERVED) { //job in storage
                Log.d(LOG_ID, "Skipping adding order with id " + job.getId());
                jobNotification.job = job;
                continue;
            }
            // The old marker is removed so a stored reserved order can be re-added with the marker
            // for its new status.
            if (jobNotification != null) {//if marker exists remove it
                if (jobNotification.mapMarker != null) {
                    jobNotification.mapMarker.remove();
                }
                jobNotification.mapMarker = null;
                jobNotification.job = null;
            } else {
                jobNotification = new JobsNotification();
                CurrentJobs.getInstance().put(job.getId(), jobNotification);
            }
            jobNotification.job = job;
            if (googleMap != null) {
                MarkerOptions destMarkerGreen;
                // Marker colour follows status: ACCEPTED is green, DONE is orange, RESERVED gets
                // the reserved icon, and any other status is blue.
                if (job.getStatus() == OrderStatus.ACCEPTED) {
                    destMarkerGreen = Helper.getDestMarkerGreen();
                } else if (job.getStatus() == OrderStatus.DONE) {
                    destMarkerGreen = Helper.getDestMarkerOrange();
                } else if (job.getStatus() == OrderStatus.RESERVED) {
                    destMarkerGreen = Helper.getReservedMarker();
                } else {
                    // The flag stays set once any job of another status qualifies. Sound plays
                    // only when the driver has no open job and such a job is in radius. Nothing
                    // is decided while googleMap is null.
                    boolean jobPlaysSound = currentJob == null || currentJob.getStatus() == OrderStatus.CANCELED || currentJob.getStatus() == OrderStatus.DONE;
                    playSound = playSound || (jobPlaysSound && job.isInRadius(this));
                    destMarkerGreen = Helper.getDestMarkerBlue();
                }
                if (jobNotification.mapMarker != null) {
                    jobNotification.mapMarker.remove();
                }
                // The marker tag is the order id. onMarkerClick reads it back as a Long to find
                // the entry.
                jobNotification.mapMarker = googleMap.addMarker(destMarkerGreen.position(new LatLng(job.getLatLng(), job.getLogLng())));
                jobNotification.mapMarker.setTag(job.getId());
            }
        }
        fixNotificationVisibility();
        // Fits the camera to the current job and all stored markers after the batch.
        mZoomHelper.updateZoomToMarkerBounds(currentJob, googleMap, CurrentJobs.getInstance().values());
        if (playSound) {
            Helper.playSound(this);
        }
    }

    @Subscribe
    public void removeJobs(OrderHiddenResponse jobsIds) {
        //found old jobs and remove them from storage
        for (Long id : jobsIds.getData()) { //ids of old jobs
            if (!CurrentJobs.getInstance().containsKey(id)) {
                continue;
            }
            JobsNotification jobNotification = CurrentJobs.getInstance().get(id);
            if (jobNotification.mapMarker != null) {
                jobNotification.mapMarker.remove();
                jobNotification.mapMarker = null;
            }
            CurrentJobs.getInstance().remove(id);
        }
        fixNotificationVisibility();
    }

    @Subscribe
    public void handleAddressChanging(AddressChangedResponse event) {
        NewAddress addressChanged = event.getData();
        if (addressChanged == null || addressChanged.getLat() == null || addressChanged.getLon() == null || addressChanged.getAddress() == null) {
            return;
        }
        //chek if job in progress and same
        if (currentJob != null && currentJob.getId() != null && addressChanged.getId() != null && currentJob.getId().longValue() == addressChanged.getId().longValue()) {
            // For the current job, the old route and green marker are dropped. A green marker is
            // placed at the new point, the job fields are updated, and a forced redraw skips both
            // the throttle and the on-route check.
            if (lastPolyline != null) {
                lastPolyline.remove();
                lastPolyline = null;
            }
            removeGreenMarker();
            if (googleMap != null) {
                lastMarker = googleMap.addMarker(Helper.getDestMarkerGreen().position(new LatLng(addressChanged.getLat(), addressChanged.getLon())));
            }
            if (jobStatusWind != null) {
                jobStatusWind.setAddress(addressChanged.getAddress());
            }
            currentJob.setAddress(addressChanged.getAddress());
            currentJob.setLatLng(addressChanged.getLat());
            currentJob.setLogLng(addressChanged.getLon());
            drawDirection(true);
        }
        //check if job is in new orders and same
        JobsNotification fromStorage = CurrentJobs.getInstance().get(addressChanged.getId());
        // The stored entry always loses its marker and gets the new coordinates. The marker comes
        // back only while the driver has no open job (null, DONE or CANCELED).
        if (fromStorage != null) {
            if (fromStorage.mapMarker != null) {
                fromStorage.mapMarker.remove();
                fromStorage.mapMarker = null;
            }
            if (fromStorage.job != null) {
                fromStorage.job.setLatLng(addressChanged.getLat());
                fromStorage.job.setLogLng(addressChanged.getLon());
                fromStorage.job.setAddress(addressChanged.getAddress());
            }
            if (googleMap != null && (currentJob == null || currentJob.getStatus() == OrderStatus.DONE || currentJob.getStatus() == OrderStatus.CANCELED)) {
                MarkerOptions marker;
                if (fromStorage.job != null && fromStorage.job.getStatus() == OrderStatus.RESERVED){
                    marker = Helper.getReservedMarker();
                }else{
                    marker = Helper.getDestMarkerBlue();
                }
                fromStorage.mapMarker = googleMap.addMarker(marker.position(new LatLng(addressChanged.getLat(), addressChanged.getLon())));
                fromStorage.mapMarker.setTag(fromStorage.job.getId());
                mZoomHelper.updateZoomToMarkerBounds(currentJob, googleMap, CurrentJobs.getInstance().values());
            }
        }
    }


    @Subscribe
    public void orderStatusChanged(final StatusChangedResponse event) {
        postCalls.call(new Runnable() {
            @Override
            public void run() {
                final OrderDetailsWithUser order = event.getData();
                if (order == null) {
                    return;
                }

                // With an accepted job in hand, a reserved order that is being cancelled is
                // removed from the reserved set. The message appears only for CANCELED.
                if (reservedOrdersDelegate.hasAcceptedJob() && reservedOrdersDelegate.cancelledReservedJob(order)) {
                    reservedOrdersDelegate.removeReservedOrder(order.getId());
                    if (order.getStatus() == OrderStatus.CANCELED) {
                        reservedOrdersDelegate.showCancelledReservedOrderMessage(order);
                    }
                } else {
                    // In the other branch, any CANCELED order closes the current job and plays the
                    // sound. A RESERVED order is passed to newJobs as a one-item batch, which
                    // rebuilds its marker.
                    if (order.getStatus() == OrderStatus.CANCELED) {
                        cancelJobByHomeowner();
                        removeGreenMarker();
                        Helper.playSound(DriverMainScreen.this);
                    } else if (order.getStatus() == OrderStatus.RESERVED) {
                        OrdersNewResponse response = new OrdersNewResponse();
                        response.setData(Collections.singletonList(order));
                        newJobs(response);
                    }
                }
                // Checked after either branch, so a reserved order turning new is handled even if
                // it was also handled above.
                if (reservedOrdersDelegate.goingFromReservedToNew(order)) {
                    reservedOrdersDelegate.changeOrderFromReservedToNew(order);
                    reservedOrdersDelegate.showHomeownerHasUnreservedJobMessage(order);
                }
            }
        });
    }


    public void cancelJobByHomeowner() {
        // setOrderStateWithMap(null) paints the job's stored marker orange and marks it DONE, then
        // clears currentJob. Only after that is the alert shown.
        Helper.closeAllFragments(this);
        setOrderStateWithMap(null);
        Helper.buildAlert(getString(R.string.cancled_ordr), R.string.ok, null, null, this);
    }

    @Override
    @Subscribe
    public void settingChange(SettingChangeResponse event) {
        changeSetting(event);
    }

    @Override
    public void setName() {
        loginName.setText(UserManager.getInstance().getCurrentUser(this).getName());
    }

    /**
     * Markers change only when visibility flips. Markers added later are created visible whatever
     * this flag says.
     */
    private void setJobsVisible(boolean visible) {
        if (allJobsVisible != visible) {
            Iterator<Map.Entry<Long, JobsNotification>> iterator = CurrentJobs.getInstance().entrySet().iterator();
            while (iterator.hasNext()) {
                Marker marker = iterator.next().getValue().mapMarker;
                if (marker != null) {
                    marker.setVisible(visible);
                }
            }
        }
        allJobsVisible = visible;
    }

    /**
     * The route and green marker are always removed. With a current job and a map, the job returns
     * to the store as a blue NEW marker.
     */
    public void onGetOut(boolean isDriverAtDestination) {
        if (lastPolyline != null) {
            lastPolyline.remove();
            lastPolyline = null;
        }
        removeGreenMarker();
        if (currentJob == null) {
            return;
        }
        if (googleMap == null) {
            return;
        }
        // If the entry has to be created, its job is the currentJob object itself, so setting NEW
        // below changes currentJob's status too.
        JobsNotification fromStorage = CurrentJobs.getInstance().get(currentJob.getId());
        if (fromStorage == null) {//if there is no markers in storage, we must create them;
            fromStorage = new JobsNotification();
            fromStorage.job = currentJob;
            CurrentJobs.getInstance().put(currentJob.getId(), fromStorage);
        }
        if (fromStorage.mapMarker != null) {
            fromStorage.mapMarker.remove();
        }
        fromStorage.mapMarker = googleMap.addMarker(Helper.getDestMarkerBlue().position(fromStorage.job.getLocation()));
        fromStorage.job.setStatus(OrderStatus.NEW);
        fromStorage.mapMarker.setTag(currentJob.getId());
    }

    /**
     * GPS follow mode is on only for an ACCEPTED job.
     */
    public void setJobState(@Nullable OrderDetailsWithUser curJob) {
        Log.e("DevA", "setJobState:0000");
        if (curJob != null && curJob.getStatus() == OrderStatus.ACCEPTED) {
            mGpsMode.enableGpsMode();
        } else {
            mGpsMode.disableGpsMode();
        }

        currentJob = curJob;
        // With no job, the jobs button and status window are hidden and the navigation shadow is
        // shown.
        if (currentJob == null) {
            jobsBtn.setVisibility(View.GONE);
            jobStatusWind.setVisibility(View.GONE);
            llNavShadow.setVisibility(View.VISIBLE);
        } else {
            jobStatusWind.setVisibility(View.VISIBLE);
            jobStatusWind.setStatus(currentJob.getStatus().getDriverDescription());
            jobStatusWind.setAddress(currentJob.getAddress());
            jobStatusWind.showJobStatusH1(true);
            jobStatusWind.showJobStatus(false);
            jobsBtn.setVisibility(View.VISIBLE);
            llNavShadow.setVisibility(View.GONE);

            // A missing ETA is checked before status. An ACCEPTED job without an ETA therefore
            // goes to the ETA screen first, which opens at once through jobsBtnClick.
            if (currentJob.getEstimatedTimeOfArrival() == null) {
                btnClickAction = R.layout.fragment_set_eta;
                jobsBtn.applyNextTextWithMaterialFont();
                jobsBtnClick(null);
            } else if (currentJob.getStatus().equals(OrderStatus.ACCEPTED)) {
                btnClickAction = PostAction.I_HAVE_ARRIVED.code;
                jobsBtn.setText(R.string.take_a_photo);
                showTakeASnowDepthPhotoDialog();
            } else if (currentJob.getStatus().equals(OrderStatus.IN_PROGRESS)) {
                jobStatusWind.showJobStatusH1(false);
                jobStatusWind.showJobStatus(true);
                // While IN_PROGRESS, the step depends on the after photo. Without it, the next
                // step is WORK_IS_DONE (16). With it, the charge layout follows.
                if (currentJob.getPicAfterUrl() == null) {
                    jobsBtn.setText(R.string.work_is_done_txt);
                    btnClickAction = PostAction.WORK_IS_DONE.code;
                } else {
                    if (pictureJustUploaded) {
                        fragmentMap.get(R.layout.fragment_charge_driver).execute(this);
                        Log.e("charge", "charge");
                    }
                    pictureJustUploaded = false;
                    jobsBtn.setText(R.string.next_btn_txt);
                    btnClickAction = R.layout.fragment_charge_driver;
                    jobStatusWind.showJobStatusH1(true);
                    jobStatusWind.showJobStatus(false);
                }
            } else {// job is done or canceled
                stopDialogTimer();
            }
        }
        fixNotificationVisibility();
    }

    /**
     * Pressing OK starts the half-hour timer, whose finish shows this dialog again. The reminder
     * repeats for as long as the driver keeps confirming it.
     */
    private void showTakeASnowDepthPhotoDialog() {
        // not shown within 10 seconds after a restored creation
        if (System.currentTimeMillis() - mCreateTimestamp < 10 * 1000) {
            return;
        }
        Helper.buildAlertOk(getString(R.string.take_a_before_photo),
                getString(R.string.take_a_snow_deph_photo_message),
                new Helper.TwoBtnListener() {
                    @Override
                    public void yesClick() {
                        startDialogTimer();
                    }
                },
                this
        );
    }

    /**
     * On OK, the action registered for btnClickAction at that moment runs. jobsBtnClick sends
     * WORK_IS_DONE here instead of executing it directly.
     */
    private void showTakeAPhotoOfWorkDialog() {
        Helper.buildAlertOk(getString(R.string.take_a_photo_of_your_work),
                getString(R.string.take_a_photo_of_your_work_message),
                new Helper.TwoBtnListener() {
                    @Override
                    public void yesClick() {
                        PostActionExecutor postAction = fragmentMap.get(btnClickAction);
                        if (postAction != null) {
                            postAction.execute(DriverMainScreen.this);
                        } else {
                            Log.e(LOG_ID, "Can't execute postAction with id " + btnClickAction);
                        }
                    }
                },
                this
        );
    }

    /**
     * Safe to call repeatedly. It does nothing when no timer exists.
     */
    public void stopDialogTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 30 × 60 × 1000 = 1,800,000 ms with 1 s ticks. The ticks do nothing, and only onFinish acts.
     */
    public void startDialogTimer() {
        stopDialogTimer();

        final long halfHour = 30 * 60 * 1000;
        countDownTimer = new CountDownTimer(halfHour, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The dialog is built on the UI thread, and the finished timer is released.
                // Exceptions are printed so a failed dialog does not crash the screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showTakeASnowDepthPhotoDialog();
                            stopDialogTimer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    @Subscribe
    public void onActiveJob(OnGetActiveOrder activeJob) {
        stopAnimation();
        if (activeJob.isSuccess()) {
            setOrderStateWithMap(activeJob.getBody());
        } else {
            showError(R.string.fetch_jobs_err, activeJob.getErrorMessage());
        }
    }

    /**
     * The route is always deleted. With a map and a job, the job's stored marker becomes orange
     * and DONE. Then currentJob is cleared.
     */
    public void setOrderStateWithMap(@Nullable OrderDetailsWithUser body) {
        Log.e("DevA", "setOrderStateWithMap:2222");
        if (body == null) {
            deleteDirection();
            if (googleMap != null && currentJob != null) {
                JobsNotification fromStorage = CurrentJobs.getInstance().get(currentJob.getId());
                if (fromStorage != null) {
                    if (fromStorage.mapMarker != null) {
                        fromStorage.mapMarker.remove();
                    }
                    MarkerOptions destMarkerOrange = Helper.getDestMarkerOrange().position(new LatLng(currentJob.getLatLng(), currentJob.getLogLng()));
                    fromStorage.mapMarker = googleMap.addMarker(destMarkerOrange);
                    fromStorage.mapMarker.setTag(currentJob.getId());
                    fromStorage.job.setStatus(OrderStatus.DONE);
                }
                stopDialogTimer();
            }
            setJobState(null);
        } else {
            // A non-null order replaces the state, and its route is requested with force, skipping
            // the throttle.
            setJobState(body);
            drawDirection(true);
        }
    }

    /* ----- LOGOUT ---- */
    @Override
    @Subscribe
    public void subScribeLogout(OnLogOut out) {
        stopDialogTimer();

        super.onLogout(out);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        Helper.setMapStyle(googleMap, this);
        googleMap.setOnMarkerClickListener(this);
    }

    @Override
    public void onCameraMoveStarted(int i) {
        super.onCameraMoveStarted(i);
        if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            mZoomHelper.rescheduleTimer(currentJob, googleMap, CurrentJobs.getInstance().values());
        }
    }

    @OnClick(R.id.jobs_btn)
    public void jobsBtnClick(View v) {
        PostActionExecutor postAction = fragmentMap.get(btnClickAction);
        if (btnClickAction == PostAction.WORK_IS_DONE.code) {
            showTakeAPhotoOfWorkDialog();
        } else if (postAction != null) {
            postAction.execute(this);
        } else {
            Log.e(LOG_ID, "Can't execute postAction with id " + btnClickAction);
        }
    }

    @OnClick(R.id.current_jobs_status)
    public void currentJobWindClick(View v) {
        PostActionExecutor postAction = fragmentMap.get(PostAction.I_HAVE_ARRIVED.code);
        if (postAction instanceof NotificationClick && currentJob != null) {
            ((NotificationClick) postAction).onClick(this);
        } else {
            Log.e(LOG_ID, "Can't execute currentJobWindClick id " + btnClickAction);
        }
    }

    @Override
    public void changeImage(View image) {

    }

    @Override
    public void onImagesPicked(int requestCode, Image image) {
        if (mImageTask != null) {
            mImageTask.destroy(false);
        }
        mImageTask = NewImagePicker.processImage(this, requestCode, image, new NewImagePicker.IProcessResult() {
            @Override
            public void onResult(int requestCode, ArrayList<Image> images) {
                PostAction action = PostAction.fromValue(requestCode);
                if (action == null) {
                    return;
                }
                try {
                    switch (action) {
                        case VEHICLE_IMAGE:
                            startAnimation(R.string.uploading_image);
                            ServicesApi.getInstance().uploadVehiclePic(images.get(0).createFile());
                            break;
                        case PROFILE_IMAGE:
                            startAnimation(R.string.uploading_image);
                            ServicesApi.getInstance().uploadProfilePic(images.get(0).createFile());
                            break;
                    }
                } catch (Exception e) {
                    showError(R.string.err_during_reading_file, e.getMessage());
                }
            }
        }, mPhotoCallbacks);
    }

    /**
     * Removes the polyline, the green marker and the vehicle marker. lastRouteList and from stay,
     * so isNear still compares against the old route.
     */
    public void deleteDirection() {
        if (lastPolyline != null) {
            lastPolyline.remove();
            lastPolyline = null;
        }
        removeGreenMarker();
        if (vehicleMarker2 != null) {
            vehicleMarker2.remove();
            vehicleMarker2 = null;
        }
    }

    /**
     * Checked in order: missing data, then the 3000 ms throttle, then the on-route test, then an
     * empty last route. Non-forced calls 2 s after a success are skipped. At 4 s, a driver 30 m
     * off the route is still near because 30 < 50. The reply arrives in onDirections.
     */
    public void drawDirection(boolean force) {
        LatLng from = ServicesApi.getInstance().getCurrentLocation();
        Date now = new Date();
        if (from == null || currentJob == null || currentJob.getLocation() == null) {
            Log.v(LOG_ID, "Skipping drawing direction coz current job is null or from is null");
        } else if (!force && now.getTime() - directionUpdateDate.getTime() < INTERVAL_BETWEEN_DIRECTION_UPDATES) {
            Log.v(LOG_ID, "Skipping drawing direction just to prevent spam");
        } else if (!force && isNear(from)) {
            Log.v(LOG_ID, "Skipping drawing direction coz we are in location");
        } else if (force || lastRouteList == null || !lastRouteList.isEmpty()) {
            LatLng to = new LatLng(currentJob.getLatLng(), currentJob.getLogLng());
            Log.d(LOG_ID, "Drawing directions from " + from + " to " + to);
            ServicesApi.getInstance().getMainDirections(from, to, false, DirectionMode.DRIVING.toString(), force);
        }
    }

    /**
     * Needs both a previous route and its origin. For example, a point 60 m off the path but 15 m
     * from the last origin still counts as near, because 15 < 20.
     */
    private boolean isNear(LatLng from) {
        return lastRouteList != null && this.from != null && (PolyUtil.isLocationOnPath(from, lastRouteList, false, METERS_TO_RECOUNT_LOCATION) || SphericalUtil.computeDistanceBetween(from, this.from) < 20);
    }

    @Subscribe
    public void onDirections(MainMapDirectionsResponse directions) {
        if (directions.isSuccess()) {
            directionUpdateDate = new Date();
            boolean moveCamera = lastRouteList == null || directions.isForce();
            deleteDirection();
            lastRouteList = directions.getBody().getPoints();
            if (!lastRouteList.isEmpty()) {
                from = directions.getFrom();
                if (moveCamera && googleMap != null) {
                    Helper.zoomCamera(lastRouteList, googleMap, getBaseContext(), false);
                }
                PolylineOptions op = new PolylineOptions().width(10)
                        .color(getResources().getColor(R.color.colorPolyline));
                op.addAll(lastRouteList);
                if (googleMap != null) {
                    lastPolyline = googleMap.addPolyline(op);
                }
            } else {
                showText(R.string.directions_empty);
            }
        } else {
            showError(R.string.err_getting_directions, directions.getErrorMessage());
            Log.e(LOG_ID, directions.getErrorMessage());
        }
        // The green marker is replaced at the reply's destination even after an error.
        if (lastMarker != null) {
            lastMarker.remove();
        }
        if (googleMap != null) {
            lastMarker = googleMap.addMarker(Helper.getDestMarkerGreen().position(directions.getTo()));
        }
        // The green marker carries the job id, so a click on it is treated as a current-job click.
        // The stored marker for the same job is removed from the map, so only the green one shows.
        if (currentJob != null) {
            if (googleMap != null) {
                lastMarker.setTag(currentJob.getId());
            }
            JobsNotification fromStorage = CurrentJobs.getInstance().get(currentJob.getId());
            if (fromStorage != null && fromStorage.mapMarker != null) {
                fromStorage.mapMarker.remove();
            }
        }
    }

    @Subscribe
    public void onProfileUpload(OnProfilePicUpload upload) {
        finishUpload(upload, profilePic);
    }

    /**
     * Always stops the upload animation. On success, the returned path is turned into a URL and
     * loaded with Glide.
     */
    private void finishUpload(OnUploadEvent event, ImageView image) {
        stopAnimation();
        if (!event.isSuccess()) {
            showError(R.string.err_image_not_loaded, event.getErrorMessage());
        } else {
            String url = Helper.getUploadUrl(event.getBody());
            GliderHelper.load(this, url, image, true);
        }
    }

    /**
     * Builds the work-done fragment for currentJob at creation time. Every holder here uses
     * FragmentAcceptOrder's tag name, the same tag that marker clicks pass to
     * Helper.replaceFragment.
     */
    private class FragmentWorkIsDoneHolder extends FragmentHolder<FragmentWorkIsDoneStep1> {
        private FragmentWorkIsDoneHolder() {
            super(FragmentWorkIsDoneStep1.class);
        }

        @Override
        public String getTagName() {
            return FragmentAcceptOrder.FRAGMENT_TAG_NAME;
        }

        @Override
        public Fragment createInstance() throws InvalidInputException {
            return FragmentWorkIsDoneStep1.newInstance(currentJob);
        }
    }

    private class FragmentSetETAHolder extends FragmentHolder<FragmentSetEta> {

        private FragmentSetETAHolder() {
            super(FragmentSetEta.class);
        }

        @Override
        public String getTagName() {
            return FragmentAcceptOrder.FRAGMENT_TAG_NAME;
        }

        /**
         * The order is passed as a Serializable under "acceptedOrder". The fragment's argument
         * reading depends on this key.
         */
        @Override
        public Fragment createInstance() throws InvalidInputException {
            FragmentSetEta instance = new FragmentSetEta();
            Bundle b = new Bundle();
            b.putSerializable("acceptedOrder", currentJob);
            instance.setArguments(b);
            return instance;
        }

    }

    /**
     * Closes open fragments and reruns the button action. While the ETA is still null, that action
     * is the ETA screen.
     */
    public void goToETA() {
        Helper.closeAllFragments(this);
        jobsBtnClick(null);
    }

    private class FragmentIHaveArrivedHolder extends FragmentHolder<FragmentHaveArrived> {
        private FragmentIHaveArrivedHolder() {
            super(FragmentHaveArrived.class);
        }

        @Override
        public String getTagName() {
            return FragmentAcceptOrder.FRAGMENT_TAG_NAME;
        }

        @Override
        public Fragment createInstance() throws InvalidInputException {
            return FragmentHaveArrived.newInstance(currentJob);
        }
    }

    private class FragmentChargeDriverHolder extends FragmentHolder<FragmentDriverCharge> {

        private FragmentChargeDriverHolder() {
            super(FragmentDriverCharge.class);
        }

        @Override
        public String getTagName() {
            return FragmentAcceptOrder.FRAGMENT_TAG_NAME;
        }

        /**
         * This holder stores the order under "currentOrder". The ETA holder uses "acceptedOrder"
         * and the checklist holder uses "orderDetails".
         */
        @Override
        public Fragment createInstance() throws InvalidInputException {
            FragmentDriverCharge instance = new FragmentDriverCharge();
            Bundle arg = new Bundle();
            arg.putSerializable("currentOrder", currentJob);
            instance.setArguments(arg);
            return instance;
        }
    }

    private class FragmentChecklistHolder extends FragmentHolder<FragmentChecklist> {

        private FragmentChecklistHolder() {
            super(FragmentChecklist.class);
        }

        @Override
        public String getTagName() {
            return FragmentAcceptOrder.FRAGMENT_TAG_NAME;
        }

        @Override
        public Fragment createInstance() throws InvalidInputException {
            FragmentChecklist instance = new FragmentChecklist();
            Bundle b = new Bundle();
            b.putSerializable("orderDetails", currentJob);
            instance.setArguments(b);
            return instance;
        }
    }

    /**
     * Always hides the notifications holder. It is called after every store or state change.
     */
    private void fixNotificationVisibility() {
        notifications.setVisibility(View.GONE);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        final Long jobId = (Long) marker.getTag();
        if (jobId == null) {
            //here should be vehicleMarker check
            return false;
        }
        final JobsNotification jobsNotification = CurrentJobs.getInstance().get(jobId);
        // A click on the current job's marker opens the arrival notice instead of the accept
        // screen.
        if (currentJob != null && marker.getTag() != null && marker.getTag().equals(currentJob.getId())) {
            currentJobWindClick(null);
            return true;
        }
        // Unknown entries and DONE jobs consume the click and do nothing.
        if (jobsNotification == null || jobsNotification.job.getStatus() == OrderStatus.DONE) {
            return true;
        }

        // Centres on the marker at the current zoom over 500 ms, then opens the accept screen for
        // the stored job. A cancelled animation opens nothing.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(marker.getPosition()).zoom(googleMap.getCameraPosition().zoom).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500/*Our deafult animation*/, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                Fragment fragment = new FragmentAcceptOrder();
                Bundle b = new Bundle();
                b.putSerializable("orderDetails", jobsNotification.job);
                fragment.setArguments(b);
                Helper.replaceFragment(getFragmentManager(), fragment, FragmentAcceptOrder.FRAGMENT_TAG_NAME);
            }

            @Override
            public void onCancel() {

            }
        });
        return true;
    }

    @Override
    protected void onGPSGranted(LatLng currentLocation) {
        ServicesApi.getInstance().setCurrentLocation(currentLocation);

        ServicesApi.getInstance().sendLocation(CurrentJobs.getInstance().getNotIds());
        googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                ServicesApi.getInstance().setLocation(location.getLatitude(), location.getLongitude(), CurrentJobs.getInstance().getNotIds());
                onGotLocation(location);
            }
        });
    }

    @Override
    public void onLocationInitSuccess() {
        OnlineService.start(this);
    }

    @Override
    public void onLocationInitFailed() {

    }

    @Override
    public void onGotLocation(Location location) {
        try {
            if (vehicleMarker2 != null) {
                vehicleMarker2.remove();
            }
            if (currentJob != null && currentJob.getStatus().equals(OrderStatus.IN_PROGRESS)) {
                LatLng lng = new LatLng(location.getLatitude(), location.getLongitude());
                MarkerOptions vehicleMarker = Helper.getVehicleMarker();
                vehicleMarker2 = googleMap.addMarker(vehicleMarker.position(lng));
            }

            if (activityVisible) {
                drawDirection(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (currentJob != null && currentJob.getEstimatedTimeOfArrival() == null) {
            finish();
        } else super.onBackPressed();
    }

    /**
     * Both execute and notification clicks open the work-done step through
     * FragmentWorkIsDoneHolder.
     */
    private class WorkIsDoneAction extends FragmentPostAction implements NotificationClick {

        private WorkIsDoneAction() {
            super(new FragmentWorkIsDoneHolder());
        }

        @Override
        public void onClick(Activity activity) {
            execute(activity);
        }
    }

    /**
     * execute opens the arrival screen through its holder, and onClick opens the arrival notice
     * instead. The ETA, checklist and charge actions below follow the same pair.
     */
    private class IHaveArrivedAction extends FragmentPostAction implements NotificationClick {

        private IHaveArrivedAction() {
            super(new FragmentIHaveArrivedHolder());
        }

        @Override
        public void onClick(Activity activity) {
            new NotificationClickSuper() {
                @Override
                Fragment getInstance() {
                    return new FragmentIHaveArrivedNot();
                }
            }.onClick(activity);
        }
    }

    private class FragmentSetEtaPostAction extends FragmentPostAction implements NotificationClick {
        private FragmentSetEtaPostAction() {
            super(new FragmentSetETAHolder());
        }

        @Override
        public void onClick(Activity activity) {
            new NotificationClickSuper() {
                @Override
                Fragment getInstance() {
                    return new FragmentSetEtaDetails();
                }
            }.onClick(activity);
        }
    }

    /**
     * Subclasses supply only the fragment. This class attaches currentJob as it is at click time,
     * under "orderDetails", and shows the fragment under the accept-order tag.
     */
    private abstract class NotificationClickSuper implements NotificationClick {
        @Override
        public void onClick(Activity activity) {
            Fragment fragment = getInstance();
            Bundle b = new Bundle();
            b.putSerializable("orderDetails", currentJob);
            fragment.setArguments(b);
            Helper.replaceFragment(getFragmentManager(), fragment, FragmentAcceptOrder.FRAGMENT_TAG_NAME);
        }

        abstract Fragment getInstance();
    }

    /**
     * Both paths build FragmentChecklist with the order under "orderDetails". They differ only in
     * which shared code attaches it.
     */
    private class FragmentOpenChecklistAction extends FragmentPostAction implements NotificationClick {
        public FragmentOpenChecklistAction() {
            super(new FragmentChecklistHolder());
        }

        @Override
        public void onClick(Activity activity) {
            new NotificationClickSuper() {
                @Override
                Fragment getInstance() {
                    return new FragmentChecklist();
                }
            }.onClick(activity);
        }
    }

    private class FragmentOpenChargeAction extends FragmentPostAction implements NotificationClick {
        public FragmentOpenChargeAction() {
            super(new FragmentChargeDriverHolder());
        }

        @Override
        public void onClick(Activity activity) {
            new NotificationClickSuper() {
                @Override
                Fragment getInstance() {
                    return new FragmentChargeNot();
                }
            }.onClick(activity);
        }
    }

    /**
     * Ignores the passed activity and opens the equipment screen from this one. The extra marks
     * that it was opened from the driver screen.
     */
    private class MyEquipmentPostAction implements PostActionExecutor {

        @Override
        public void execute(Activity activity) {
            Intent intent = new Intent(DriverMainScreen.this, VehicleAndEquipmentsActivity.class);
            intent.putExtra("is_from_driver_screen", true);
            startActivity(intent);
        }
    }

    /**
     * Returning false leaves the long click unconsumed.
     */
    @OnLongClick(R.id.txt_version)
    boolean onVersionClick() {
        return false;
    }

    @Override
    protected boolean useCustomLocationInitializer() {
        return true;
    }

    /**
     * One CurrentJobs entry. job can be briefly null inside newJobs before it is reset. mapMarker
     * is null whenever no map existed or the marker was removed, and its tag is the order id.
     */
    static class JobsNotification {
        OrderDetailsWithUser job;
        Marker mapMarker;
    }

    @Nullable
    @Override
    public OrderDetailsWithUser getOrderDetails() {
        return currentJob;
    }

    public void onJobReserved(OrderDetailsWithUser order, boolean fromNotification) {
        reservedOrdersDelegate.onJobReserved(order, fromNotification);
    }

    /**
     * The codes 12 to 17 serve as image picker request codes and as fragmentMap keys for the
     * arrival and work-done steps.
     */
    public enum PostAction {
        PROFILE_IMAGE(12),
        VEHICLE_IMAGE(13),
        I_HAVE_ARRIVED(14),
        PHOTO_BEFORE(15),
        WORK_IS_DONE(16),
        PHOTO_AFTER(17),;
        public int code;

        PostAction(int code) {
            this.code = code;
        }

        /**
         * Linear search over the values. An unknown code returns null, and onImagesPicked then
         * returns without uploading.
         */
        public static PostAction fromValue(int v) {
            for (PostAction action : PostAction.values()) {
                if (action.code == v) {
                    return action;
                }
            }
            return null;
        }
    }

    /**
     * Updates only the stored order's ETA. currentJob changes only if it is the same object, as
     * when onGetOut created the entry.
     */
    public void onETAChanged(long id, Date expectedTime) {
        JobsNotification jobNotification = CurrentJobs.getInstance().get(id);
        if (jobNotification == null) {
            return;
        }
        if (jobNotification.job == null) {
            return;
        }
        jobNotification.job.setEstimatedTimeOfArrival(expectedTime);
    }

    @Subscribe
    public void onRegisterDriverGetStepsInfo(OnRegisterDriverGetStepsInfo event) {

    }

    /**
     * Exceptions from Marker.remove are printed and ignored. lastMarker is cleared only after a
     * successful remove.
     */
    private void removeGreenMarker() {
        try {
            if (lastMarker != null) {
                lastMarker.remove();
                lastMarker = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
