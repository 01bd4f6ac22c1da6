/*
 * Runs the homeowner's map screen, where a map point is picked, turned into an address, and used
 * to place, follow and rate service orders. The point comes from camera moves, chosen addresses or
 * the device location; GeocodingService turns it into a name and a ParsedAddress through
 * onGotGeocodingResult or onGotGeocodingError. Bus events (@Subscribe) bring the active order,
 * status changes, driver positions and default-address results, and most of them end in
 * setOrderState. setOrderState decides whether the marker follows the camera or stays pinned to
 * the order. Fragment holders registered in fragmentMap read the shared fields currentPoint,
 * currentAddress, currentLocationName and currentOrder when their fragment is created, so those
 * fields must be set before an order screen is opened.
 */
package dorronia.app.android.mainscreen.homeowner;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dorronia.app.android.R;
import dorronia.app.android.actions.FragmentPostAction;
import dorronia.app.android.actions.LogoutAction;
import dorronia.app.android.actions.ShareAction;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.activities.fragments.FragmentCreateOrder;
import dorronia.app.android.activities.fragments.FragmentCurrentOrderInfo;
import dorronia.app.android.activities.fragments.FragmentFinishOrder;
import dorronia.app.android.activities.fragments.FragmentFinishedOrderInfo;
import dorronia.app.android.activities.fragments.FragmentHolder;
import dorronia.app.android.activities.fragments.FragmentMyOrders;
import dorronia.app.android.activities.fragments.FragmentOrderForSomeone;
import dorronia.app.android.activities.fragments.FragmentPrices;
import dorronia.app.android.activities.fragments.FragmentRateDriver;
import dorronia.app.android.activities.fragments.FragmentSupport;
import dorronia.app.android.activities.fragments.FragmentsSettings;
import dorronia.app.android.activities.fragments.ILocationHolder;
import dorronia.app.android.activities.fragments.IOrderHolder;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.firebase.NotificationUtils;
import dorronia.app.android.glide.GliderHelper;
import dorronia.app.android.imagepicker.DefaultPhotoProcessingListenerDelegate;
import dorronia.app.android.imagepicker.IPhotoCallbacks;
import dorronia.app.android.imagepicker.Image;
import dorronia.app.android.imagepicker.ImageProcessingTask;
import dorronia.app.android.imagepicker.NewImagePicker;
import dorronia.app.android.mainscreen.GeocodingService;
import dorronia.app.android.mainscreen.common.BaseMainScreen;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.realm.User;
import dorronia.app.android.services.events.OnGetActiveOrder;
import dorronia.app.android.services.events.OnLogOut;
import dorronia.app.android.services.events.OnUpdateDefaultAddress;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.http.geodecode.AddressComponent;
import dorronia.app.android.services.http.geodecode.GeodecodeResponse;
import dorronia.app.android.services.http.geodecode.Result;
import dorronia.app.android.services.ws.DriverLocation;
import dorronia.app.android.services.ws.DriverLocationResponse;
import dorronia.app.android.services.ws.SettingChangeResponse;
import dorronia.app.android.services.ws.StatusChangedResponse;
import dorronia.app.android.services.ws.WsStatusChange;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.FeaturesConfig;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.PermissionUtils;
import dorronia.app.android.utils.autocomplete.AddressAutocompleteFragment;
import dorronia.app.android.utils.autocomplete.AddressAutocompleteListener;
import dorronia.app.android.utils.autocomplete.entities.AddressPlace;

public class CustomerMainScreen extends BaseMainScreen implements IOrderHolder, ILocationHolder, NewImagePicker.IImagePicked, AddressAutocompleteListener, GeocodingService.GeocoderListener {
    private static final int MAP_RIGHT_DP = 10;
    private static final int MAP_TOP_DP = 75;
    private static final String LOG_ID = "CustomerMainScreen";

    @BindView(R.id.order_snowplow)
    Button orderBtn;
    @BindView(R.id.go_home_address)
    ImageButton goHomeBtn;

    @BindView(R.id.imgvAddAsHomeAddress)
    ImageButton imgvAddAsHomeAddress;

    @BindView(R.id.set_as_current)
    CardView setDefaultAddressWindow;

    @BindView(R.id.set_as_current_t)
    TextView setDefaultAddressText;

    @BindView(R.id.search_maps)
    TextView searchEdit;

    @BindView(R.id.search_layout)
    RelativeLayout searchHolder;

    @BindView(R.id.btn_order_for_someone)
    TextView btnOrderForSomeone;

    @BindView(R.id.btn_change_address)
    Button btnChangeAddress;

    @BindView(R.id.notification)
    TextView notification;

    /**
     * Map point used for new orders; set by onMapClick, setCurrentPoint, FREE camera moves and
     * onGotGeocodingResult, and exposed through getLocation.
     */
    private LatLng currentPoint;

    /**
     * Address parts from the latest geocoding result; stays null until one arrives, so order
     * details and the confirm dialog fall back to null or "[no address]".
     */
    private ParsedAddress currentAddress;
    /**
     * Display name of the chosen point; OrderFragmentHolder refuses to build an order while it is
     * null, and onGPSGranted resets it to null before geocoding again.
     */
    private CharSequence currentLocationName;
    /**
     * Starts at epoch 0 so the first driver-location event always passes the throttle in
     * setDriversLocations.
     */
    private Date mapUpdatedTime = new Date(0);
    /**
     * Coordinates saved together with currentLocationName when the user stores a default address.
     */
    private LatLng currentAddressLatLng;
    /**
     * Read and reset to 0 by getGotOutMessage; 0 means no recent unreserve, which always gives the
     * "driver got out" text.
     */
    public long lastUnreservedOrderTimestamp = 0;

    /**
     * The single order marker; onMapClick removes the old one before adding a new one, so at most
     * one exists.
     */
    private Marker now;
    /**
     * FREE lets the marker follow the camera centre; LOCKED keeps it on the active order's
     * location.
     */
    enum MARKER_LOCK_STATE{
        FREE, LOCKED
    }
    /**
     * Stays LOCKED until setOrderState first runs, so camera moves before the order is known
     * neither move the marker nor start geocoding.
     */
    private MARKER_LOCK_STATE markerLockState = MARKER_LOCK_STATE.LOCKED;
    /**
     * One marker per driver id, reconciled against every DriverLocationResponse.
     */
    private Map<Long, Marker> driversLocations = new HashMap<>();

    private Intent autoCompleteSearchI;
    private boolean loop = true;
    /**
     * Null means no order; changed only through setOrderState.
     */
    private OrderDetailsWithUser currentOrder;
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    {
        // Registers every fragmentMap entry before onCreate runs; layout-keyed holders build their
        // fragment from this screen's current state at creation time, menu ids map to plain
        // fragment classes or actions.
        fragmentMap.put(R.layout.fragment_order_snowplow_for_someone, new FragmentPostAction(new FragmentOrderForSomeoneHolder()));

        fragmentMap.put(R.layout.fragment_create_order, new FragmentPostAction(new OrderFragmentHolder()));

        fragmentMap.put(R.id.nav_my_orders, new FragmentPostAction(FragmentMyOrders.class));
        fragmentMap.put(R.id.nav_prices, new FragmentPostAction(FragmentPrices.class));
        fragmentMap.put(R.id.nav_settings, new FragmentPostAction(FragmentsSettings.class));
        fragmentMap.put(R.id.nav_support, new FragmentPostAction(FragmentSupport.class));
        fragmentMap.put(R.layout.fragment_finished_order_info, new FragmentPostAction(new FragmentFinishedOrderInfoHolder()));

        fragmentMap.put(R.layout.fragment_order_finish, new FragmentPostAction(new FragmentFinishOrderHolder()));
        fragmentMap.put(R.layout.fragment_current_order_info, new FragmentPostAction(new HolderFragmentCurrentOrderInfo()));
        fragmentMap.put(R.id.nav_logout, new LogoutAction());
        fragmentMap.put(R.id.nav_share, new ShareAction());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_drawer);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Helper.fixNavigationFonts(navigationView, this, Typeface.BOLD);

        navigationView.setNavigationItemSelectedListener(this);
        // Marks the first drawer item as checked when the screen opens.
        navigationView.getMenu().getItem(0).setChecked(true);

        buildAutoComplete();
        // Shows the spinner and clears orderObtained before asking for the current order, so the
        // first OnGetActiveOrder reply stops the spinner and sets the order state.
        startAnimation(R.string.getting_orders);
        orderObtained = false;
        ServicesApi.getInstance().getCurrentOrder();

        View headerView = navigationView.getHeaderView(0);

        loginNameText = (TextView) headerView.findViewById(R.id.customer_login);
        setName();

        profileImage = (ImageView) headerView.findViewById(R.id.s_image_value);
        profileImage.setOnClickListener(imageChange);
        changeImageText = (TextView) headerView.findViewById(R.id.btn_change_pic);
        changeImageText.setOnClickListener(imageChange);

        // Routes geocoding replies to this screen's onGotGeocodingResult and onGotGeocodingError
        // until onDestroy detaches the listener.
        geocodingService = ServicesApi.getInstance().createGeocodingService().setListener(this);

        // Delegate passed to NewImagePicker.processImage in onImagesPicked.
        mPhotoCallbacks = new DefaultPhotoProcessingListenerDelegate(this);

        User user = UserManager.getInstance().getCurrentUser(this);
        // The home button shows only when both the default address and its coordinates are stored.
        if (user.getDefaultAddress() != null && user.getDefaultLatLng() != null) {
            goHomeBtn.setVisibility(View.VISIBLE);
        } else {
            goHomeBtn.setVisibility(View.GONE);
        }

        // Loads the uploaded profile picture through the upload URL helper, otherwise shows the
        // bundled default icon.
        if (user.getProfilePicUrl() != null) {
            Log.e("URL", user.getProfilePicUrl());
            GliderHelper.load(this, Helper.getUploadUrl(user.getProfilePicUrl()), profileImage, true);
        } else {
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.user_icon_default));
        }

        changeAddressHelper.onCreate(this);
        // Registered in onResume and unregistered in onPause, so pushes are handled only while the
        // screen is in front.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String[] msgsToBeSkipped = {
                            "Your order in DorroNia has been accepted by contractor",
                            "Contractor has set ETA",
                            "Driver has started plowing",
                            "Your order in DorroNia system was completed.",
                            "Your order was released"
                    };

                    // Drops any message that contains one of the phrases above, ignoring case; for
                    // example "Contractor has set ETA 10:45" returns early with no toast.
                    String message = intent.getStringExtra("message");

                    if (!TextUtils.isEmpty(message)) {
                        for (int i = 0; i < msgsToBeSkipped.length; i++) {
                            if (message.toLowerCase().contains(msgsToBeSkipped[i].toLowerCase())) {
                                return;
                            }
                        }
                    }

                    Log.e("message", message);
                    // Only messages containing the lowercase word "cancel" clear the order state
                    // and show the banner; every message that was not skipped is also shown as a
                    // long toast.
                    if (message.contains("cancel")) {
                        Log.e("ordercancel", message);
                        setOrderState(null);
                        notification.setText(message);
                        notification.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        };
        LogoHack.setupLogo((RecyclerView) navigationView.getChildAt(0));
        onCreated(savedInstanceState);
    }

    private TextView loginNameText;
    private ImageView profileImage;
    private TextView changeImageText;

    /**
     * Shared by the profile picture and its caption so tapping either starts the picture change.
     */
    View.OnClickListener imageChange = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeImage(v);
        }
    };

    private GeocodingService geocodingService;

    /**
     * Makes onGetActiveOrder act only on the first reply after onCreate.
     */
    private boolean orderObtained = false;
    /**
     * At most one status dialog is kept; showStatusDialog and askForRating dismiss a showing one
     * first.
     */
    private AlertDialog statusDialog;

    /**
     * Keeps the "driver got out" alert to one showing per drop back to NEW; reset once a non-NEW
     * status arrives.
     */
    private boolean gotOutShown = false;

    /**
     * True while a geocode for the current point is pending; set by camera moves and retries,
     * cleared by a result, an error or the timeout.
     */
    private boolean parsingAddress = false;
    /**
     * True after a geocoding error until a later result arrives; makes an order click retry
     * geocoding first.
     */
    private boolean parsingError = false;
    /**
     * Order click saved while geocoding is pending or failed, replayed by onGotGeocodingResult and
     * always cleared there.
     */
    private Runnable afterParsingEvent = null;
    /**
     * Main-looper handler for the delayed address callbacks and the geocoding timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ChangeAddressHelper changeAddressHelper = new ChangeAddressHelper();

    @Override
    protected void onDestroy() {
        // Detaches the geocoding listener and removes the pending timeout so neither touches the
        // destroyed screen, then stops any image task.
        geocodingService.setListener(null);
        handler.removeCallbacks(mFailParsingRunnable);
        if (mImageTask != null) {
            mImageTask.destroy(false);
        }
        this.mImageTask = null;
        if (changeAddressHelper != null)
            changeAddressHelper.onDestroy();

        super.onDestroy();
    }

    @Override
    @Subscribe
    public void settingChange(SettingChangeResponse event) {
        changeSetting(event);
    }


    @Override
    public void setName() {
        loginNameText.setText(UserManager.getInstance().getCurrentUser(this).getName());
    }


    @Override
    public void changeImage(View v) {
        changeImageClicked(v);
    }

    /**
     * Keeps the created fragment so its order details take priority over the map point in
     * OrderFragmentHolder and receive chosen addresses in onAddressChosen.
     */
    private class FragmentOrderForSomeoneHolder extends FragmentHolder<FragmentOrderForSomeone> {
        FragmentOrderForSomeoneHolder() {
            super(FragmentOrderForSomeone.class);
        }

        @Override
        public Fragment createInstance() throws InvalidInputException {
            Fragment fragment = super.createInstance();
            fragmentOrderForSomeone = (FragmentOrderForSomeone) fragment;
            return fragment;
        }
    }

    private FragmentOrderForSomeone fragmentOrderForSomeone;

    private class OrderFragmentHolder extends FragmentHolder<FragmentCreateOrder> {
        OrderFragmentHolder() {
            super(FragmentCreateOrder.class);
        }

        /**
         * Checks run in order: a map point, no current order, then a known address name; each
         * failure throws InvalidInputException with a message id that the caller shows.
         */
        @Override
        public Fragment createInstance() throws InvalidInputException {
            if (currentPoint == null) {
                throw new InvalidInputException(R.string.select_dest);
            }
            if (currentOrder != null && currentOrder.getStatus().isCurrent()) {
                throw new InvalidInputException(R.string.one_order_at_time);
            }
            if (currentLocationName == null) {
                throw new InvalidInputException(R.string.address_not_determined_yet_txt);
            }
            // Uses the for-someone fragment's details when that fragment exists and has them;
            // otherwise builds details from the map point, e.g. point (42.1, -71.3) named "12 Main
            // St" gives latLng 42.1, logLng -71.3 and null city, state and zip when no parsed
            // address exists yet.
            OrderDetails orderDetailsCustom = (fragmentOrderForSomeone == null || fragmentOrderForSomeone.getOrderDetails() == null) ?
                    OrderDetails.builder()
                            .latLng(currentPoint.latitude)
                            .logLng(currentPoint.longitude)
                            .address(currentLocationName.toString())
                            .address1(currentAddress != null ? currentAddress.getAddress1() : null)
                            .city(currentAddress != null ? currentAddress.getCity() : null)
                            .state(currentAddress != null ? currentAddress.getState() : null)
                            .zip(currentAddress != null ? currentAddress.getZip() : null).build() :
                    fragmentOrderForSomeone.getOrderDetails();

            Fragment fragment = super.createInstance();
            Bundle data = new Bundle();
            data.putSerializable("orderDetails", orderDetailsCustom);
            Log.e("order details : ", String.valueOf(currentAddress));
            fragment.setArguments(data);
            return fragment;
        }
    }
    /**
     * Passes the current order under the key "currentOrder".
     */
    private class FragmentFinishedOrderInfoHolder extends FragmentHolder<FragmentFinishedOrderInfo>{
        FragmentFinishedOrderInfoHolder(){
            super(FragmentFinishedOrderInfo.class);
        }
        @Override
        public Fragment createInstance() throws InvalidInputException {
            Fragment fragment = super.createInstance();
            Bundle data = new Bundle();
            data.putSerializable("currentOrder", currentOrder);
            fragment.setArguments(data);
            return fragment;
        }
    }
    /**
     * Passes the current order under "orderDetails", like the current-order holder.
     */
    private class FragmentFinishOrderHolder extends FragmentHolder<FragmentFinishOrder> {
        FragmentFinishOrderHolder() {
            super(FragmentFinishOrder.class);
        }

        @Override
        public Fragment createInstance() throws InvalidInputException {
            Fragment fragment = super.createInstance();
            Bundle data = new Bundle();
            data.putSerializable("orderDetails", currentOrder);
            fragment.setArguments(data);
            return fragment;
        }

        /**
         * Shares the create-order fragment's tag instead of its own class name.
         */
        @Override
        public String getTagName() {
            return FragmentCreateOrder.class.getSimpleName();
        }
    }

    private class HolderFragmentCurrentOrderInfo extends FragmentHolder<FragmentCurrentOrderInfo> {
        HolderFragmentCurrentOrderInfo() {
            super(FragmentCurrentOrderInfo.class);
        }

        @Override
        public Fragment createInstance() throws InvalidInputException {
            Fragment fragment = super.createInstance();
            Bundle data = new Bundle();
            data.putSerializable("orderDetails", currentOrder);
            fragment.setArguments(data);
            return fragment;
        }
    }

    @Subscribe
    public void onGetActiveOrder(OnGetActiveOrder event) {
        // Later replies are ignored, so a repeated OnGetActiveOrder cannot overwrite state set by
        // status events.
        if (orderObtained) {
            return;
        }
        orderObtained = true;
        stopAnimation();
        if (event.isSuccess()) {
            setOrderState(event.getBody());
        } else {
            showError(R.string.no_ords, event.getErrorMessage());
        }
    }

    /**
     * With no order or a finished one the chooser opens directly; with an active order it asks
     * first only when canHomeownerChangeAddress allows it, otherwise (e.g. IN_PROGRESS) nothing
     * happens.
     */
    public void openLocationCompleter(View view) {
        if (currentOrder == null || currentOrder.getStatus() == OrderStatus.CANCELED || currentOrder.getStatus() == OrderStatus.DONE) {
            startAddressChooser();
        } else if (canHomeownerChangeAddress(currentOrder)) {
            askChangingAddress();
        }
    }

    /**
     * Sets changeAddressHelper.active before opening the chooser so the chosen address is sent as
     * a change to the current order instead of moving the map.
     */
    private void askChangingAddress() {
        Helper.buildAlert(getString(R.string.change_address_message), R.string.yes, R.string.cancel, new Helper.TwoBtnListener() {
            @Override
            public void yesClick() {
                changeAddressHelper.active = true;
                startAddressChooser();
            }
        }, this);
    }

    private void startAddressChooser() {
        Helper.replaceFragment(getFragmentManager(), AddressAutocompleteFragment.newInstance(null), AddressAutocompleteFragment.TAG);
    }

    /**
     * True only for SCHEDULED, SUSPENDED, NEW, RESERVED and ACCEPTED orders; null gives false.
     */
    public static boolean canHomeownerChangeAddress(OrderDetailsWithUser order) {
        return order != null && (order.getStatus() == OrderStatus.SCHEDULED || order.getStatus() == OrderStatus.SUSPENDED || order.getStatus() == OrderStatus.NEW || order.getStatus() == OrderStatus.RESERVED || order.getStatus() == OrderStatus.ACCEPTED);
    }

    @Override
    public void onAddressChosen(final AddressPlace address) {
        // Runs 50 ms later on the main handler; in change mode with an order the address goes to
        // changeAddressHelper, otherwise it moves the map point and fills the for-someone form.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (changeAddressHelper.active && currentOrder != null) {
                    changeAddressHelper.changeAddress(currentOrder, address);
                } else {
                    setMapPoint(new LatLng(address.getLatitude(), address.getLongitude()), address.getName());
                    if (fragmentOrderForSomeone != null) {
                        fragmentOrderForSomeone.setOrderDetails(address);
                    }
                }
            }
        }, 50);
    }

    @Override
    public void onAddressScreenDestroyed() {
        // The 75 ms delay is longer than the 50 ms one in onAddressChosen, so an address chosen
        // just before the chooser closes is still handled while change mode is on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (changeAddressHelper != null) {
                    changeAddressHelper.active = false;
                }
            }
        }, 75);
    }

    /**
     * Timeout posted 10 s after an order click that found geocoding pending; if a result came in
     * time parsingAddress is already false and this does nothing.
     */
    private Runnable mFailParsingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (parsingAddress) {
                    parsingAddress = false;
                    stopAnimation();
                    showError(R.string.err_determining_loc_simple);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onImagesPicked(int returnCode, Image image) {
        // Stops any earlier processing task so only one runs at a time.
        if (mImageTask != null) {
            mImageTask.destroy(false);
        }
        mImageTask = NewImagePicker.processImage(this, returnCode, image, new NewImagePicker.IProcessResult() {
            @Override
            public void onResult(int action, ArrayList<Image> file) {
                // Maps the action code back to a PostAction; unknown codes are ignored and only
                // PROFILE_IMAGE is handled.
                DriverMainScreen.PostAction postAction = DriverMainScreen.PostAction.fromValue(action);
                if (postAction == null) {
                    return;
                }
                try {
                    switch (postAction) {
                        case PROFILE_IMAGE: {
                            // Writes the first image to a file, uploads it and shows it locally;
                            // any failure is shown as a file-reading error.
                            File f = file.get(0).createFile();
                            ServicesApi.getInstance().uploadProfilePic(f);
                            setProfileImage(f);
                            break;
                        }
                    }
                } catch (Exception e) {
                    showError(R.string.err_during_reading_file, e.getMessage());
                }
            }
        }, mPhotoCallbacks);
    }

    private void setProfileImage(File f) {
        GliderHelper.load(this, f, profileImage, true);
    }

    private ImageProcessingTask mImageTask;
    private IPhotoCallbacks mPhotoCallbacks;

    @Subscribe
    public void wsStatusChange(WsStatusChange status) {
        // Each time the socket reports OPENED, sends a location message with a null argument.
        if (WsStatusChange.Status.OPENED.equals(status.getStatus())) {
            ServicesApi.getInstance().sendLocation(null);
        }
    }

    private void showAlertMarkerDialog() {
        // Does nothing when the config gives no purchase intent; a failing launch is logged to
        // Crashlytics instead of crashing.
        final Intent intent = FeaturesConfig.instance().getBuyMarkersIntent(this);
        if (intent == null) {
            return;
        }
        Helper.buildAlert(getString(R.string.damage_no_markers), R.string.buy_snow_markers_button, R.string.skip, new Helper.TwoBtnListener() {
            @Override
            public void yesClick() {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }, this);
    }

    public void orderSnowplowBtnClick(final View v) {
        hideNotification();
        // Order service switched off wins over every other branch.
        if (FeaturesConfig.instance().isOrderServiceDisabled()) {
            showOrdersDisabledMessage();
            return;
        }
        else if (currentOrder == null || currentOrder.getStatus() == OrderStatus.CANCELED || currentOrder.getStatus() == OrderStatus.DONE) {
            // With geocoding pending or failed, this click is saved for replay once a result
            // arrives.
            if (parsingError || parsingAddress) {
                afterParsingEvent = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            orderSnowplowBtnClick(v);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                };
            }
            // Pending geocode: keep the spinner and arm the 10 s timeout, then wait.
            if (parsingAddress) {
                startAnimation(R.string.parsing_address);
                handler.postDelayed(mFailParsingRunnable, 10000);
                return;
            } else if (parsingError && currentPoint != null) {
                startAnimation(R.string.parsing_address);
                parsingAddress = true;
                geocodingService.getNameByLocationUsingInternalGeocoder(currentPoint.latitude, currentPoint.longitude);
                return;
            }

            // Clears the field before removing the fragment so OrderFragmentHolder builds details
            // from the map point.
            if (fragmentOrderForSomeone != null) {
                try {
                    FragmentOrderForSomeone fragment = fragmentOrderForSomeone;
                    fragmentOrderForSomeone = null;
                    getFragmentManager().beginTransaction().remove(fragment).commit();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // No current order opens the confirm dialog; NEW, SCHEDULED, RESERVED or SUSPENDED open
        // the finish screen; other current statuses open the order info.
        if (currentOrder == null || !currentOrder.getStatus().isCurrent()) {
            showCreateOrderScreen();
        } else if (OrderStatus.NEW.equals(currentOrder.getStatus()) || OrderStatus.SCHEDULED.equals(currentOrder.getStatus()) || OrderStatus.RESERVED.equals(currentOrder.getStatus()) || OrderStatus.SUSPENDED.equals(currentOrder.getStatus())) {
            setFragmentById(R.layout.fragment_order_finish);
        } else {
            setFragmentById(R.layout.fragment_current_order_info);
        }
    }

    private void showCreateOrderScreen() {
        // Confirm shows the marker offer and then the create-order screen, whose
        // InvalidInputException is shown as text; "change" opens the address chooser instead.
        Helper.buildAlert(getString(R.string.confirm_address, currentAddress != null ? currentAddress.getAddress1() : "[no address]")
                , R.string.confirm, R.string.change,
                new Helper.TwoBtnListener() {
                    @Override
                    public void yesClick() {
                        try {
                            showAlertMarkerDialog();
                            setFragmentById(R.layout.fragment_create_order);
                        } catch (InvalidInputException e) {
                            showText(e.getMessageId());
                        }
                    }

                    @Override
                    public void noClick() {
                        Helper.replaceFragment(getFragmentManager(), AddressAutocompleteFragment.newInstance(null), AddressAutocompleteFragment.TAG);
                    }
                }, this);
    }

    private void showOrdersDisabledMessage() {
        final String resasonOfOrderingDisabling = FeaturesConfig.instance().getDisabledOrdersReason();
        // A null reason gives the generic closed text; otherwise the reason is put into the
        // message.
        String message = resasonOfOrderingDisabling == null ? getString(R.string.ordering_closed) : getString(R.string.ordering_closed_with_reason, resasonOfOrderingDisabling);
        Helper.buildAlert(message, R.string.ok, null, new Helper.TwoBtnListener() {
            @Override
            public void yesClick() {
            }
        }, this);
    }

    @OnClick(R.id.btn_order_for_someone)
    public void orderSnowplowForSomeoneClick(View v) {
        // Checks only the disabled switch; unlike orderSnowplowBtnClick it does not wait for
        // geocoding.
        if (FeaturesConfig.instance().isOrderServiceDisabled()) {
            showOrdersDisabledMessage();
            return;
        }
        hideNotification();
        setFragmentById(R.layout.fragment_order_snowplow_for_someone);
    }

    @OnClick(R.id.btn_change_address)
    public void onChangeAddressClick(View v) {
        askChangingAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push handling and the socket live only between onResume and onPause, which undoes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
        ServicesApi.getInstance().createWS();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        ServicesApi.getInstance().destroyWs();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Replaces the order marker and always updates currentPoint, even when the map is not ready
     * yet.
     */
    public void onMapClick(LatLng point) {
        if (now != null) now.remove();

        currentPoint = point;
        if (googleMap != null) {
            now = googleMap.addMarker(Helper.getRmSnowMarker().position(point));
        }
    }

    @Override
    @Subscribe
    public void subScribeLogout(OnLogOut event) {
        super.onLogout(event);
    }

    private void setCurrentAddress(ParsedAddress currentAddress) {
        this.currentAddress = currentAddress;
    }

    /**
     * Walks results in order, keeping the first formatted address, the first locality long name as
     * city, the first administrative_area_level_1 short name as state and the first postal_code
     * long name; stops once all four are found. E.g. results giving "1 A St", then city "Boston",
     * state "MA", zip "02110" end after the first result that completes the set. Empty results
     * leave every field null.
     */
    public static ParsedAddress getParsedAddress(GeodecodeResponse body) {
        String formattedAddress = null;
        String city = null;
        String state = null;
        String zip = null;
        for (Result result : body.getResults()) {
            Log.e("geocode", String.valueOf(result));
            if (formattedAddress == null) {
                formattedAddress = result.getFormattedAddress();
            }
            if (result.getAddressComponents() != null && result.getAddressComponents().size() > 0) {
                for (AddressComponent addressComponent : result.getAddressComponents()) {
                    if (addressComponent.getTypes() != null && addressComponent.getTypes().size() > 0) {
                        for (String type : addressComponent.getTypes()) {
                            if (type.equals("locality")) {
                                if (city == null) {
                                    city = addressComponent.getLongName();
                                }
                            } else if (type.equals("administrative_area_level_1")) {
                                if (state == null) {
                                    state = addressComponent.getShortName();
                                }
                            } else if (type.equals("postal_code")) {
                                if (zip == null) {
                                    zip = addressComponent.getLongName();
                                }
                            }
                        }
                    }
                }
            }

            if (formattedAddress != null && city != null && state != null && zip != null) {
                break;
            }

        }
        ParsedAddress a= new ParsedAddress();
        a.setAddress1(formattedAddress);

        a.setState(state);

        a.setCity(city);

        a.setZip(zip);

        Log.d(LOG_ID,"parsed address = "+a.toString());

        return a;
    }

    /**
     * Milliseconds used to animate a driver marker to its new position.
     */
    public static final int ANIMATION_DURATION = 2000;

    /**
     * Request code matched in onRequestPermissionsResult to retry the picture change.
     */
    public static final int CAPTURE_CODE = 1000;

    @Subscribe
    public void orderStatusChange(final StatusChangedResponse event) {
        // Hands the handling to postCalls as a Runnable instead of running it directly.
        postCalls.call(new Runnable() {
            @Override
            public void run() {
                doOrderStatusChange(event);
            }
        });
    }

    private void doOrderStatusChange(StatusChangedResponse event) {
        // A DONE event for a different order than the current one only triggers the rating prompt
        // and leaves the state untouched.
        if(finishedOldOrderEventCame(event.getData())){
            askForRating(event.getData());
            return;
        }
        if(notification.getVisibility() == View.VISIBLE){
            hideNotification();
        }
        handleChangeAddressBtn(event.getData());
        // For RESERVED, the ETA dialog shows when an ETA appears or differs from the current
        // order's, e.g. "10:30" then "10:45" shows it, while a null new ETA never does.
        if (event.getData().getStatus() == OrderStatus.RESERVED) {
            String currentEta = currentOrder == null ? null : currentOrder.getETAString();
            String other = event.getData().getETAString();
            if ((currentEta == null && other != null) || (other != null && !other.equals(currentEta))) {
                showNewETA(event.getData());
            }
            if (currentOrder != null && event.getData().getName() != null) {
                currentOrder.setName(event.getData().getName());
            }
        }
        // The same order dropping back to NEW, unless it was SCHEDULED or SUSPENDED, means the
        // driver left; the alert shows once and the early return skips the rest of the handling.
        if (currentOrder != null && event.getData().getId().intValue() == currentOrder.getId().intValue() && event.getData().getStatus() == OrderStatus.NEW
                && currentOrder.getStatus()!=OrderStatus.SCHEDULED && currentOrder.getStatus()!= OrderStatus.SUSPENDED) {
            if (!gotOutShown) {
                Helper.closeAllFragments(this);
                Helper.buildAlert(getGotOutMessage(), R.string.ok, null, null, this);
                gotOutShown = true;
                setOrderState(event.getData());
            }
            return;
        }
        if (event.getData().getStatus() != OrderStatus.NEW) {
            gotOutShown = false;
        }
        // From here currentOrder holds the event's order, so the status checks below read the new
        // status.
        setOrderState(event.getData());

        if (currentOrder.getStatus().equals(OrderStatus.DONE)) {
            askForRating(event.getData());

        } else if (OrderStatus.ACCEPTED.equals(currentOrder.getStatus())) {
            // ACCEPTED opens a dialog and hides the banner; IN_PROGRESS shows nothing; any other
            // status puts its description in the banner.
            showDefaultNotification(event.getData(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            hideNotification();

        } else if (OrderStatus.IN_PROGRESS.equals(currentOrder.getStatus())) {
            // no status notification while the order is in progress

        } else {
            notification.setText(currentOrder.getStatus().getDescriptionResourceId());
            notification.setVisibility(View.VISIBLE);
        }
        // Every event that reaches this point is confirmed back to the server by its notification
        // id.
        ServicesApi.getInstance().confirmNotification(event.getData().getNotificationId());
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragments_content);
        // Only when an order fragment is on screen: it is closed and reopened as order info for
        // ACCEPTED or IN_PROGRESS, or as finished-order info when the order is no longer current;
        // other current statuses just close it.
        if (fragment instanceof FragmentFinishOrder
                || fragment instanceof FragmentCurrentOrderInfo
                ) {
            Helper.closeAllFragments(this);
            if (OrderStatus.ACCEPTED.equals(currentOrder.getStatus())) {
                setFragmentById(R.layout.fragment_current_order_info);
            }
            else if(OrderStatus.IN_PROGRESS.equals(currentOrder.getStatus())){
                setFragmentById(R.layout.fragment_current_order_info);
            } else if (!currentOrder.getStatus().isCurrent()) {
                setFragmentById(R.layout.fragment_finished_order_info);
            }
        }
    }

    private boolean finishedOldOrderEventCame(OrderDetailsWithUser data) {
        // True only for a DONE event whose id differs from a known current order id.
        return data!=null&&currentOrder != null && data.getStatus() == OrderStatus.DONE && currentOrder.getId() != null && !currentOrder.getId().equals(data.getId());
    }

    private void askForRating(final OrderDetailsWithUser data) {
        // Closes any showing status dialog so the rating prompt is not covered.
        if (statusDialog != null && statusDialog.isShowing()) {
            statusDialog.dismiss();
        }

        showFinishOrderNotification(data);
        hideNotification();
    }

    private void handleChangeAddressBtn(OrderDetailsWithUser data) {
        // Null leaves the button as it was.
        if (data == null) return;

        if (canHomeownerChangeAddress(data)) {
            btnChangeAddress.setVisibility(View.VISIBLE);
        } else {
            btnChangeAddress.setVisibility(View.GONE);
        }
    }

    private String getGotOutMessage() {
        // Within 5000 ms of the stored timestamp the unreserve text is chosen, e.g. stored 1000
        // and now 4000; the timestamp is reset to 0 so the next call gives the driver text.
        long timeFromRemovingOrder = lastUnreservedOrderTimestamp;
        lastUnreservedOrderTimestamp = 0;
        if (System.currentTimeMillis() - timeFromRemovingOrder < 5000) {
            return getString(R.string.unreserved_success);
        } else {
            return getString(R.string.driver_has_got_out);
        }
    }

    @Subscribe
    public void setDriversLocations(DriverLocationResponse event) {
        Date now = new Date();
        // Events closer than 2400 ms to the last drawn one are dropped.
        if (now.getTime() - mapUpdatedTime.getTime() < 2400) {//really 3000 but sometimes events come a bit earlier
            Log.e(LOG_ID, "Skipping rendering map, coz events come less than in 3s");
            return;
        }
        if (!activityVisible) {
            Log.v(LOG_ID, "Skipping rendering map, coz map is in background");
            return;
        }
        // The time is stored before the map check, so an event arriving while the map is null
        // still starts a new throttle window.
        mapUpdatedTime = now;
        if (googleMap == null) return;

        // Removes markers for drivers missing from the event, matched through contains with a
        // DriverLocation built only from the id.
        Iterator<Long> it = driversLocations.keySet().iterator();
        while (it.hasNext()) {
            Long id = it.next();
            DriverLocation driverLocation = new DriverLocation(id);
            if (!event.getData().contains(driverLocation)) {
                driversLocations.get(id).remove();
                it.remove();
            }
        }
        // Known drivers are animated to their new point; new ones get a marker from the shared
        // vehicle options.
        for (DriverLocation driverLocation : event.getData()) {
            LatLng latLng = new LatLng(driverLocation.getLatLng(), driverLocation.getLogLng());
            Marker m = driversLocations.get(driverLocation.getDriverId());
            if (m != null) {
                Helper.animateMarkerToICS(m, latLng, ANIMATION_DURATION);
            } else {
                driversLocations.put(driverLocation.getDriverId()
                        , googleMap.addMarker(getDriverMarker().position(latLng))
                );
            }
        }
    }

    @OnClick(R.id.notification)
    public void notificationClick(View view) {
        hideNotification();
    }

    /**
     * Central state switch: stores the order, updates the change-address button and sets marker
     * mode, button texts and the address shown.
     */
    public void setOrderState(OrderDetailsWithUser order) {
        this.currentOrder = order;
        handleChangeAddressBtn(order);
        // No order or a finished one frees the marker and snaps it to the camera centre so a new
        // point can be picked.
        if (this.currentOrder == null || !this.currentOrder.getStatus().isCurrent()) {
            markerLockState = MARKER_LOCK_STATE.FREE;
            if(googleMap != null && now != null) {
                currentPoint = googleMap.getCameraPosition().target;
                now.setPosition(currentPoint);
            }
            orderBtn.setText(R.string.order_snowplow_txt);
            btnOrderForSomeone.setVisibility(View.VISIBLE);
        } else {
            if(OrderStatus.SCHEDULED.equals(this.currentOrder.getStatus())){
                orderBtn.setText(R.string.subscription_status_txt);
            }else {
                orderBtn.setText(R.string.order_status_txt);
            }
            // An active order locks the marker and moves it to the order's location and address.
            markerLockState = MARKER_LOCK_STATE.LOCKED;
            if (this.currentOrder.getLocation() != null) {
                onMapClick(this.currentOrder.getLocation());
            }
            if (this.currentOrder.getAddress() != null) {
                setCurrentLocationName(this.currentOrder.getAddress());
            }
            btnOrderForSomeone.setVisibility(View.GONE);
        }
    }


    private void buildAutoComplete() {
        try {
            // On Play services errors the search bar is hidden and the error shown.
            autoCompleteSearchI = new PlaceAutocomplete.IntentBuilder(2)
                    .build(this);
        } catch (GooglePlayServicesRepairableException e) {
            showError(R.string.err_init_places, e.getMessage());
            searchHolder.setVisibility(View.GONE);
        } catch (GooglePlayServicesNotAvailableException e) {
            showError(R.string.err_init_places, e.getMessage());
            searchHolder.setVisibility(View.GONE);
        }
    }


    /**
     * Moves the map to the point, shows the name, and updates the save-as-default prompt text.
     */
    private void setMapPoint(LatLng latLng, @NonNull String addressName) {
        currentAddressLatLng = latLng;
        setCurrentPoint(latLng);
        setCurLocAndDisplayDefaultAddrs(addressName);
        setDefaultAddressText.setText(getString(R.string.set_address_text_pat, addressName));
    }

    private void setCurLocAndDisplayDefaultAddrs(@NonNull String addressName) {
        setCurrentLocationName(addressName);
    }

    private void setCurrentPoint(LatLng latLng) {
        // The marker goes to the given point unless a non-SCHEDULED, non-SUSPENDED order has a
        // location; currentPoint and the camera (zoom 16) always take the given point.
        if(currentOrder == null || OrderStatus.SCHEDULED.equals(currentOrder.getStatus()) || OrderStatus.SUSPENDED.equals(currentOrder.getStatus()) || currentOrder.getLocation()==null) {
            onMapClick(latLng);
        }else{
            onMapClick(currentOrder.getLocation());
        }
        currentPoint = latLng;
        if (googleMap != null) {
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(latLng, 16f);
            googleMap.animateCamera(center);
        }
        Log.e("current point", String.valueOf(currentPoint));
    }

    /**
     * Keeps the name and the search field text in step.
     */
    public void setCurrentLocationName(String currentLocationName) {
        this.currentLocationName = currentLocationName;
        searchEdit.setText(currentLocationName);
    }

    @OnClick(R.id.set_as_current_n)
    public void dontSetDefaultLoc(View v) {
        setDefaultAddressWindow.setVisibility(View.GONE);
    }

    /**
     * Sends the current name and coordinates; the reply arrives in onAddressSet.
     */
    @OnClick(R.id.set_as_current_y)
    public void doSetDefaultLoc(View v) {
        startAnimation(R.string.set_default_address);
        requestDefaultAddress(currentLocationName.toString(), currentAddressLatLng);
        setDefaultAddressWindow.setVisibility(View.GONE);
    }

    @OnClick(R.id.imgvAddAsHomeAddress)
    public void plusSaveAddressAsDefault(View v) {

        // Saving is refused while an order is unfinished, and needs both a name and coordinates.
        if (currentOrder != null && !(currentOrder.getStatus() == OrderStatus.DONE || currentOrder.getStatus() == OrderStatus.CANCELED)) {
            Toast.makeText(this, R.string.unfinished_order, Toast.LENGTH_SHORT).show();

        } else if (currentLocationName != null && currentAddressLatLng != null) {
            // Saving proceeds only with no order or a DONE or CANCELED one.
            if(currentOrder == null || currentOrder.getStatus() == OrderStatus.DONE || currentOrder.getStatus() == OrderStatus.CANCELED) {
                startAnimation(R.string.set_default_address);
                requestDefaultAddress(currentLocationName.toString(), currentAddressLatLng);
                setDefaultAddressWindow.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, R.string.address_is_not_set, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.go_home_address)
    public void goHomeClick(View v) {
        // Jumping home is refused while an order is unfinished.
        if (currentOrder != null && !(currentOrder.getStatus() == OrderStatus.CANCELED || currentOrder.getStatus() == OrderStatus.DONE)) {
            Toast.makeText(this, R.string.unfinished_order, Toast.LENGTH_SHORT).show();
        } else {
            setCurrentPoint(UserManager.getInstance().getCurrentUser(this).getDefaultLatLng());
            setCurrentLocationName(UserManager.getInstance().getCurrentUser(this).getDefaultAddress());
        }
    }

    /**
     * Remembered so onAddressSet stores exactly what was sent; a second request before the reply
     * overwrites them.
     */
    private String pendingDefaultAddress;
    private LatLng pendingDefaultLatLng;

    private void requestDefaultAddress(String address, LatLng latLng) {
        pendingDefaultAddress = address;
        pendingDefaultLatLng = latLng;
        ServicesApi.getInstance().setDefaultAddress(address, latLng);
    }

    @Subscribe
    public void onAddressSet(OnUpdateDefaultAddress event) {
        stopAnimation();
        if (event.isSuccess()) {
            goHomeBtn.setVisibility(View.VISIBLE);
            // The user record is updated only after the server reports success.
            UserManager.getInstance().updateAddress(this, pendingDefaultAddress, pendingDefaultLatLng);

            showText(R.string.address_set_succ);
        } else {
            showError(R.string.err_set_addr, event.getErrorMessage());
        }
    }

    private MarkerOptions driverAnchor;

    @NonNull
    private MarkerOptions getDriverMarker() {

        // Built once and reused; the 0.5, 0.5 anchor centres the vehicle icon on the driver's
        // position.
        if (driverAnchor == null) {
            driverAnchor = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle)).anchor((float) 0.5, (float) 0.5);
        }
        return driverAnchor;
    }

    private void showDefaultNotification(OrderDetailsWithUser latesNotification, DialogInterface.OnClickListener listener) {
        String title = "";
        String message = "";

        // Reads the current order, not the argument; for statuses other than ACCEPTED title and
        // message stay empty.
        if (OrderStatus.ACCEPTED.equals(currentOrder.getStatus())) {
            if (!TextUtils.isEmpty(currentOrder.getETAString())) {
                title = "Driver has changed the ETA!";
                message = getString(R.string.message_order_in_progress, currentOrder.getName(), currentOrder.getETAString());
            } else {
                title = "Order has been accepted!";
                message = getString(R.string.message_order_accepted, currentOrder.getName());
            }
        }
        showStatusDialog(title, message, listener);
    }

    private void showStatusDialog(String title, String message, DialogInterface.OnClickListener listener) {
        if (statusDialog != null && statusDialog.isShowing()) {
            statusDialog.dismiss();
        }
        // A null listener becomes a no-op so the positive button still closes the dialog.
        if (listener == null) {
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };
        }
        statusDialog = Helper.getBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, listener)
                .create();
        statusDialog.show();
    }

    private void showFinishOrderNotification(final OrderDetailsWithUser data) {
        // "yes" opens the rating screen with the order; "no" shows the review dialog instead.
        Helper.buildAlert(getString(R.string.rate_ord_alert_pattern, data.getAddress()), R.string.yes, R.string.no, new Helper.TwoBtnListener() {
            @Override
            public void yesClick() {
                FragmentRateDriver rateFragment = new FragmentRateDriver();
                Bundle b = new Bundle();
                b.putSerializable(FragmentRateDriver.RATED_ORDER, data);
                rateFragment.setArguments(b);
                Helper.replaceFragment(getFragmentManager(), rateFragment, rateFragment.getClass().getSimpleName());
            }

            @Override
            public void noClick() {
                super.noClick();
                showReviewDialog(true);
            }
        }, this);
    }

    @Override
    protected void onGPSGranted(LatLng location) {
        // An active order with a location overrides the device location, so the address shown
        // stays the order's.
        if(currentOrder != null && (currentOrder.getStatus()!=OrderStatus.CANCELED && currentOrder.getStatus()!=OrderStatus.DONE) && currentOrder.getLocation() != null){
            location = currentOrder.getLocation();
        }
        // Clearing the name blocks order creation until the geocode below returns.
        currentLocationName = null;
        if(currentOrder == null || currentOrder.getStatus() == OrderStatus.DONE || currentOrder.getStatus() == OrderStatus.CANCELED){
            setCurrentPoint(new LatLng(location.latitude, location.longitude));
        }else if(currentOrder.getLocation()!=null){
            setCurrentPoint(currentOrder.getLocation());
        }
        startAnimation(R.string.parsing_address);
        geocodingService.getNameByLocationUsingInternalGeocoder(location.latitude, location.longitude);
    }

    public void changeImageClicked(View view) {
        // Without camera access the permission request comes first, and its result calls back
        // here.
        if (PermissionUtils.isCameraAvailable(this)) {
            NewImagePicker.start(this, DriverMainScreen.PostAction.PROFILE_IMAGE.code);
        } else {
            PermissionUtils.askCameraPermissions(this, CAPTURE_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAPTURE_CODE: {
                boolean granted = true;
                // Granted only if every result is PERMISSION_GRANTED; then the picture change is
                // retried.
                for (int gr : grantResults) {
                    if (gr != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    changeImageClicked(null);
                } else {
                    showError(R.string.message_allow_camera_permission, "");
                }
                break;
            }
        }

    }

    @Override
    public void onCameraMove() {
        hideNotification();
        if(googleMap != null && now != null ) {
            // In FREE mode the marker follows the camera centre and parsingAddress is set, so an
            // order click waits for the geocode started in onCameraIdle.
            if(markerLockState == MARKER_LOCK_STATE.FREE){
                currentPoint = googleMap.getCameraPosition().target;
                now.setPosition(currentPoint);
                parsingAddress = true;
            }

        }
    }

    @Override
    public void onCameraIdle() {
        // Geocodes the centre once the camera stops, only in FREE mode.
        if(currentPoint != null && markerLockState == MARKER_LOCK_STATE.FREE) {
            geocodingService.getNameByLocationUsingInternalGeocoder(currentPoint.latitude, currentPoint.longitude);
        }
    }

    public void hideNotification() {
        try {
            notification.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public OrderDetailsWithUser getOrderDetails() {
        return currentOrder;
    }

    @Override
    public LatLng getLocation() {
        return currentPoint;
    }

    private void showNewETA(OrderDetailsWithUser data) {
        showStatusDialog("Driver has changed the ETA!", getString(R.string.message_order_in_progress, data.getName(), data.getETAString()),
                null);
    }

    @Override
    public void onGotGeocodingResult(String foundAddress, ParsedAddress a) {
        stopAnimation();
        // Keeps the flag's value from before it is cleared, to decide below whether to replay the
        // saved click.
        boolean parsingAddress = this.parsingAddress;
        // Without a known device location the result is dropped and the flags stay as they were.
        if (googleMap != null&&googleMap.getMyLocation()!=null) {
            this.parsingAddress = false;

            parsingError = false;

            setCurrentAddress(a);
            // The displayed name changes only with no order or a finished one.
            if(currentOrder == null || currentOrder.getStatus() == OrderStatus.CANCELED || currentOrder.getStatus() == OrderStatus.DONE) {
                setCurLocAndDisplayDefaultAddrs(foundAddress);
            }
            currentAddressLatLng = currentPoint;
            setDefaultAddressText.setText(getString(R.string.set_address_text_pat, foundAddress));
            // With no default address yet, the device location and found name become the default
            // both locally and on the server.
            if (UserManager.getInstance().getCurrentUser(this).getDefaultAddress() == null) {
                Log.e("default address", foundAddress);
                Log.e("default address",googleMap.getMyLocation().toString());
                double defaultLat = googleMap.getMyLocation().getLatitude();
                double defaultLng = googleMap.getMyLocation().getLongitude();
                currentPoint = new LatLng(defaultLat, defaultLng);
                currentAddressLatLng = currentPoint;

                UserManager.getInstance().getCurrentUser(this).setDefaultAddress(foundAddress);
                UserManager.getInstance().getCurrentUser(this).setDefaultLatLng(currentAddressLatLng);
                UserManager.getInstance().getCurrentUser(this).setDefaultLat(defaultLat);
                UserManager.getInstance().getCurrentUser(this).setDefaultLng(defaultLng);
                requestDefaultAddress(foundAddress, currentAddressLatLng);
            }

            if (parsingAddress && afterParsingEvent != null) {
                afterParsingEvent.run();
            }
        }
        // Cleared on every result so a stale click is never replayed later.
        afterParsingEvent = null;

    }

    @Override
    public void onGotGeocodingError(Throwable e) {
        stopAnimation();
        parsingAddress = false;
        // Marks the failure so the next order click retries geocoding first.
        parsingError = true;
        showError(R.string.err_determining_loc_simple);
    }

}
