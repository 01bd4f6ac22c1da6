/*
 * Checks under Robolectric, without going through screens, the rules the background jobs rest on:
 * how a geocoder reply becomes a ParsedAddress, the device geocoder's error when it finds no
 * address, how Gson turns a socket message into a WSResponse subclass chosen by its message field,
 * how NewImagePicker scales, turns and reports photos, and which SMS bodies the two matchers
 * accept. It reuses BackgroundJobsTest's freshProcess before the class and after each test to
 * clear the bus and the ServicesApi singleton, and that class's photo and size helpers to build
 * and measure JPEGs.
 */
package dorronia.app.android.background;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.ExifInterface;

import com.google.gson.JsonParseException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dorronia.app.android.AppDriver;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.imagepicker.DefaultPhotoProcessingListenerDelegate;
import dorronia.app.android.imagepicker.Image;
import dorronia.app.android.imagepicker.ImageProcessingService;
import dorronia.app.android.imagepicker.NewImagePicker;
import dorronia.app.android.mainscreen.GeocodingService;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.mainscreen.homeowner.ParsedAddress;
import dorronia.app.android.services.http.geodecode.GeodecodeResponse;
import dorronia.app.android.services.ws.AddressChangedResponse;
import dorronia.app.android.services.ws.DriverLocationResponse;
import dorronia.app.android.services.ws.ErrorResponse;
import dorronia.app.android.services.ws.OrderHiddenResponse;
import dorronia.app.android.services.ws.OrdersNewResponse;
import dorronia.app.android.services.ws.SettingChangeResponse;
import dorronia.app.android.services.ws.StatusChangedResponse;
import dorronia.app.android.services.ws.WSResponse;
import dorronia.app.android.utils.FourDigitsMatcher;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.MagicLinkMatcher;
import dorronia.app.android.utils.SmsMatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the background jobs rest on: the geocode parse, the socket message dispatch, the photo
 * resize and rotation, and what the SMS matchers accept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void freshProcess() throws Exception {
        BackgroundJobsTest.freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        BackgroundJobsTest.freshProcess();
    }

    @Test
    public void geocodeParseTakesTheFirstValueOfEachPartOverAllResults() {
        // The first result gives the formatted address and a locality, plus a component with no
        // types; the second holds a different locality, a state and a postal code. The asserts
        // show that the city comes from the first locality found, not Laval, the state from its
        // short name, the zip from its long name, and that a component without types is passed
        // over.
        GeodecodeResponse reply = Helper.getGson().fromJson("{\"status\":\"OK\",\"results\":["
                + "{\"formatted_address\":\"12 Oak Avenue, Montreal\",\"address_components\":["
                + "{\"long_name\":\"Montreal\",\"short_name\":\"MTL\",\"types\":[\"locality\",\"political\"]},{\"long_name\":\"x\"}]},"
                + "{\"formatted_address\":\"Montreal, QC\",\"address_components\":["
                + "{\"long_name\":\"Laval\",\"types\":[\"locality\"]},"
                + "{\"long_name\":\"Quebec\",\"short_name\":\"QC\",\"types\":[\"administrative_area_level_1\"]},"
                + "{\"long_name\":\"H2X 1Y4\",\"short_name\":\"H2X\",\"types\":[\"postal_code\"]}]}]}", GeodecodeResponse.class);
        ParsedAddress a = CustomerMainScreen.getParsedAddress(reply);
        assertEquals("12 Oak Avenue, Montreal", a.getAddress1());
        assertEquals("Montreal", a.getCity());
        assertEquals("QC", a.getState());
        assertEquals("H2X 1Y4", a.getZip());

        // An empty result list yields an address whose fields are null rather than an exception.
        ParsedAddress none = CustomerMainScreen.getParsedAddress(Helper.getGson().fromJson("{\"status\":\"OK\",\"results\":[]}", GeodecodeResponse.class));
        assertNull(none.getAddress1());
        assertNull(none.getCity());
    }

    @Test
    public void deviceGeocoderWithoutAnAddressIsAnError() {
        Object[] got = new Object[1];
        // Whichever callback fires stores its argument in got[0]; if a parsed address came back
        // instead of an error, the cast below would fail the test.
        ServicesApi.getInstance().createGeocodingService().setListener(new GeocodingService.GeocoderListener() {
            @Override public void onGotGeocodingResult(String address, ParsedAddress parsed) { got[0] = parsed; }
            @Override public void onGotGeocodingError(Throwable e) { got[0] = e; }
        }).getNameByLocationUsingInternalGeocoder(0, 0);
        assertTrue(AppDriver.waitUntil(() -> got[0] != null, 5000));
        // For latitude and longitude 0, 0 the device geocoder must report this error message.
        assertEquals("No matching found", ((Throwable) got[0]).getMessage());
    }

    @Test
    public void socketMessagesAreDispatchedByType() {
        // Each row holds the message name, the data JSON and the class the parse must return.
        Object[][] cases = {
                {"DRIVER_LOCATIONS", "[{\"driver_id\":5,\"gps_lat\":45.5,\"gps_lng\":-73.5}]", DriverLocationResponse.class},
                {"ORDER_STATUS_CHANGE", "{\"id\":9}", StatusChangedResponse.class},
                {"ERROR", "\"403\"", ErrorResponse.class},
                {"ORDERS_NEW", "[{\"id\":9}]", OrdersNewResponse.class},
                {"SETTING_CHANGE", "{\"type\":\"EMAIL\",\"value\":\"a@b.c\"}", SettingChangeResponse.class},
                {"ORDER_HIDDEN", "[9,10]", OrderHiddenResponse.class},
                {"ORDER_ADDRESS_CHANGE", "{\"id\":9,\"address\":\"1 Main St\"}", AddressChangedResponse.class}};
        for (Object[] c : cases) {
            WSResponse<?> r = ws("{\"message\":\"" + c[0] + "\",\"data\":" + c[1] + "}");
            // The message name labels the assertion, so a failure shows which row went wrong.
            assertEquals(c[0].toString(), c[2], r.getClass());
        }
        // The data is typed per message: driver_id becomes a Long, ERROR data stays the string
        // 403, and ORDER_HIDDEN data is a list of Long ids.
        assertEquals(Long.valueOf(5), ((DriverLocationResponse) ws("{\"message\":\"DRIVER_LOCATIONS\",\"data\":" + cases[0][1] + "}")).getData().get(0).getDriverId());
        assertEquals("403", ws("{\"message\":\"ERROR\",\"data\":\"403\"}").getData());
        assertEquals(Arrays.asList(9L, 10L), ws("{\"message\":\"ORDER_HIDDEN\",\"data\":[9,10]}").getData());
        assertEquals("a@b.c", ((SettingChangeResponse) ws("{\"message\":\"SETTING_CHANGE\",\"data\":" + cases[4][1] + "}")).getData().getValue());
        // A missing message and a lowercase message name must both throw JsonParseException rather
        // than returning a default type.
        for (String bad : new String[]{"{\"data\":1}", "{\"message\":\"error\",\"data\":\"403\"}"}) {
            try {
                ws(bad);
                fail(bad);
            } catch (JsonParseException expected) {
            }
        }
    }

    @Test
    public void photosAreScaledDownToTheMaximumAndTurnedUpright() throws Exception {
        // Binds requests for ImageProcessingService to a service created here, as the upload test
        // in BackgroundJobsTest does.
        Intent bind = new Intent(app, ImageProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ImageProcessingService.class),
                Robolectric.buildService(ImageProcessingService.class).create().get().onBind(bind));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Example: decoding 5000x1000 at half size gives 2500x500, and scaling by 2400 / 2500 =
        // 0.96 gives 2400x480.
        File wide = BackgroundJobsTest.photo(new File(app.getCacheDir(), "wide.jpg"), 5000, 1000, ExifInterface.ORIENTATION_NORMAL);
        // Smaller than the limit, so only the 270 degree turn applies and 300x200 becomes 200x300.
        File small = BackgroundJobsTest.photo(new File(app.getCacheDir(), "small.jpg"), 300, 200, ExifInterface.ORIENTATION_ROTATE_270);
        // Text bytes with a jpg name; the expected call list has exactly one error callback,
        // between start and finish.
        File broken = new File(app.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        List<String> calls = new ArrayList<>();
        ArrayList<Image> images = new ArrayList<>(Arrays.asList(new Image(wide.getPath()), new Image(small.getPath()), new Image(broken.getPath())));
        // The 3 passed here is the code the result callback reports back.
        NewImagePicker.processImage(activity, 3, images, (code, result) -> calls.add("result " + code),
                new DefaultPhotoProcessingListenerDelegate(activity) {
                    @Override public void onStartPhotoProcessing() { calls.add("start"); }
                    @Override public void onFinishPhotoProcessing() { calls.add("finish"); }
                    @Override public void onPhotoError(int errorCode) { calls.add("error " + errorCode); }
                });
        assertTrue(AppDriver.waitUntil(() -> calls.contains("result 3"), 10000));
        // Start, one error, finish, then the result, each exactly once and in this order.
        assertEquals(Arrays.asList("start", "error 3", "finish", "result 3"), calls);
        assertEquals("2400x480", size(wide));   // decoded at half size, then scaled down to 2400
        assertEquals("200x300", size(small));   // not enlarged, only turned upright
    }

    @Test
    public void smsMatchersAcceptOnlyTheWholeMessageInTheirForm() {
        List<String> matched = new ArrayList<>();
        // Both matchers report into one list, so its contents and order show which bodies were
        // accepted.
        SmsMatcher digits = new FourDigitsMatcher(matched::add), link = new MagicLinkMatcher(matched::add);
        String token = "0123456789abcdef0123456789abcdef";
        // Only the padded four-digit body is accepted, and it arrives as 4321 without the spaces;
        // five digits, a prefix and three digits are rejected.
        for (String body : new String[]{" 4321 ", "43210", "Code 4321", "432"}) digits.onReceive(app, AppDriver.sms(body));
        // The token is 32 hex characters; a link one character short and a link with text before
        // it are both rejected.
        for (String body : new String[]{"http://host/v2/users/loginRedirect?token=" + token,
                "http://host/v2/users/loginRedirect?token=" + token.substring(1), "see http://host/v2/users/loginRedirect?token=" + token}) {
            link.onReceive(app, AppDriver.sms(body));
        }
        assertEquals(Arrays.asList("4321", token), matched);
    }

    private static WSResponse<?> ws(String json) {
        // Parsed as the raw WSResponse type; the object returned is a subclass chosen by the
        // message field, as the dispatch test checks.
        return Helper.getGson().fromJson(json, WSResponse.class);
    }

    private static String size(File f) throws Exception {
        // The stream is closed once its bounds are read.
        try (FileInputStream in = new FileInputStream(f)) {
            return BackgroundJobsTest.size(in);
        }
    }
}
