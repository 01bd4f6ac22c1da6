/*
 * Acts as a single shared gateway between the app and its backends. It holds Retrofit clients for
 * the main API, image uploads and Google directions, a WebSocket that carries live location and
 * notification confirmations, and Stripe card tokenization. init must run once before the other
 * methods, because it reads the endpoints from string resources, builds the clients, registers on
 * the BusProvider bus and restores the phone number, registration session id, upload status and
 * device id from shared preferences. Most request methods hand their call to an event wrapper
 * keyed by a result class, so callers learn outcomes from bus events rather than return values.
 * Logged-in work takes its session id from UserManager, contractor sign-up uses regSessionId, and
 * socket and location-throttle state is guarded by the syncWS lock.
 */
package dorronia.app.android.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.squareup.otto.Subscribe;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.model.Customer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.GeocodingService;
import dorronia.app.android.mainscreen.contractor.models.SetInProgressResponse;
import dorronia.app.android.mainscreen.contractor.models.UploadInProgressImageResponse;
import dorronia.app.android.mainscreen.contractor.responses.OnGetEquipmentInfo;
import dorronia.app.android.mainscreen.contractor.responses.OnGetUserSessionInfo;
import dorronia.app.android.mainscreen.contractor.responses.OnSetInProgress;
import dorronia.app.android.mainscreen.contractor.tracker.OnlineService;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.signin.responses.OnCodeSend;
import dorronia.app.android.onboarding.signup.contractor.models.AddressState;
import dorronia.app.android.onboarding.signup.contractor.models.BankAccountDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ContactInformationDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ContractorAgreementDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ContractorRegistration;
import dorronia.app.android.onboarding.signup.contractor.models.DriverOnBoardSteps;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.onboarding.signup.contractor.responses.BankAccountResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.ContactInformationResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.ContractorAgreementResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.OnGetStatesResponse;
import dorronia.app.android.realm.User;
import dorronia.app.android.services.events.BaseMapDirectionsResponse;
import dorronia.app.android.services.events.DeleteImageEvent;
import dorronia.app.android.services.events.JobMapDirectionsResponse;
import dorronia.app.android.services.events.MainMapDirectionsResponse;
import dorronia.app.android.services.events.OnAcceptOrder;
import dorronia.app.android.services.events.OnAppVersionCheck;
import dorronia.app.android.services.events.OnCalculateOrder;
import dorronia.app.android.services.events.OnCancelOrder;
import dorronia.app.android.services.events.OnCapture;
import dorronia.app.android.services.events.OnChangeSettings;
import dorronia.app.android.services.events.OnCharge;
import dorronia.app.android.services.events.OnCheckSessionId;
import dorronia.app.android.services.events.OnCodeLogin;
import dorronia.app.android.services.events.OnCodeResend;
import dorronia.app.android.services.events.OnCustomer;
import dorronia.app.android.services.events.OnCustomerReviewResponse;
import dorronia.app.android.services.events.OnDeleteCard;
import dorronia.app.android.services.events.OnDetailsCharge;
import dorronia.app.android.services.events.OnEmailReSend;
import dorronia.app.android.services.events.OnEmailSend;
import dorronia.app.android.services.events.OnGetActiveOrder;
import dorronia.app.android.services.events.OnGetEarnings;
import dorronia.app.android.services.events.OnGetOrders;
import dorronia.app.android.services.events.OnGetOut;
import dorronia.app.android.services.events.OnGetSharePromo;
import dorronia.app.android.services.events.OnGetToken;
import dorronia.app.android.services.events.OnGetUserInsurance;
import dorronia.app.android.services.events.OnGotCancelOrderInfo;
import dorronia.app.android.services.events.OnHasCurrentOrder;
import dorronia.app.android.services.events.OnLogOut;
import dorronia.app.android.services.events.OnLoginFromToken;
import dorronia.app.android.services.events.OnOrderAddressChanged;
import dorronia.app.android.services.events.OnOrderOpenResponse;
import dorronia.app.android.services.events.OnProfilePicUpload;
import dorronia.app.android.services.events.OnPromoCodeResponse;
import dorronia.app.android.services.events.OnRateResponse;
import dorronia.app.android.services.events.OnRegisterCheckCodeDriver;
import dorronia.app.android.services.events.OnRegisterDriverBaseStepsInfo;
import dorronia.app.android.services.events.OnRegisterDriverGetStepsInfo;
import dorronia.app.android.services.events.OnRegisterDriverRefreshStepsInfo;
import dorronia.app.android.services.events.OnRegisterReSendSmsDriver;
import dorronia.app.android.services.events.OnRegisterSendSms;
import dorronia.app.android.services.events.OnRegisterSendSmsDriver;
import dorronia.app.android.services.events.OnReserveOrder;
import dorronia.app.android.services.events.OnSaveUserInsurance;
import dorronia.app.android.services.events.OnSetEta;
import dorronia.app.android.services.events.OnSource;
import dorronia.app.android.services.events.OnStripeCharge;
import dorronia.app.android.services.events.OnTestNotificationSent;
import dorronia.app.android.services.events.OnUnreserveOrder;
import dorronia.app.android.services.events.OnUpdateBankAccount;
import dorronia.app.android.services.events.OnUpdateDefaultAddress;
import dorronia.app.android.services.events.OnVehiclePicUpload;
import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.http.CalculateOrderPriceRequest;
import dorronia.app.android.services.http.CancelInfoResponse;
import dorronia.app.android.services.http.ChargeOrderRequest;
import dorronia.app.android.services.http.EquipmentsRequest;
import dorronia.app.android.services.http.GetSharePromoResponse;
import dorronia.app.android.services.http.GoogleApi;
import dorronia.app.android.services.http.HttpRemoteApi;
import dorronia.app.android.services.http.HttpResponse;
import dorronia.app.android.services.http.IsOrdersOpen;
import dorronia.app.android.services.http.OnLoginStatusChanged;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.http.OrderPriceResponse;
import dorronia.app.android.services.http.RegisterDriverCheckCodeResponse;
import dorronia.app.android.services.http.RegisterDriverStepInfoResponse;
import dorronia.app.android.services.http.UploadImageRemoteApi;
import dorronia.app.android.services.http.UserSessionInfo;
import dorronia.app.android.services.http.directions.RouteResponse;
import dorronia.app.android.services.otto.BaseNetworkEvent;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.services.otto.JsonNetworkEvent;
import dorronia.app.android.services.otto.MapDirectionsEvent;
import dorronia.app.android.services.otto.UploadImageEvent;
import dorronia.app.android.services.ws.ApplyNotificationRequest;
import dorronia.app.android.services.ws.ErrorResponse;
import dorronia.app.android.services.ws.SetLocationRequest;
import dorronia.app.android.services.ws.WebSocketApi;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.ProgressRequestBody;

/**
 * Holds mutable state shared by every screen through getInstance. Apart from the synchronous
 * in-progress and after-order uploads, no method here waits for a response, so the order in which
 * results arrive is set only by when their bus events are delivered.
 */
public class ServicesApi {
    private static final String LOG_ID = "HTTP";
    public static final String LOG_FIRE_ID = "HTTP_FIRE";
    /**
     * Public but assigned only in init, so it stays null until init has read the remote_api_url
     * resource.
     */
    public  String API_URL;
    public String getAPI_URL(){return  API_URL;}
    public String getAppVersion(){return appVersion;}

    /**
     * Assigned from the remote_upload_url resource in init; null before that.
     */
    public  String UPLOAD_URL;
    private String GIT_VERSION;
    /**
     * Preference key for the last number passed to setPhoneNumber; init reads it back into
     * phoneNumber.
     */
    private static final String SP_PREV_PHONE = "phoneNumber";

    /**
     * Public so other code can read or clear the stored registration session. init loads it into
     * regSessionId, setupRegistrationData writes it, and clearRegSession and a failed
     * applyDriverSteps write null.
     */
    public static final String SP_REG_SESSION_ID = "reg_session_id";
    /**
     * Cache of the device token, used by init as a fallback when Firebase has not produced a token
     * yet.
     */
    private static final String SP_DEVICE_ID = "firebaseToken";
    /**
     * Header name that carries the current session id during the WebSocket handshake in createWS.
     */
    private static final String WS_SESSION_ID = "websession";
    private String GOOGLE_API_URL;
    private String GOOGLE_API_KEY;
    private String WS_URL;
    private static final String DEVICE_TYPE = "android";
    /**
     * Preference key for notificationOn; init defaults it to true when the key is absent.
     */
    private static final String SP_NOTIFICATION = "notification";

    /**
     * Base URL used only for testApi, which init builds with the debug argument forced to true
     * whatever the debug_mode resource says.
     */
    private static final String TEST_API = "http://192.168.0.232:8081/v2/"; // local test server
    private String regSessionId;
    private String phoneNumber;
    private boolean notificationOn;
    /**
     * Sent by checkUpdate, passed to each Retrofit client except the Google one, and added as the
     * AndroidAppVersion header on every socket createWS opens.
     */
    private final String appVersion = "3.95";

    private HttpRemoteApi httpRemoteApi;
    private HttpRemoteApi testApi;
    private GoogleApi googleApi;
    /**
     * Bound to the main looper so reconnect can schedule createWS after RETRY_INTERVAL without
     * starting a thread of its own.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private UploadImageRemoteApi uploadImageRemoteApi;
    /**
     * Parsed from the debug_mode resource with Boolean.valueOf, which gives true only for the text
     * "true" in any letter case; anything else reads as false. sendLocation unboxes it, so it must
     * be set by init before a location is sent.
     */
    private Boolean debugMode;
    /**
     * Preference key holding the app version the user chose to skip; isShowUpdate compares offered
     * versions against it.
     */
    private static final String VERSION_USER_DECLINED_UPDATE = "latest_known_version";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile ServicesApi instance;

    private SharedPreferences sharedPreferences;
    private String deviceId;
    /**
     * Latest device position. setLocation overwrites it on every call, even when nothing is sent,
     * and sendLocation reads it.
     */
    private LatLng currentLocation;
    private DriverOnBoardSteps onBoardSteps;
    /**
     * Starts at the epoch, so the first setLocation call always passes the three second throttle.
     */
    private Date lastTimeLocSent = new Date(0);
    /**
     * volatile so getSocket, which reads without the lock, sees the latest socket; createWS,
     * reconnect and destroyWs only replace it while holding syncWS.
     */
    private volatile WebSocket socket;


    /**
     * Lock shared by setLocation, sendLocation, confirmNotification, createWS, reconnect and
     * destroyWs, so socket replacement never interleaves with a send or with the location throttle
     * checks.
     */
    private final Object syncWS = new Object() ;
    private WebSocketFactory wsFactory;

    private static final String SP_UPLOAD_IMAGES_STATUS = "sp_upload_images_status";
    /**
     * Maps each image type to the uri chosen for it. syncUploadStatus persists it as JSON and init
     * restores it, so choices survive an app restart.
     */
    private Map<ImageUploadType, Uri> uploadStatus;
    private Context context;
    private Stripe stripe;
    /**
     * Set by setAppUpdate, which also fills stripeKeys; stopUpdateSpam only records a declined
     * version once this is non-null.
     */
    private AppUpdateResponse appUpdate = null;
    private IsOrdersOpen isOrdersOpenResponse = null;

    public LatLng getServerSentLocation() {
        return serverSentLocation;
    }

    /**
     * Last position actually written to the socket. Only sendLocation updates it, and setLocation
     * measures the minimum move from it.
     */
    private LatLng serverSentLocation;

    public Map<ImageUploadType, Uri> getUploadStatus() {
        return uploadStatus;
    }

    /**
     * WebSocket error payload that onWsError turns into a forced logout event.
     */
    public static final String LOGOUT_MESSAGE_CONTENT = "403";
    /**
     * Milliseconds passed to WebSocketFactory.setConnectionTimeout in init.
     */
    public static final int WS_CONNECTION_TIMEOUT = 5000;
    /**
     * Meters, since SphericalUtil.computeDistanceBetween returns meters; a move of 20 m or less
     * from the last sent position is not sent.
     */
    public static final int MIN_DISTANCE_FOR_UPDATE = 20;
    /**
     * May return null between destroyWs or reconnect and the next successful createWS.
     */
    public WebSocket getSocket() {
        return socket;
    }
    public AppUpdateResponse getAppUpdate() {
        return appUpdate;
    }
    public IsOrdersOpen getIsOrdersOpenResponse() {
        return isOrdersOpenResponse;
    }
    public void setIsOrdersOpenResponse(IsOrdersOpen ordersOpen) {
        this.isOrdersOpenResponse = ordersOpen;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Boolean getDebugMode() {
        return debugMode;
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(LatLng location) {
        currentLocation = location;
    }


    public String getRegSessionId() {
        return regSessionId;
    }

    public void setRegSessionId(String regSessionId) {
        this.regSessionId = regSessionId;
    }

    public boolean isNotificationOn() {
        return notificationOn;
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads from both creating an instance. The new instance has
     * no context or clients until init is called.
     */
    public static ServicesApi getInstance() {
        if (instance == null) {
            synchronized (ServicesApi.class) {
                if (instance == null) {
                    instance = new ServicesApi();
                }
            }
        }
        return instance;

    }

    /**
     * Country code to publishable key map taken from the update response; it stays null until
     * setAppUpdate runs, which getStripeKeyForCurrentUser depends on.
     */
    private Map<String, String> stripeKeys;

    /**
     * Must run before any method that uses sharedPreferences, a Retrofit client or wsFactory,
     * since all of them are assigned only here and calling through a null field throws
     * NullPointerException. Calling it again rebuilds the clients and registers on the bus once
     * more.
     */
    public void init(Context c) {
        context = c;
        API_URL = c.getString(R.string.remote_api_url);
        UPLOAD_URL = c.getString(R.string.remote_upload_url);
        GOOGLE_API_URL = c.getString(R.string.google_api_url);
        GOOGLE_API_KEY = c.getString(R.string.google_maps_key);
        WS_URL = c.getString(R.string.remote_ws_url);
        debugMode = Boolean.valueOf(c.getString(R.string.debug_mode));

        Log.i(LOG_ID, String.format("Creating endpoint to %s", API_URL));

        // The main client follows debugMode, the upload client always gets false plus separate
        // timeout arguments, and the Google client gets no app version.
        httpRemoteApi = APIHelper.createRetrofitApi(API_URL, debugMode, HttpRemoteApi.class, appVersion);

        testApi = APIHelper.createRetrofitApi(TEST_API, true, HttpRemoteApi.class, appVersion);

        uploadImageRemoteApi =  APIHelper.createRetrofitApi(API_URL, false, UploadImageRemoteApi.class, appVersion,
                10000, 10000, 60);
        googleApi = APIHelper.createRetrofitApi(GOOGLE_API_URL, debugMode, GoogleApi.class, null);

        // Registration lets Otto deliver ErrorResponse events to onWsError, the only @Subscribe
        // method in this class.
        BusProvider.get().register(this);

        GIT_VERSION = c.getString(R.string.gitVersion);
        Log.i(LOG_ID, "Git version is: " + GIT_VERSION);

        sharedPreferences = c.getSharedPreferences(UserManager.CURRENT_USER_DATA_FILE, Context.MODE_PRIVATE);


        wsFactory = new WebSocketFactory();
        wsFactory.setConnectionTimeout(WS_CONNECTION_TIMEOUT);

        regSessionId = sharedPreferences.getString(SP_REG_SESSION_ID, null);
        phoneNumber = sharedPreferences.getString(SP_PREV_PHONE, null);
        // A missing key gives a fresh empty map, so later put and clear calls on uploadStatus
        // never see null.
        String jsonReg = sharedPreferences.getString(SP_UPLOAD_IMAGES_STATUS, null);
        if (jsonReg != null) {
            uploadStatus = Helper.getGson().fromJson(jsonReg, new TypeToken<Map<ImageUploadType, Uri>>() {
            }.getType());
        } else {
            uploadStatus = new HashMap<>();
        }
        Log.i(LOG_ID, "uploadStatus " + uploadStatus);
        notificationOn = sharedPreferences.getBoolean(SP_NOTIFICATION, true);
        // A live Firebase token wins and goes through setDeviceId; when none is available yet the
        // cached value is used and nothing is written back.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        if (refreshedToken == null) {
            this.deviceId = sharedPreferences.getString(SP_DEVICE_ID, null);
            Log.i(LOG_ID, "Fetched device id " + deviceId);
        } else {
            setDeviceId(refreshedToken);
        }

    }

    public GeocodingService createGeocodingService() {
        return new GeocodingService(googleApi, GOOGLE_API_KEY,context);
    }


    /**
     * Returns true when no version was declined or the declined one differs, so a stored "3.96"
     * still shows the prompt for an offered "3.97", but not for "3.96".
     */
    public boolean isShowUpdate(String version) {
        String latest = sharedPreferences.getString(VERSION_USER_DECLINED_UPDATE, null);
        return latest == null || !latest.equals(version);
    }

    /**
     * Does nothing until setAppUpdate has stored a response, so a decline made before the update
     * check result arrives is not remembered.
     */
    public void stopUpdateSpam(String version) {
        if (appUpdate != null) {
            sharedPreferences.edit().putString(VERSION_USER_DECLINED_UPDATE,version).commit();

        }
    }

    /**
     * commit writes synchronously, so the number is on disk before the next SMS or login call
     * reads phoneNumber.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        sharedPreferences.edit().putString(SP_PREV_PHONE, phoneNumber).commit();
    }

    /**
     * Synchronized because token refreshes and init can both set the id. Preferences are written
     * only when the value changes; the same token arriving twice costs one write.
     */
    public synchronized void setDeviceId(String deviceId) {
        Log.i(LOG_ID,"Setting device id to " + deviceId);
        if (this.deviceId == null || !this.deviceId.equals(deviceId)) {
            sharedPreferences.edit().putString(SP_DEVICE_ID, deviceId).commit();
        }
        this.deviceId = deviceId;
    }

    /**
     * Removes only the stored key; the in-memory regSessionId keeps its value. It returns quietly
     * when init has not run yet.
     */
    public void clearRegSessionId() {
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().remove(SP_REG_SESSION_ID).apply();

    }


    /**
     * Sends the app version together with the fixed "android" device type; the result is posted as
     * OnAppVersionCheck.
     */
    public void checkUpdate() {
        Log.i(LOG_ID, "checkUpdate");

        Call<HttpResponse<AppUpdateResponse>> call = httpRemoteApi.checkUpdate(appVersion, DEVICE_TYPE);
        call.enqueue(new BaseNetworkEvent<>(OnAppVersionCheck.class, true));
    }

    /**
     * Country.UNKNOWN is sent as a null country id instead of its own id.
     */
    public void registerSendSmsDriver(String phone, Country country) {
        httpRemoteApi.registerSendSmsDriver(phone, country == Country.UNKNOWN ? null : country.getId())
                .enqueue(new BaseNetworkEvent<>(OnRegisterSendSmsDriver.class, true));
    }

    /**
     * Reuses the stored phoneNumber rather than taking a new one, and reports as
     * OnRegisterReSendSmsDriver so listeners can tell a resend from the first send.
     */
    public void registerReSendSmsDriver(Country country) {
        httpRemoteApi.registerSendSmsDriver(phoneNumber, country == Country.UNKNOWN ? null : country.getId())
                .enqueue(new BaseNetworkEvent<>(OnRegisterReSendSmsDriver.class, true));
    }

    /**
     * Uses the login SMS endpoint with the stored phone number and device id; both must be set
     * beforehand for a useful request.
     */
    public void resendSms() {
        Log.i(LOG_ID, "resendSms");


        httpRemoteApi.loginSendSms(phoneNumber, deviceId)
                .enqueue(new BaseNetworkEvent<>(OnCodeResend.class, true));
    }

    /**
     * Uses the stored regSessionId; call the overload to query with an explicit session id.
     */
    public void registerGetDriverStepInfo() {
        registerGetDriverStepInfo(regSessionId);
    }

    public void registerGetDriverStepInfo(String sessionId) {
        Log.i(LOG_ID, "registerGetDriverStepInfo");

        Call<HttpResponse<RegisterDriverStepInfoResponse>> call = httpRemoteApi.registerGetDriverStepInfo(sessionId);
        call.enqueue(new BaseNetworkEvent<>(OnRegisterDriverGetStepsInfo.class, true));
    }

    /**
     * Same endpoint and session as registerGetDriverStepInfo, but the result is posted as
     * OnRegisterDriverRefreshStepsInfo and the wrapper gets false as its second argument.
     */
    public void registerRefreshDriverStepInfo() {
        Log.i(LOG_ID, "registerGetDriverStepInfo");

        Call<HttpResponse<RegisterDriverStepInfoResponse>> call = httpRemoteApi.registerGetDriverStepInfo(regSessionId);
        call.enqueue(new BaseNetworkEvent<>(OnRegisterDriverRefreshStepsInfo.class, false));
    }

    /**
     * The response must be non-null because its Stripe keys are read straight away; this is the
     * only place stripeKeys is assigned.
     */
    public void setAppUpdate(AppUpdateResponse appUpdate) {
        this.appUpdate = appUpdate;
        stripeKeys = appUpdate.getStripeKeys();
    }

    /**
     * Flattens the price request and the delivery fields into one call. Roads and service ids are
     * turned into JSON strings by CalculateOrderPriceRequest, and the caller chooses which
     * OnCharge subclass reports the result.
     */
    public void chargeNew(ChargeOrderRequest orderRequest, Class<? extends OnCharge> clazz) {
        CalculateOrderPriceRequest cor = orderRequest.getPriceRequest();
        Call<HttpResponse<OrderDetailsWithUser>> call = httpRemoteApi
                .chargeNew(
                        UserManager.getInstance().getCurrentSessionID(),
                        cor.getPromoCode(), cor.getLat(), cor.getLng(),
                        cor.getDrivewayMarked(), cor.getWalkwayMarked(),cor.getSidewalkMarked(),
                        CalculateOrderPriceRequest.roadsInfoToJson(cor.getRoads()),
                        CalculateOrderPriceRequest.servicesToJson(cor.getServiceIds()),
                        cor.getAddress1(), cor.getCity(), cor.getState(), cor.getZip(),
                        orderRequest.getReceiverName(), orderRequest.getReceiverPhone(), orderRequest.getReceiverAddress(),
                        orderRequest.getOrderType(),
                        orderRequest.getPreferredTime(),
                        orderRequest.getNotes(),
                        orderRequest.getSource());
        call.enqueue(new BaseNetworkEvent<>(clazz));
    }
    public void onStripeCharge(ChargeOrderRequest orderRequest, String token) {
        chargeNew(orderRequest ,OnStripeCharge.class);
    }

    public void onDetailsCharge(ChargeOrderRequest orderRequest) {
        chargeNew(orderRequest ,OnDetailsCharge.class);
    }

    /**
     * Requests the current user's share promo for the logged-in session; the result arrives as
     * OnGetSharePromo.
     */
    public void getSharePromo() {
        Log.i(LOG_ID, "getSharePromo");

        Call<HttpResponse<GetSharePromoResponse>> call = httpRemoteApi.getSharePromo(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnGetSharePromo.class));
    }

    /**
     * Without a session no request is made and an OnLogOut is posted at once, so listeners follow
     * the same logout path either way. OnlineService is stopped in both cases, right after the
     * request is queued.
     */
    public void logout(Context c) {
        if (UserManager.getInstance().getCurrentSessionID() != null) {
            Log.i(LOG_ID, "logout");

            Call<HttpResponse<Boolean>> call = httpRemoteApi.logout(UserManager.getInstance().getCurrentSessionID());
            call.enqueue(new BaseNetworkEvent<>(OnLogOut.class));
        } else {
            BusProvider.get().post(new OnLogOut());
        }
        OnlineService.stop(c);
    }

    /**
     * Uses the stored phoneNumber; Country.UNKNOWN is again sent as a null id.
     */
    public void registerSendSms(String email, String firstName, Country country) {
        Log.i(LOG_ID, "registerSendSms");

        httpRemoteApi.registerSendSms(phoneNumber, email, firstName, country != Country.UNKNOWN ? country.getId() : null)
                .enqueue(new BaseNetworkEvent<>(OnRegisterSendSms.class, true));
    }


    /**
     * loc must be non-null, since its latitude and longitude are read directly.
     */
    public void setDefaultAddress(String address, LatLng loc) {
        Log.i(LOG_ID, "setDefaultAddress");

        Call<HttpResponse<String>> call = httpRemoteApi.setAddress(
                UserManager.getInstance().getCurrentSessionID(),
                loc.latitude, loc.longitude, address
        );
        call.enqueue(new BaseNetworkEvent<>(OnUpdateDefaultAddress.class));
    }


    /**
     * Encodes the order exactly as chargeNew does, but only asks for a price; no order is created.
     */
    public void calculateOrderNew(CalculateOrderPriceRequest orderRequest) {
        Call<HttpResponse<OrderPriceResponse>> call = httpRemoteApi.calculateOrderPriceNew(
                UserManager.getInstance().getCurrentSessionID(),
                orderRequest.getPromoCode(),
                orderRequest.getLat(), orderRequest.getLng(),
                orderRequest.getDrivewayMarked(), orderRequest.getWalkwayMarked(),
                orderRequest.getSidewalkMarked(),
                CalculateOrderPriceRequest.roadsInfoToJson(orderRequest.getRoads()),
                CalculateOrderPriceRequest.servicesToJson(orderRequest.getServiceIds()),
                orderRequest.getAddress1(), orderRequest.getCity(),
                orderRequest.getState(), orderRequest.getZip()
        );
        call.enqueue(new BaseNetworkEvent<>(OnCalculateOrder.class));
    }

    /**
     * Sends the order id, current session and reason id; the result is posted as OnCancelOrder.
     */
    public void cancelOrder(Long orderId, Integer reasonId) {
        Log.i(LOG_ID, "cancelOrder");
        Call<HttpResponse<String>> call = httpRemoteApi.cancelOrder(orderId, UserManager.getInstance().getCurrentSessionID(),reasonId);
        call.enqueue(new BaseNetworkEvent<>(OnCancelOrder.class));
    }

    public void getCurrentOrder() {
        Log.i(LOG_ID, "getCurrentOrder");

        Call<HttpResponse<OrderDetailsWithUser>> call = httpRemoteApi.getCurrentOrder(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnGetActiveOrder.class));
    }

    /**
     * Same request as getCurrentOrder, posted as a different event class so listeners can tell an
     * existence check from loading the active order.
     */
    public void hasCurrentOrder() {

        Call<HttpResponse<OrderDetailsWithUser>> call = httpRemoteApi.getCurrentOrder(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnHasCurrentOrder.class));

    }

    /**
     * The server answers with a single number, delivered as OnGetEarnings.
     */
    public void getEarnings() {
        Log.i(LOG_ID, "getEarnings");

        Call<HttpResponse<Double>> call = httpRemoteApi.getEarnings(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnGetEarnings.class));
    }

    /**
     * Exchanges a token for a login through the redirect endpoint; the outcome arrives as
     * OnLoginFromToken.
     */
    public void loginFromToken(String token) {
        Log.i(LOG_ID, "loginFromToken");

        Call<HttpResponse<String>> call = httpRemoteApi.loginRedirect(token);
        call.enqueue(new BaseNetworkEvent<>(OnLoginFromToken.class, true));
    }


    /**
     * With no stored session it posts an OnCheckSessionId without a body instead of calling the
     * server, so listeners must handle a result that carries no user.
     */
    public void checkSession() {
        if (UserManager.getInstance().getCurrentSessionID() == null) {
            Log.i(LOG_ID, "Skipping checking session, coz it's null");
            final OnCheckSessionId result = new OnCheckSessionId();
            BusProvider.get().post(result);
        } else {
            Log.i(LOG_ID, "checkSession");

            // The device id goes along with the session so the server can pair the two.
            Call<HttpResponse<User>> call = httpRemoteApi.checkSession(UserManager.getInstance().getCurrentSessionID(), deviceId);
            call.enqueue(new BaseNetworkEvent<>(OnCheckSessionId.class));
        }
    }

    public void getEquipmentInfo() {
        Log.i(LOG_ID, "getEquipmentInfo");

        Call<HttpResponse<List<EquipementImageUploadDetails>>> call = httpRemoteApi.getEquipmentInfo(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnGetEquipmentInfo.class));
    }

    /**
     * Calls the same user session info endpoint as getUserInsurance; only the posted event class
     * differs.
     */
    public void getBankAccountInfo() {
        Log.i(LOG_ID, "getBankAccountInfo");

        Call<HttpResponse<List<UserSessionInfo>>> call = httpRemoteApi.getUserSessionInfo(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnGetUserSessionInfo.class));
    }



    /**
     * The code passes through APIHelper.toMd5 before sending, so the typed code itself does not go
     * over the wire; the stored phone number identifies the user.
     */
    public void verifyCode(String code) {
        Log.i(LOG_ID, "verifyCode");

        Call<HttpResponse<User>> call = httpRemoteApi.loginCheckCode(phoneNumber, APIHelper.toMd5(code));
        call.enqueue(new BaseNetworkEvent<>(OnCodeLogin.class, true));

    }

    /**
     * The returned id belongs to the UploadImageEvent and is also given to ProgressRequestBody, so
     * progress updates and the final result can be matched to the caller's upload. Before the call
     * starts, the image type records the new details object and the uri on this service. A uri
     * that cannot be opened throws a RuntimeException before any request is made.
     */
    public int registerDriverStepN(Uri uri, final ContentResolver cr,
                                   final ImageUploadType t) {
        Log.d(LOG_ID, "registerDriverStep " + t.getStep());

        final UploadImageEvent event = new UploadImageEvent<>(t, t.getCls());
        final ImageUploadDetails u = new ImageUploadDetails();
        t.set(this, u);
        t.setStep(this, uri);

        int uploadId = event.getId();


        InputStream inputStream = getIs(uri, cr);


        Call<HttpResponse<ImageUploadDetails>> call = uploadImageRemoteApi.registerDriverImgStep(t.getStep(),

                RequestBody.create(MediaType.parse("text/plain"), getActualSession()),
                new ProgressRequestBody(inputStream, t, uploadId)
        );
        // Keeping the call on the details object lets code that later reaches the record through
        // the image type get at the running request.
        u.setCb(call);
        call.enqueue(event);
        return uploadId;
    }

    /**
     * Prefers regSessionId and falls back to the logged-in session, the reverse of
     * getActualSession; while both are set, deletes go to the registration session.
     */
    public void deleteDriverStepN(int step, Integer substep) {

        String sessionId = regSessionId;

        if (sessionId == null) {
            sessionId =  UserManager.getInstance().getCurrentSessionID();
        }


        Call<HttpResponse<String>> call = uploadImageRemoteApi.deletePhoto(sessionId, step, substep);
        call.enqueue(new BaseNetworkEvent<>(DeleteImageEvent.class));
    }

    /**
     * t.getStep() is a one-based index into the onboarding equipment list, so step 3 copies user
     * id, step and substep from element 2. The list must already hold at least that many entries,
     * otherwise get throws IndexOutOfBoundsException.
     */
    public int registerDriverStep4(Uri uri, final ContentResolver cr,
                                   final ImageUploadType t,
                                   boolean sendSession) {
        Log.d(LOG_ID, "registerDriverStep4 " + t.getStep());

        final UploadImageEvent event = new UploadImageEvent<>(t, t.getCls());
        final EquipementImageUploadDetails u = new EquipementImageUploadDetails();


        EquipementImageUploadDetails step4u = getOnBoardSteps().getStep4().getEquipements().get(t.getStep() - 1);
        u.setUserId(step4u.getUserId());
        u.setStep(step4u.getStep());
        u.setSubstep(step4u.getSubstep());
        t.set(this, u);
        t.setStep(this, uri);
        int uploadId = event.getId();

        InputStream inputStream = getIs(uri, cr);

        // true sends the logged-in session and false the registration session; there is no
        // fallback if the chosen one is null.
        String s = sendSession ? UserManager.getInstance().getCurrentSessionID() : regSessionId;
        Call<HttpResponse<ImageUploadDetails>> call = uploadImageRemoteApi.registerDriverImgStep4(
                RequestBody.create(MediaType.parse("text/plain"), s),
                new ProgressRequestBody(inputStream, t, uploadId)
                , t.getStep());
        u.setCb(call);
        call.enqueue(event);
        return uploadId;
    }


    /**
     * Fetches the states for the country's id; the result arrives as OnGetStatesResponse.
     */
    public void getStates(Country c) {
        Call<HttpResponse<List<AddressState>>> call = httpRemoteApi.getStates(c.getId());
        call.enqueue(new BaseNetworkEvent<>(OnGetStatesResponse.class, false));

    }

    /**
     * Turns FileNotFoundException into an unchecked exception, so the upload methods fail before
     * building any request instead of declaring a checked exception.
     */
    @NonNull
    private InputStream getIs(Uri uri, ContentResolver cr) {
        InputStream inputStream;
        try {
            inputStream = cr.openInputStream(uri);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return inputStream;
    }

    /**
     * commit writes synchronously, so the map as it stands now is on disk when this returns; init
     * reads it back from this key.
     */
    public void syncUploadStatus() {
        sharedPreferences.edit().putString(SP_UPLOAD_IMAGES_STATUS, Helper.getGson().toJson(uploadStatus)).commit();
    }

    /**
     * Sends the bank details under the registration session; the result arrives as
     * BankAccountResponse.
     */
    public void registerDriverStep6(String accType, String number,
                                    String accountName, String accNo,
                                    String routeNumber, String bankName,
                                    String streetAdress, String city,
                                    String state, String zip) {

        Call<HttpResponse<BankAccountDetails>> call = httpRemoteApi.registerDriverStep6(regSessionId,
                accType, number, accountName, accNo, routeNumber, bankName, streetAdress, city, state, zip);
        call.enqueue(new BaseNetworkEvent<>(BankAccountResponse.class, false));

    }

    /**
     * Pushes arbitrary field values for the given user id under the logged-in session; the result
     * is posted as OnUpdateBankAccount.
     */
    public void updateUserInfo(String userId, Map<String, String> values) {

        Call<HttpResponse<String>> call = httpRemoteApi.updateUserInfo(UserManager.getInstance().getCurrentSessionID(), userId,values);
        call.enqueue(new BaseNetworkEvent<>(OnUpdateBankAccount.class));
    }



    /**
     * Contact details step under the registration session, reported as ContactInformationResponse.
     */
    public void registerDriverStep2(String fullName, String city, String zip) {

        Call<HttpResponse<ContactInformationDetails>> call = httpRemoteApi.registerDriverStep2(regSessionId,
                fullName, city, zip);
        call.enqueue(new BaseNetworkEvent<>(ContactInformationResponse.class, false));

    }

    /**
     * Agreement step: it always sends true together with the registration session.
     */
    public void registerDriverStep7() {


        Call<HttpResponse<ContractorAgreementDetails>> call = httpRemoteApi.registerDriverStep7(regSessionId, true);
        call.enqueue(new BaseNetworkEvent<>(ContractorAgreementResponse.class, false));

    }

    /**
     * Sends the code unchanged, unlike verifyCode, together with the stored phone number and
     * device id.
     */
    public void registerCheckCodeDriver(String code) {
        Log.i(LOG_ID, "registerCheckCodeDriver");

        Call<HttpResponse<RegisterDriverCheckCodeResponse>> call = httpRemoteApi.registerCheckCodeDriver(phoneNumber, code, deviceId);
        call.enqueue(new BaseNetworkEvent<>(OnRegisterCheckCodeDriver.class, true));
    }


    /**
     * Sends the rating and an optional reason id for the order; the result arrives as
     * OnRateResponse.
     */
    public void submitRate(Long orderId, int rate, Integer reason) {
        Log.i(LOG_ID, "submitRate");

        Call<HttpResponse<String>> call = httpRemoteApi.rateOrder(UserManager.getInstance().getCurrentSessionID(), orderId, rate,reason);
        call.enqueue(new BaseNetworkEvent<>(OnRateResponse.class));
    }


    /**
     * Sends free review text for the order under the logged-in session; the result arrives as
     * OnCustomerReviewResponse.
     */
    public void submitReview(Long orderId, String text) {
        Log.i(LOG_ID, "submitRate");

        Call<HttpResponse<String>> call = httpRemoteApi.customerReview(UserManager.getInstance().getCurrentSessionID(), orderId, text);
        call.enqueue(new BaseNetworkEvent<>(OnCustomerReviewResponse.class));
    }

    /**
     * Works in two stages: Stripe tokenizes the card with the key chosen for the user's country,
     * then on success the server attaches the token id through the source endpoint. A tokenization
     * failure and the server's reply are both reported as OnSource, with failures carrying the
     * error message.
     */
    public void addCard(Card card) {
        Log.i(LOG_ID, "addCard");

        getStripe().createToken(card, getStripeKeyForCurrentUser(), new TokenCallback() {
            @Override
            public void onError(Exception error) {
                Log.e(LOG_ID, "Error while creating source " + error.getMessage());

                OnSource res = new OnSource();
                res.setType(BusResponse.TYPE.ERROR);
                res.setError(error.getMessage());
                BusProvider.get().post(res);

            }

            @Override
            public void onSuccess(Token token) {
                Log.i(LOG_ID, "Successfully created source token");

                Call<Card> call = httpRemoteApi.source(UserManager.getInstance().getCurrentSessionID(), token.getId());
                call.enqueue(new JsonNetworkEvent<>(OnSource.class));
            }
        });

    }

    /**
     * Falls back to the "US" entry when the user's country has no key, so a "CA" user with only a
     * US entry gets the US key; if neither exists, null is returned.
     */
    private String getStripeKeyForCurrentUser() {
        String countryCode = UserManager.getInstance().getCurrentUser(context).getCountryCode();
        String key = stripeKeys.get(countryCode);
        if (key == null) {
            key = stripeKeys.get("US");
        }
        return key;
    }

    public void deleteCard(String cardId) {
        Log.i(LOG_ID, "deleteCard");

        // Removes the stored card by id under the logged-in session; the result arrives as
        // OnDeleteCard.
        Call<HttpResponse<Void>> call = httpRemoteApi.deleteSource(UserManager.getInstance().getCurrentSessionID(), cardId);
        call.enqueue(new BaseNetworkEvent<>(OnDeleteCard.class));
    }

    /**
     * Customer and driver order lists are reported with the same event class, OnGetOrders, so
     * listeners cannot tell them apart by type.
     */
    public void getCustomerOrders() {
        Log.i(LOG_ID, "getCustomerOrders");

        Call<HttpResponse<List<OrderDetailsWithUser>>> call = httpRemoteApi.getCustomerOrders(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnGetOrders.class));
    }


    public void getDriverOrders() {
        Log.i(LOG_ID, "getDriverOrders");

        Call<HttpResponse<List<OrderDetailsWithUser>>> call = httpRemoteApi.getDriverOrders(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnGetOrders.class));
    }

    /**
     * Coordinates are sent as "lat,lng" text, so (40.5, -73.25) becomes "40.5,-73.25".
     * MapDirectionsEvent receives the destination before the origin, and cls selects which
     * screen's response type is posted.
     */
    private void getDirections(LatLng from, LatLng to, Boolean sensor, String language, Boolean isPrediction, Class<? extends BaseMapDirectionsResponse> cls) {
        Call<RouteResponse> call = googleApi.getDirection(
                GOOGLE_API_KEY,
                from.latitude + "," + from.longitude,
                to.latitude + "," + to.longitude,
                sensor,
                language
        );
        call.enqueue(new MapDirectionsEvent<>(cls, isPrediction, to, from));

    }

    /**
     * The only directions entry that passes the caller's isPrediction flag through;
     * getJobDirections always sends false.
     */
    public void getMainDirections(LatLng from, LatLng to, Boolean sensor, String language, Boolean isPrediction) {
        Log.i(LOG_ID, "getMainDirections");
        getDirections(from, to, sensor, language, isPrediction, MainMapDirectionsResponse.class);

    }

    public void getJobDirections(LatLng from, LatLng to, Boolean sensor, String language) {
        Log.i(LOG_ID, "getJobDirections");
        getDirections(from, to, sensor, language, false, JobMapDirectionsResponse.class);
    }

    /**
     * The reply is a plain Customer rather than an HttpResponse wrapper, hence JsonNetworkEvent
     * instead of BaseNetworkEvent.
     */
    public void getCustomer() {
        Log.i(LOG_ID, "customer");

        Call<Customer> call = httpRemoteApi.customer(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new JsonNetworkEvent<>(OnCustomer.class));

    }


    /**
     * loginSendEmail and resendEmail hit the same endpoint with the same arguments and differ only
     * in the event class posted.
     */
    public void loginSendEmail() {
        Log.i(LOG_ID, "loginSendEmail");


        httpRemoteApi.loginSendEmail(phoneNumber, deviceId)
                .enqueue(new BaseNetworkEvent<>(OnEmailSend.class, true));
    }

    public void resendEmail() {
        Log.i(LOG_ID, "resendCode");


        httpRemoteApi.loginSendEmail(phoneNumber, deviceId)
                .enqueue(new BaseNetworkEvent<>(OnEmailReSend.class, true));
    }

    /**
     * loginSendCode and loginResendCode share one endpoint too and are told apart only by
     * OnCodeSend and OnCodeResend.
     */
    public void loginSendCode() {
        Log.i(LOG_ID, "loginSendCode");

        httpRemoteApi.loginSendCode(phoneNumber, deviceId)
                .enqueue(new BaseNetworkEvent<>(OnCodeSend.class, true));
    }

    public void loginResendCode() {
        Log.i(LOG_ID, "loginResendCode");

        httpRemoteApi.loginSendCode(phoneNumber, deviceId)
                .enqueue(new BaseNetworkEvent<>(OnCodeResend.class, true));
    }

    /**
     * Calls the capture endpoint for the order; the result arrives as OnCapture.
     */
    public void finishOrder(Long orderId) {
        Log.i(LOG_ID, "capture");

        Call<HttpResponse<String>> call = httpRemoteApi.capture(orderId,UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnCapture.class));
    }


    /**
     * Sends whole seconds by integer division of milliseconds, so 90,500 ms becomes 90 and the
     * fraction is dropped.
     */
    public void setEta(@NonNull final Date eta, @NonNull Long orderId) {
        Log.i(LOG_ID, "setEta");

        Call<HttpResponse<String>> call = httpRemoteApi.setEta(UserManager.getInstance().getCurrentSessionID(),
                orderId, eta.getTime() / 1000);
        call.enqueue(new BaseNetworkEvent<>(OnSetEta.class));

    }

    /**
     * Accepts the order for the logged-in session; the result arrives as OnAcceptOrder.
     */
    public void acceptOrder(Long orderId) {

        Log.i(LOG_ID, "acceptOrder " + orderId);

        Call<HttpResponse<String>> call = httpRemoteApi.acceptOrder(UserManager.getInstance().getCurrentSessionID(), orderId);
        call.enqueue(new BaseNetworkEvent<>(OnAcceptOrder.class));
    }

    /**
     * Builds the multipart parts as a JPEG photo and text fields. A null orderId becomes a null
     * part. picType comes from the call sites: 0 for profile, 1 for vehicle, and "3" is sent
     * directly by uploadPicturesAfter.
     */
    private void uploadFile(File file,
                            Class<? extends BusResponse<String>> event,
                            @NonNull Integer picType,
                            @Nullable Long orderId) {
        RequestBody photo = RequestBody.create(MediaType.parse("image/jpeg"), file);
        RequestBody sessionId = RequestBody.create(MediaType.parse("text/plain"), UserManager.getInstance().getCurrentSessionID());
        RequestBody pic_type = RequestBody.create(MediaType.parse("text/plain"), picType.toString());
        RequestBody orderId_body = orderId == null ? null : RequestBody.create(MediaType.parse("text/plain"), orderId.toString());

        httpRemoteApi.uploadPic(sessionId, photo,pic_type,orderId_body)
                .enqueue(new BaseNetworkEvent<>(event));

    }

    /**
     * Requests a token string for the logged-in session, delivered as OnGetToken.
     */
    public void getTwilioUrl(){

        Call<HttpResponse<String>> call = httpRemoteApi.getToken(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnGetToken.class));

    }

    /**
     * Sends name, email, address and the new orders radius in one call; the result arrives as
     * OnChangeSettings.
     */
    public void changeSettings(String firstName, String lastName, String email, String address, int newOrdersRadius){

        Call<HttpResponse<String>> call = httpRemoteApi.changeSettings(UserManager.getInstance().getCurrentSessionID(), firstName, lastName, email, address, newOrdersRadius);
        call.enqueue(new BaseNetworkEvent<>(OnChangeSettings.class));

    }

    /**
     * Session, order id and road ids go as plain text parts; roadsToIdArray turns the road list
     * into a single string.
     */
    public void setInProgress(@NonNull Long orderId, @NonNull List<AppUpdateResponse.Road> roads){
        RequestBody sessionIdBody = RequestBody.create(MediaType.parse("text/plain"), UserManager.getInstance().getCurrentSessionID());
        RequestBody orderBody = RequestBody.create(MediaType.parse("text/plain"), orderId.toString());
        String roadIdArr = CalculateOrderPriceRequest.roadsToIdArray(roads);
        RequestBody roadsBody = RequestBody.create(MediaType.parse("text/plain"), roadIdArr);

        Call<HttpResponse<SetInProgressResponse>> call = httpRemoteApi.setInProgress(
                sessionIdBody, orderBody, roadsBody
        );
        call.enqueue(new BaseNetworkEvent<>(OnSetInProgress.class));
    }
    /**
     * Blocking variant that uses the logged-in session; see the overload for threading and the
     * null result.
     */
    @Nullable
    public HttpResponse<UploadInProgressImageResponse> uploadInProgressImage
            (long orderId, File file) throws Exception {
        return uploadInProgressImage(orderId, UserManager.getInstance().getCurrentSessionID(),
                file);
    }

    @Nullable
    public HttpResponse<UploadInProgressImageResponse> uploadInProgressImage
            (long orderId, String sessionId, File file) throws Exception {
        RequestBody sessionBody = RequestBody.create(MediaType.parse("text/plain"), sessionId);
        RequestBody orderBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(orderId));
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpeg"), file);

        return (HttpResponse<UploadInProgressImageResponse>) httpRemoteApi
                .uploadInProgressImage(sessionBody, orderBody, imageBody).execute().body();
    }


    private void uploadFile(File file,
                            Class<? extends BusResponse<String>> event,
                            @NonNull Integer picType) {
        uploadFile(file, event, picType, null);
    }


    public void uploadProfilePic(File file) {
        Log.i(LOG_ID, "uploadProfilePic");
        uploadFile(file, OnProfilePicUpload.class, 0);
    }
    /**
     * Synchronous like uploadInProgressImage, with the picture type fixed at "3" and the session
     * supplied by the caller; it returns null for a non-successful response.
     */
    public HttpResponse<String> uploadPicturesAfter(long orderId, String sessionId, File file) throws IOException {
        Log.i(LOG_ID, "uploadPictureAfter");
       RequestBody sessionBody = RequestBody.create(MediaType.parse("text/plain"), sessionId);
        RequestBody pic_type = RequestBody.create(MediaType.parse("text/plain"), "3");
        RequestBody orderId_body =  RequestBody.create(MediaType.parse("text/plain"), String.valueOf(orderId));
        RequestBody photo = RequestBody.create(MediaType.parse("image/jpeg"), file);

        return (HttpResponse<String>) httpRemoteApi
                .uploadPic(sessionBody, photo, pic_type, orderId_body).execute().body();
    }


    /**
     * Keeps the in-memory flag and the stored preference in step; init reads the stored value
     * back, defaulting to true.
     */
    public void setNotificationOn(boolean notificationOn) {
        this.notificationOn = notificationOn;
        sharedPreferences.edit().putBoolean(SP_NOTIFICATION, notificationOn).commit();
    }

    public void uploadVehiclePic(File file) {
        Log.i(LOG_ID, "uploadVehiclePic");
        uploadFile(file, OnVehiclePicUpload.class, 1);
    }

    /**
     * Step order matters. The response's step-4 equipment list is replaced by an empty list before
     * merging, the phone is updated only when it differs, the steps are merged with that phone,
     * and the registration id is set and persisted. Then UserManager gets the session and country
     * id, and checkSession runs only if a logged-in session now exists.
     */
    public void setupRegistrationData(ContractorRegistration signUpSessionResponse) {
        signUpSessionResponse.getOnboardingSteps().getStep4().setEquipements(new ArrayList<EquipementImageUploadDetails>());
        String phone = signUpSessionResponse.getPhone();

        if (phone != null && !phone.equals(phoneNumber)) {
            setPhoneNumber(phone);
        }


        getOnBoardSteps().update(signUpSessionResponse.getOnboardingSteps(), sharedPreferences, phone);



        regSessionId = signUpSessionResponse.getSessionRegId();
        long countryId = signUpSessionResponse.getCountryId();

        UserManager.getInstance().updateSession(context, signUpSessionResponse.getSessionId(), true, countryId);


        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SP_REG_SESSION_ID, regSessionId);
        editor.commit();

        if (UserManager.getInstance().getCurrentSessionID() != null) {
            checkSession();
        }
    }

    /**
     * getOnBoardSteps clears the current steps, or a new empty instance, before the reference is
     * dropped; the next getOnBoardSteps call builds a fresh one. Upload status is cleared too.
     */
    public void clearRegSession() {
        getOnBoardSteps().clear();
        onBoardSteps = null;
        regSessionId = null;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SP_REG_SESSION_ID, regSessionId);
        editor.commit();
        clearUploadStatus();
    }


    /**
     * The stored JSON is overwritten with null and the map is emptied in place, so any reference
     * returned earlier by getUploadStatus stays the same, now empty, instance.
     */
    public void clearUploadStatus() {
        sharedPreferences.edit().putString(SP_UPLOAD_IMAGES_STATUS, null).commit();
        uploadStatus.clear();
    }


    /**
     * Passes false, so a response without a session id is not replaced by the current logged-in
     * session.
     */
    public void onRegisterDriverGetStepsInfo(OnRegisterDriverGetStepsInfo onRegisterDriverGetStepsInfo) {
        applyDriverSteps(onRegisterDriverGetStepsInfo, false);
    }


    /**
     * useSession lets the caller choose whether a missing session id in the response falls back to
     * the logged-in one.
     */
    public void onRegisterRefreshStepsInfo(OnRegisterDriverRefreshStepsInfo onRegisterDriverRefreshStepsInfo, boolean useSession) {
        applyDriverSteps(onRegisterDriverRefreshStepsInfo, useSession);

    }


    /**
     * Saves the user from the response, then opens or closes the socket according to whether the
     * event reports a login.
     */
    public void onLoginStatusChange(OnCodeLogin codeLogin) {
        UserManager.getInstance().saveUser(context,codeLogin.getBody());
        changeLoginStatus(codeLogin);
    }

    /**
     * Deletes the stored user first, so the socket teardown that follows happens after the user
     * data is gone.
     */
    public void onLoginStatusChange(OnLogOut logOut) {
        UserManager.getInstance().deleteCurrentUser(context);
        changeLoginStatus(logOut);
    }

    /**
     * Same steps as the login overload, saving the checked user before the socket state is
     * toggled.
     */
    public void onLoginStatusChange(OnCheckSessionId checkSessionId) {
        UserManager.getInstance().saveUser(context,checkSessionId.getBody());
        changeLoginStatus(checkSessionId);
    }
    /**
     * Sends only when the device has moved more than 20 m from the last sent position, the socket
     * is open and over three seconds have passed. For example, 15 m from the last sent point
     * nothing is sent, while 25 m away, 4 s later, with an open socket, a send happens and
     * lastTimeLocSent is reset. currentLocation is updated in every case.
     */
    public void setLocation(double latitude, double longitude, Long[] orderIds) {
        synchronized (syncWS) {
            currentLocation = new LatLng(latitude, longitude);

            if (serverSentLocation == null ||
                    SphericalUtil.computeDistanceBetween(serverSentLocation, currentLocation) > MIN_DISTANCE_FOR_UPDATE) {

                Date now = new Date();

                // at most one location update every 3 seconds
                boolean intervalPassed = now.getTime() - lastTimeLocSent.getTime() > 3000L;
                if (socket != null && socket.isOpen()) {
                    if (!intervalPassed) {
                        Log.v(LOG_ID, "Not setting location coz timedelta is too low");
                    } else {
                        // The timestamp is taken before sending, so the throttle counts from the
                        // attempt.
                        lastTimeLocSent = now;
                        sendLocation(orderIds);
                    }
                } else {
                    Log.v(LOG_ID, "Not setting location coz ws is not opened");
                }

            } else {
                Log.v(LOG_ID, "Not setting location coz it's the same as last time we set it");
            }
        }
    }

    /**
     * Unlike setLocation it neither throttles nor checks isOpen; it needs only a non-null location
     * and socket. Recording serverSentLocation after sendText moves the baseline for the next
     * distance check.
     */
    public void sendLocation(@Nullable Long[] orderIds) {
        synchronized (syncWS) {
            if (currentLocation != null && socket != null) {

                SetLocationRequest setLocationRequest = new SetLocationRequest(
                        currentLocation.latitude, currentLocation.longitude,
                        orderIds);
                String json = Helper.getGson().toJson(setLocationRequest);
                socket.sendText(json);
                serverSentLocation = currentLocation;
                // Unboxes debugMode, so init must have set it before the first send.
                if (debugMode) {
                    Log.v(WebSocketApi.WS_TAG + "OUT_" + socket.hashCode(), json);
                }
            } else {
                Log.d(LOG_ID, "Not setting location coz GPS coordinates are not inited");
            }
        }
    }
    /**
     * Otto delivers every ErrorResponse here. A payload equal to LOGOUT_MESSAGE_CONTENT becomes an
     * error OnLogOut on the bus; any other payload is only logged.
     */
    @Subscribe
    public void onWsError(ErrorResponse errorResponse) {
        if (LOGOUT_MESSAGE_CONTENT.equals(errorResponse.getData())) { // 403 FORBIDDEN
           OnLogOut logOut = new OnLogOut();
            logOut.setError("Invalid sessionId. Probably you have logged in from another device");
            logOut.setType(BusResponse.TYPE.ERROR);
            BusProvider.get().post(logOut);
        } else {
            Log.e("NODEJS_ERR", errorResponse.getData());
        }
    }

    /**
     * A null id is ignored. With a closed or missing socket the confirmation is dropped, not
     * queued for later.
     */
    public void confirmNotification(Long id) {
        synchronized (syncWS) {

            if (id == null) {
                Log.i(LOG_ID, "Not confirming null notification");
                return;
            }
            if (socket != null && socket.isOpen()) {
                socket.sendText(Helper.getGson().toJson(new ApplyNotificationRequest(id)));
            } else {
                Log.i(LOG_ID, "Can't confirm notification coz socket is closed");
            }
        }

    }

    /**
     * Links login events to the socket: logged in opens it, otherwise it is closed.
     */
    private void changeLoginStatus(OnLoginStatusChanged loginStatusChanged) {
        setWsStatus(loginStatusChanged.isLoggedIn());
    }

    /**
     * online is unboxed, so passing null throws NullPointerException.
     */
    public void setWsStatus(Boolean online) {
        if (online) {
            createWS();
        } else {
            destroyWs();
        }
    }
    /**
     * Milliseconds reconnect waits on the main handler before calling createWS again.
     */
    private static final int RETRY_INTERVAL = 5000;

    /**
     * Refuses to act when there is no session or a socket already exists, so getting a fresh
     * socket needs destroyWs or reconnect first. connectAsynchronously returns before the
     * connection is made, and the WebSocketApi listener handles the connection's events. An
     * IOException from createSocket is rethrown unchecked.
     */
    public void createWS() {
        synchronized (syncWS) {
            try {
                String oldHash = socket == null ? "NULL" : socket.hashCode() + "";
                if (UserManager.getInstance().getCurrentSessionID() == null) {
                    Log.e(WebSocketApi.WS_TAG + oldHash, "Can't create ws coz session_id is null");
                } else if (socket != null) {
                    Log.e(WebSocketApi.WS_TAG + oldHash, "Old socket still exists");
                } else {
                    socket = wsFactory.createSocket(WS_URL);
                    Log.e(WebSocketApi.WS_TAG + socket.hashCode(), "Created new Websocket " + socket.hashCode());
                    socket.addListener(new WebSocketApi(context.getApplicationContext()));
                    socket.addHeader(WS_SESSION_ID, UserManager.getInstance().getCurrentSessionID());
                    socket.addHeader("AndroidAppVersion",appVersion);
                    socket.connectAsynchronously();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Reconnects only when the failing socket is still the current one: it clears socket, then
     * schedules createWS after RETRY_INTERVAL on the main thread. If destroyWs or a newer createWS
     * has already replaced it, nothing is scheduled. The delayed run takes syncWS afresh, and
     * createWS declines if another socket appeared meanwhile.
     */
    public void reconnect(final WebSocket webSocket) throws WebSocketException, IOException {
        synchronized (syncWS) {
            final int hash = webSocket.hashCode();
            if (webSocket.equals(socket)) {
                socket = null;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(WebSocketApi.WS_TAG + hash, "Reconnecting");
                        createWS();
                    }
                }, RETRY_INTERVAL);
            } else {
                Log.e(WebSocketApi.WS_TAG + hash, "New websocket was created, while error has happened");
            }
        }

    }

    /**
     * Sends a close frame and drops the reference, so a later reconnect for that socket finds a
     * mismatch and does not revive it.
     */
    public void destroyWs() {
        synchronized (syncWS) {
            if (socket != null) {
                socket.sendClose();
                socket = null;
            }
        }
    }

    /**
     * Lazily builds one shared Stripe instance; synchronized so concurrent card additions do not
     * build two.
     */
    private synchronized Stripe getStripe() {
        if (stripe == null) {
            stripe = new Stripe();
        }
        return stripe;
    }



    /**
     * On success it merges the steps using the response phone or the stored one, updates the
     * UserManager session (falling back to the logged-in id only when sessionFromCurrentMemory is
     * true), then runs checkSession if a session exists. On failure only the stored registration
     * id is set to null; the regSessionId field keeps its value. The editor is committed in both
     * branches.
     */
    private void applyDriverSteps(OnRegisterDriverBaseStepsInfo baseStepsInfo, boolean sessionFromCurrentMemory) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (baseStepsInfo.isSuccess()) {
            String phone = baseStepsInfo.getBody().getPhone();
            if (phone == null) {
                phone = getPhoneNumber();
            }
            getOnBoardSteps().update(baseStepsInfo.getBody().getStepsInfo(), sharedPreferences, phone);

            String sessionId = baseStepsInfo.getBody().getSessionId();
            if (sessionId == null && sessionFromCurrentMemory) {
                sessionId = UserManager.getInstance().getCurrentSessionID();
            }

            UserManager.getInstance().updateSession(context, sessionId, true, baseStepsInfo.getBody().getCountryId());

            if (UserManager.getInstance().getCurrentSessionID() != null) {
                checkSession();
            }
        } else {
            editor.putString(SP_REG_SESSION_ID, null);
        }
        editor.commit();
    }

    /**
     * Lazily creates the steps holder without locking; clearRegSession drops it so the next call
     * builds a fresh one.
     */
    public DriverOnBoardSteps getOnBoardSteps() {
        if(onBoardSteps == null) {
            onBoardSteps = new DriverOnBoardSteps();
        }

        return onBoardSteps;
    }

    /**
     * Same endpoint as getBankAccountInfo, reported as OnGetUserInsurance instead.
     */
    public void getUserInsurance() {
        Log.i(LOG_ID, "getUserInsurance");
        Call<HttpResponse<List<UserSessionInfo>>> call = httpRemoteApi.getUserSessionInfo(UserManager.getInstance().getCurrentSessionID());
        call.enqueue(new BaseNetworkEvent<>(OnGetUserInsurance.class));
    }

    /**
     * Sends insurer, policy number and the effective and expiry dates as given, under the
     * logged-in session.
     */
    public void saveUserInsurance(String insuranceCompanyName, String policyNumber,
                                  String effDate, String expirDate) {
        Log.i(LOG_ID, "saveUserInsurance");
        Call<HttpResponse<String>> call =
                httpRemoteApi.saveUserInsurance(UserManager.getInstance().getCurrentSessionID(),
                        insuranceCompanyName, policyNumber, effDate, expirDate
                );

        call.enqueue(new BaseNetworkEvent<>(OnSaveUserInsurance.class));
    }
    /**
     * Sends the license fields as given, under the logged-in session; the result is posted with
     * OnSaveUserInsurance.
     */
    public void saveUserDriversLicense(String licenseNumber, String firstName,
                                       String lastName, String licenseState, String dateOfBirth,
                                       String dlExpirationDate) {
        Log.i(LOG_ID, "saveUserDriversLicense");
        Call<HttpResponse<String>> call =
                httpRemoteApi.saveUserDriversLicense(UserManager.getInstance().getCurrentSessionID(),
                        licenseNumber, firstName, lastName, licenseState, dateOfBirth, dlExpirationDate
                );

        call.enqueue(new BaseNetworkEvent<>(OnSaveUserInsurance.class));
    }




    /**
     * Asks the server to send a test notification to the logged-in session; the reply arrives as
     * OnTestNotificationSent.
     */
    public void requestTestNotification() {
        String session = UserManager.getInstance().getCurrentSessionID();
        Call<HttpResponse<String>> call = httpRemoteApi.requestTestNotification(session);
        call.enqueue(new BaseNetworkEvent<>(OnTestNotificationSent.class));
    }

    /**
     * Passes the pressed flag through unchanged together with the order id.
     */
    public void getOut(Long orderId, boolean pressed) {
        String session = UserManager.getInstance().getCurrentSessionID();
        Call<HttpResponse<String>> call = httpRemoteApi.getOut(session, orderId, pressed);
        call.enqueue(new BaseNetworkEvent<>(OnGetOut.class));
    }

    /**
     * The API call takes the address before the coordinates, the reverse of this method's
     * parameters.
     */
    public void changeOrderAddress(Long orderId, double lat, double lon, String address) {
        String session = UserManager.getInstance().getCurrentSessionID();
        Call<HttpResponse<OrderDetailsWithUser>> call = httpRemoteApi.setOrderAddress(session, orderId, address, lat, lon);
        call.enqueue(new BaseNetworkEvent<>(OnOrderAddressChanged.class));
    }

    /**
     * Reserve and unreserve both return the order details, posted as OnReserveOrder and
     * OnUnreserveOrder respectively.
     */
    public void reserveOrder(Long orderId) {
        Log.i(LOG_ID, "reserveOrder: " + orderId);

        Call<HttpResponse<OrderDetailsWithUser>> call = httpRemoteApi.reserveOrder(UserManager.getInstance().getCurrentSessionID(), orderId);
        call.enqueue(new BaseNetworkEvent<>(OnReserveOrder.class));
    }

    public void unreserveOrder(Long orderId) {
        Log.i(LOG_ID, "unreserveOrder: " + orderId);

        Call<HttpResponse<OrderDetailsWithUser>> call = httpRemoteApi.unreserveOrder(UserManager.getInstance().getCurrentSessionID(), orderId);
        call.enqueue(new BaseNetworkEvent<>(OnUnreserveOrder.class));
    }


    public void sendPromoCode(String promoCode) {
        Log.i(LOG_ID, "promoCode: " + promoCode);

        Call<HttpResponse<String>> call = httpRemoteApi.sendPromoCode(UserManager.getInstance().getCurrentSessionID(), promoCode);
        call.enqueue(new BaseNetworkEvent<>(OnPromoCodeResponse.class));
    }


    /**
     * The only order call sent without a session id; the result arrives as OnOrderOpenResponse.
     */
    public void isOrdersOpen() {
        Call<HttpResponse<IsOrdersOpen>> call = httpRemoteApi.isOrdersOpen();
        call.enqueue(new BaseNetworkEvent<>(OnOrderOpenResponse.class));

    }

    /**
     * Serializes the equipment list to a JSON part and reports as
     * OnRegisterDriverRefreshStepsInfo, the same event as registerRefreshDriverStepInfo, so
     * refresh listeners handle both.
     */
    public void updateEquipments(List<EquipmentsRequest> equipmentsRequests) {
        String json = Helper.getGson().toJson(equipmentsRequests);

        RequestBody sessionIdBody = RequestBody.create(MediaType.parse("text/plain"), getActualSession());
        RequestBody json_body = RequestBody.create(MediaType.parse("application/json"), json);
        Call<HttpResponse<RegisterDriverStepInfoResponse>> call = httpRemoteApi.updateEquipments(sessionIdBody, json_body);
        call.enqueue(new BaseNetworkEvent<>(OnRegisterDriverRefreshStepsInfo.class));
    }

    /**
     * Asks for the cancellation information of the order before cancelling; the result arrives as
     * OnGotCancelOrderInfo.
     */
    public void getCancellationFee(long orderId) {
        String session = UserManager.getInstance().getCurrentSessionID();
        Call<HttpResponse<CancelInfoResponse>> call = httpRemoteApi.getCancelOrderInfo(orderId, session);
        call.enqueue(new BaseNetworkEvent<>(OnGotCancelOrderInfo.class));
    }

    /**
     * The logged-in session wins; the registration id is used only when there is no login, and
     * null comes back when neither is set.
     */
    private String getActualSession() {
        String current = UserManager.getInstance().getCurrentSessionID();
        return current == null ? regSessionId :  current;
    }

}
