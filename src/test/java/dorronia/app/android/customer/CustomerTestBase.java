package dorronia.app.android.customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.twilio.client.Twilio;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.GeocodingService;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.services.http.CalculateOrderPriceRequest;
import dorronia.app.android.services.http.ChargeOrderRequest;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.autocomplete.AddressAutocompleteFragment;
import dorronia.app.android.utils.TwilioCall;

import static dorronia.app.android.AppDriver.toast;
import static dorronia.app.android.AppDriver.backend;
import static dorronia.app.android.AppDriver.code;
import static dorronia.app.android.AppDriver.unthrottleToasts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the customer main screen tests: a customer signed up through the app's own calls,
 * the screen opened from the launcher, and small readers for what the screen shows.
 */
abstract class CustomerTestBase {
    static final double LAT = 45.5017, LNG = -73.5673;
    Application app;

    @Before
    public void setUp() throws Exception {
        AppDriver.startBackend(false);
        backend("POST", "/test/reset");
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().deleteCurrentUser(app);
        unthrottleToasts();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * A device process ends with its app; here the bus, the socket, the fetched ordering state, the
     * call client and ButterKnife's click debounce outlive it, so they are reset between tests.
     */
    @BeforeClass
    public static void freshProcess() throws Exception {
        AppDriver.emptyBus();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field call = TwilioCall.class.getDeclaredField("instance"), sdk = Twilio.class.getDeclaredField("initialized");
        call.setAccessible(true);
        call.set(null, null);
        sdk.setAccessible(true);
        sdk.setBoolean(null, false);
    }

    @After
    public void tearDown() throws Exception {
        ServicesApi.getInstance().destroyWs();
        ServicesApi.getInstance().setIsOrdersOpenResponse(null);
        freshProcess();
    }

    /** Signs a customer up as the sign-up screens do, and logs it in as the code screen does. */
    static String signUp(String phone) {
        return AppDriver.signUpCustomer(phone, Country.CANADA);
    }

    /** Starts the app from its launcher and follows it to the customer main screen. */
    static CustomerMainScreen open() throws Exception {
        Activity start = AppDriver.launch(MainScreen.class, new Intent(Intent.ACTION_MAIN).putExtra(MainScreen.EXTRA_ANIMATE, false));
        return (CustomerMainScreen) AppDriver.follow(start, 10000);
    }

    /** Places an order through the app's charge call (no card), as the order details screen does. */
    static long placeOrder(double lat, double lng) {
        CalculateOrderPriceRequest price = CalculateOrderPriceRequest.builder().lat(lat).lng(lng)
                .address1("12 Oak Avenue").city("Montreal").state("QC").zip("H2X 1Y4")
                .drivewayMarked(true).walkwayMarked(false).sidewalkMarked(false)
                .roads(Collections.singletonList(new CalculateOrderPriceRequest.RoadInfo(1, false)))
                .serviceIds(Arrays.asList(1L)).build();
        ServicesApi.getInstance().onDetailsCharge(ChargeOrderRequest.builder(price).orderType(1).build());
        String[] order = new String[1];
        AppDriver.waitUntil(() -> (order[0] = backend("GET", "/v2/orders/getCurrentOrder?session_id="
                + UserManager.getInstance().getCurrentSessionID())).contains("\"id\""), 5000);
        return Long.parseLong(field(order[0], "id"));
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":(\"([^\"]*)\"|[^,}]*)").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    /** A driver on another device: signed up through the API, approved by the admin; returns its session. */
    static String driver(String phone) {
        backend("POST", "/v2/users/registerSendSmsDriver?login=" + phone + "&country=4");
        String reg = field(backend("POST", "/v2/users/registerCheckCodeDriver?login=" + phone + "&code=" + code(phone)), "session_id_reg");
        backend("POST", "/v2/users/registerDriver/2?session_id=" + reg + "&firstname=Dan&lastname=Ross&email=dan@example.com");
        return field(backend("POST", "/test/approve?phone=" + phone), "session_id");
    }

    /** The driver's app calling the API, e.g. act(driver, "orders/acceptOrder?id=1001"). */
    static String act(String session, String pathAndQuery) {
        return backend("GET", "/v2/" + pathAndQuery + "&session_id=" + session);
    }

    /** The device geocoder the screen's geocoding service asks; tests feed it addresses. */
    static Geocoder geocoder(Object holder) throws Exception {
        Field service = holder.getClass().getDeclaredField("geocodingService");
        service.setAccessible(true);
        Field geocoder = GeocodingService.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        return (Geocoder) geocoder.get(service.get(holder));
    }

    static Address address(String line, double lat, double lng) {
        Address a = new Address(Locale.CANADA);
        a.setAddressLine(0, line);
        a.setLocality("Montreal");
        a.setAdminArea("QC");
        a.setPostalCode("H2X 1Y4");
        a.setThoroughfare(line.replaceAll("^[0-9]+ ", ""));
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    /** Pans the map to a point that the device geocoder names, and waits for the name. */
    static void panTo(CustomerMainScreen screen, String name, double lat, double lng) throws Exception {
        shadowOf(geocoder(screen)).setFromLocation(Collections.singletonList(address(name, lat, lng)));
        screen.getGoogleMap().performCameraGesture(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        assertTrue(AppDriver.waitUntil(() -> name.equals(text(screen, R.id.search_maps)), 5000));
    }

    /** Types into the address search that the screen opens, and returns its result list. */
    static ListView search(Activity screen, String query) {
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof AddressAutocompleteFragment, 3000));
        View view = shown(screen).getView();
        ((EditText) view.findViewById(R.id.edt_address_input)).setText(query);
        return view.findViewById(R.id.lst_addresses);
    }

    /** Waits for a toast with the given string and lets the next one show (toasts are throttled). */
    static boolean toastShows(Context c, int id, Object... args) throws Exception {
        String text = c.getString(id, args);
        return AppDriver.waitUntil(() -> text.equals(toast()), 5000);
    }

    /**
     * Clicks a view of the screen as a user's tap: a toast it brings is not lost to the throttle of
     * earlier ones, and the next tap comes a moment later.
     */
    static void click(Activity a, int id) throws Exception {
        unthrottleToasts();
        a.findViewById(id).performClick();
        AppDriver.waitUntil(() -> false, 100);
    }

    /** The number the dialer was opened with, if the last activity started was the dialer. */
    static String dialed(Activity screen) {
        Intent dial = shadowOf(screen).getNextStartedActivity();
        return dial == null || !Intent.ACTION_DIAL.equals(dial.getAction()) ? null : dial.getData().getSchemeSpecificPart();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Fragment shown(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.fragments_content);
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
