package dorronia.app.android.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.api.APIHelper;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.imagepicker.ImageProcessingService;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.services.events.OnCodeLogin;
import dorronia.app.android.services.events.OnLogOut;
import dorronia.app.android.services.http.HttpRemoteApi;
import dorronia.app.android.services.otto.BusProvider;

import static dorronia.app.android.AppDriver.backend;
import static dorronia.app.android.AppDriver.code;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the driver tests share: an approved driver made through the app's own sign-up and login
 * calls, a customer's order placed through the app's Retrofit API with the customer's session, the
 * driver main screen reached from the launcher, and the parts of Android a device would play (the
 * camera app, started services, the customer's websocket).
 */
abstract class DriverTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    final HttpRemoteApi http = APIHelper.createRetrofitApi(app.getString(R.string.remote_api_url), false, HttpRemoteApi.class, "3.95");
    final List<String> customerWs = new CopyOnWriteArrayList<>();
    String driverSession, customerSession;
    DriverMainScreen screen;
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final Map<String, ServiceController<?>> services = new LinkedHashMap<>();
    private WebSocket socket;

    public static class LoginCatcher {
        OnCodeLogin login;

        @Subscribe
        public void on(OnCodeLogin event) {
            login = event;
        }
    }

    @Before
    public void setUpBackend() throws Exception {
        AppDriver.startBackend(false);
        AppDriver.backend("POST", "/test/reset");
        // The device's clock shows the time of day, as the backend's does; frames run as the clock moves
        // rather than move it, or a spinning loader would put the device's day ahead of the backend's.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        ShadowChoreographer.setPaused(true);
        ServicesApi.getInstance().onLoginStatusChange(new OnLogOut());
        app.getSharedPreferences("images_preferences", 0).edit().clear().commit();
        AppDriver.resetFileProvider();
    }

    @After
    public void tearDown() {
        for (int i = activities.size() - 1; i >= 0; i--) activities.get(i).pause().stop().destroy();
        for (ServiceController<?> s : services.values()) s.destroy();
        if (socket != null) socket.disconnect();
        // The process lives on across tests while each test makes a new Application, whose
        // onCreate registers ServicesApi on the bus again.
        BusProvider.get().unregister(ServicesApi.getInstance());
    }

    /** A driver signs up, the admin approves it, and it logs in through the app's ServicesApi. */
    void loginDriver(String phone) {
        ServicesApi api = ServicesApi.getInstance();
        api.setPhoneNumber(phone);
        api.registerSendSmsDriver(phone, Country.USA);
        api.registerCheckCodeDriver(code(phone));
        assertTrue(AppDriver.waitUntil(() -> !backend("GET", "/test/lastCode?phone=" + phone).matches("\\d{4}"), 5000));
        backend("POST", "/test/approve?phone=" + phone);
        LoginCatcher catcher = new LoginCatcher();
        BusProvider.get().register(catcher);
        api.loginSendCode();
        api.verifyCode(code(phone));
        assertTrue(AppDriver.waitUntil(() -> catcher.login != null, 5000));
        BusProvider.get().unregister(catcher);
        api.onLoginStatusChange(catcher.login);
        driverSession = catcher.login.getBody().getSessionId();
    }

    /** A customer signs up and orders a driveway and a salted walkway at the given place. */
    long placeOrder(String phone, double lat, double lng) throws Exception {
        http.registerSendSms(phone, "Carol Customer", "carol@example.com", 1L).execute();
        customerSession = http.loginCheckCode(phone, APIHelper.toMd5(code(phone))).execute().body().getData().getSessionId();
        return http.chargeNew(customerSession, null, lat, lng, true, true, false, "{\"1\":0,\"4\":1}", "[1]",
                "1 Main St", "Boston", "MA", "02108", null, null, null, 1, null, null, null).execute().body().getData().getId();
    }

    /** The customer's app socket: collects the messages the backend pushes to the customer. */
    void listenAsCustomer() throws Exception {
        socket = new WebSocketFactory().createSocket(app.getString(R.string.remote_ws_url)).addHeader("websession", customerSession)
                .addListener(new WebSocketAdapter() {
                    @Override
                    public void onTextMessage(WebSocket websocket, String text) {
                        customerWs.add(text);
                    }
                }).connect();
    }

    boolean customerTold(String text) {
        return AppDriver.waitUntil(() -> customerWs.stream().anyMatch(m -> m.contains(text)), 5000);
    }

    /** The launcher checks the stored session and opens the driver main screen, as on a device. */
    DriverMainScreen open() {
        ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.waitUntil(() -> (next[0] = shadowOf(main.get()).getNextStartedActivity()) != null, 8000));
        main.pause().stop().destroy();
        ActivityController<DriverMainScreen> controller = Robolectric.buildActivity(DriverMainScreen.class, next[0]).setup();
        activities.add(controller);
        screen = controller.get();
        AppDriver.waitUntil(() -> screen.getGoogleMap() != null, 3000);
        AppDriver.waitUntil(() -> false, 1000);
        return screen;
    }

    /** Starts the activity the driver screen started, as Android would. */
    @SuppressWarnings("unchecked")
    Activity follow() throws Exception {
        Intent next = shadowOf(screen).getNextStartedActivity();
        ActivityController<?> c = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        activities.add(c);
        AppDriver.waitUntil(() -> false, 1000);
        return (Activity) c.get();
    }

    /** Location allowed and on, the device 1.4 km from the customers' orders. */
    void deviceLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(42.36);
        loc.setLongitude(-71.06);
        loc.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    /**
     * Runs the services the app started as Android would: one running instance per service, given
     * each start command; a service that stopped itself is destroyed.
     */
    @SuppressWarnings("unchecked")
    void runServices() throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String cls = next.getComponent().getClassName();
            if (cls.equals(ImageProcessingService.class.getName())) continue;
            ServiceController<?> c = services.get(cls);
            if (c == null) services.put(cls, c = Robolectric.buildService((Class<Service>) Class.forName(cls), next).create());
            c.withIntent(next).startCommand(0, services.size());
        }
        AppDriver.waitUntil(() -> false, 1000);
        for (String cls : new ArrayList<>(services.keySet())) {
            Service s = services.get(cls).get();
            if (!(s instanceof IntentService) && shadowOf(s).isStoppedBySelf()) services.remove(cls).destroy();
        }
    }

    /** The customer's orders as the backend stores them. */
    boolean backendShows(String text) {
        return AppDriver.waitUntil(() -> backend("GET", "/v2/orders/getCustomerOrders?session_id=" + customerSession).contains(text), 5000);
    }

    /** The driver takes the job through the app's own calls, optionally with an ETA an hour ahead. */
    void acceptJob(long id, boolean withEta) {
        ServicesApi.getInstance().acceptOrder(id);
        assertTrue(backendShows("\"status\":1"));
        if (withEta) {
            ServicesApi.getInstance().setEta(new Date(System.currentTimeMillis() + 3600_000), id);
            assertTrue(backendShows("\"eta\""));
        }
    }

    /**
     * Taps the job's marker; the details open once the camera has moved to it. The screen's own
     * zoom to the jobs may cancel that move, and then the driver taps again.
     */
    Fragment tapMarker(Marker marker) {
        for (int i = 0; i < 2 && job() == null; i++) {
            map().performMarkerClick(marker);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppDriver.waitUntil(() -> job() != null, 1000);
        }
        return job();
    }

    Fragment fragment(String tag) {
        Fragment f = screen.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    Fragment job() {
        return fragment("FragmentAcceptOrder");
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppDriver.waitUntil(() -> false, 500);
    }

    /** A finger tap (down, up) for views that take clicks from their touch listener. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.waitUntil(() -> false, 500);
    }

    static List<String> dialog() {
        return AppDriver.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
    }

    static void dialogYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> false, 500);
    }

    /**
     * Fills every photo slot of the fragment: the picker's camera choice, then the camera app
     * writes a JPEG to the file it was given and returns OK.
     */
    void takePhotos(Fragment f) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ViewGroup slots = f.getView().findViewById(R.id.photo_tasks_container);
        for (int i = 0; i < slots.getChildCount(); i++) {
            slots.getChildAt(i).performClick();
            camera();
        }
    }

    void camera() throws Exception {
        ServiceController<ImageProcessingService> processing = Robolectric.buildService(ImageProcessingService.class).create();
        services.put("processing" + services.size(), processing);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImageProcessingService.class),
                processing.get().onBind(null));
        AppDriver.waitUntil(() -> false, 300);
        dialogYes();
        ShadowActivity.IntentForResult camera;
        do camera = shadowOf(screen).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream photo = app.getContentResolver().openOutputStream(out)) {
            photo.write(jpeg());
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppDriver.waitUntil(() -> false, 1500);
    }

    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** A photo the driver took earlier, kept in the app's cache. */
    File photo() throws Exception {
        File photo = new File(app.getCacheDir(), "after.jpg");
        Files.write(photo.toPath(), jpeg());
        return photo;
    }

    GoogleMap map() {
        return screen.getGoogleMap();
    }
}
