/*
 * Robolectric tests of the customer main screen's profile photo and drawer menu, each run with a
 * newly signed-up customer. The menu helper taps a drawer entry and pauses briefly, and each test
 * then waits for the expected fragment or intent. Results are checked on the screen, on intents
 * recorded by Robolectric's shadows, and against the backend through AppDriver.backend. Some tests
 * first place or progress orders through act, so the pages opened from the drawer have data to
 * show.
 */
package dorronia.app.android.customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.activities.fragments.FragmentFinishOrder;
import dorronia.app.android.activities.fragments.FragmentFinishedOrderInfo;
import dorronia.app.android.activities.fragments.FragmentMyOrders;
import dorronia.app.android.activities.fragments.FragmentPrices;
import dorronia.app.android.activities.fragments.FragmentRateDriver;
import dorronia.app.android.activities.fragments.FragmentSupport;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.imagepicker.ImageProcessingService;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.user.UserManager;

import static dorronia.app.android.AppDriver.dialogText;
import static dorronia.app.android.AppDriver.press;
import static dorronia.app.android.AppDriver.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer main screen: the profile photo and the drawer's pages and actions. */
@RunWith(RobolectricTestRunner.class)
public class CustomerMenuTest extends CustomerTestBase {

    /** Taps an entry of the drawer menu. */
    static void menu(CustomerMainScreen screen, int item) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // A condition that is never true makes waitUntil run for its full 200 ms, giving a fixed
        // pause after the menu action for its work to settle.
        AppDriver.waitUntil(() -> false, 200);
    }

    /**
     * Denying the camera permission must raise a toast. Once the permissions are granted, a fake
     * camera result with a small JPEG is expected to be uploaded and stored as the user's
     * profile_pic_url, and the server must then serve that file.
     */
    @Test
    public void changingTheProfilePhoto() throws Exception {
        String session = signUp("5145550021");
        CustomerMainScreen screen = open();
        String[] camera = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        click(screen, R.id.s_image_value);
        assertEquals(CustomerMainScreen.CAPTURE_CODE, shadowOf(screen).getLastRequestedPermission().requestCode);
        // The results match the three requested permissions in order: only CAMERA is denied, and 0
        // is PERMISSION_GRANTED for the two storage permissions.
        screen.onRequestPermissionsResult(CustomerMainScreen.CAPTURE_CODE, camera, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertTrue(toastShows(screen, R.string.message_allow_camera_permission, ""));
        shadowOf(app).grantPermissions(camera);
        // Robolectric does not bind services by itself; mapping ImageProcessingService's
        // ComponentName to a real instance's binder lets the app's bindService reach it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImageProcessingService.class),
                Robolectric.buildService(ImageProcessingService.class).create().get().onBind(null));
        click(screen, R.id.s_image_value);
        assertEquals(screen.getString(R.string.select_source), dialogText());
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The JPEG is written under the cache's images folder, named after the last path segment
        // of the EXTRA_OUTPUT Uri that the capture intent asked the camera to write to. The file
        // must exist before RESULT_OK is delivered.
        File out = new File(new File(app.getCacheDir(), "images"), ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        Files.write(out.toPath(), photo.toByteArray());
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // A one-element array lets the lambda keep the URL it found, since lambdas can only
        // capture effectively final locals.
        String[] picture = new String[1];
        // The wait is ten seconds, longer than elsewhere, and passes once checkSession returns a
        // non-null profile_pic_url.
        assertTrue(AppDriver.waitUntil(() -> (picture[0] = field(backend("GET", "/v2/users/checkSession?session_id=" + session), "profile_pic_url")) != null, 10000));
        // Any reply that does not begin with 404 counts as the uploaded picture being served.
        assertTrue(!backend("GET", "/uploads/" + picture[0]).startsWith("404"));
    }

    /**
     * One order is taken through accept, in progress and capture, and a second is left open, so My
     * Orders has one row under each heading. The open row leads to FragmentFinishOrder, and the
     * finished row leads to FragmentFinishedOrderInfo, whose edit button opens FragmentRateDriver.
     */
    @Test
    public void ordersHistoryAndAnOrdersDetails() throws Exception {
        String session = signUp("5145550022");
        long done = placeOrder(45.51, -73.56);
        String driver = driver("5145550922");
        act(driver, "orders/acceptOrder?id=" + done);
        act(driver, "orders/setInProgress?order_id=" + done + "&roads=%5B1%5D");
        act(driver, "customer/capture?id=" + done);
        placeOrder(LAT, LNG);
        CustomerMainScreen screen = open();
        menu(screen, R.id.nav_my_orders);
        // The completed list is filled some time after the fragment appears, so the wait covers
        // its row count as well.
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentMyOrders
                && ((ViewGroup) screen.findViewById(R.id.completed_tabs_holder)).getChildCount() == 1, 5000));
        ViewGroup current = screen.findViewById(R.id.current_tabs_holder);
        assertEquals(1, current.getChildCount());
        current.getChildAt(0).performClick();
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentFinishOrder, 3000));
        // Reopening My Orders replaces the order screen, so the completed list is waited for again
        // before its row is tapped.
        menu(screen, R.id.nav_my_orders);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentMyOrders
                && ((ViewGroup) screen.findViewById(R.id.completed_tabs_holder)).getChildCount() == 1, 5000));
        ((ViewGroup) screen.findViewById(R.id.completed_tabs_holder)).getChildAt(0).performClick();
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentFinishedOrderInfo, 3000));
        String address = field(backend("GET", "/v2/orders/getCustomerOrders?session_id=" + session), "address");
        // AppDriver.texts gathers the fragment view's texts, which also serve as the failure
        // message. They must include the order's address from the backend.
        assertTrue(AppDriver.texts(shown(screen).getView()).toString(), AppDriver.texts(shown(screen).getView()).contains(address));
        assertTrue(AppDriver.texts(shown(screen).getView()).contains(screen.getString(R.string.no_review)));
        // The finished order has no review yet, so its edit button leads to the rating form.
        shown(screen).getView().findViewById(R.id.editableButtonId).performClick();
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentRateDriver, 3000));
    }

    /**
     * The prices page loads, in its WebView, the API base URL plus orders/prices with the session
     * and the coordinates at six decimals. Fetching that same path from the backend must return a
     * page that mentions Driveway.
     */
    @Test
    public void thePricesPage() throws Exception {
        String session = signUp("5145550023");
        CustomerMainScreen screen = open();
        menu(screen, R.id.nav_prices);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentPrices, 3000));
        String url = shadowOf((WebView) screen.findViewById(R.id.prices_web_view)).getLastLoadedUrl();
        assertEquals(ServicesApi.getInstance().getAPI_URL() + "orders/prices?session_id=" + session + "&lat=45.501700&lng=-73.567300", url);
        // The substring keeps the URL from /v2/ onward, so backend can fetch the same path without
        // the base.
        assertTrue(backend("GET", url.substring(url.indexOf("/v2/"))).contains("Driveway"));
    }

    /**
     * The support page sends email to the support_email address and calls the support line. Its
     * urgent line stays hidden until the driver has started the work on an open order.
     */
    @Test
    public void supportByEmailCallAndTheUrgentLine() throws Exception {
        signUp("5145550024");
        long order = placeOrder(LAT, LNG);
        String driver = driver("5145550924");
        CustomerMainScreen screen = open();
        menu(screen, R.id.nav_support);
        assertTrue(AppDriver.waitUntil(() -> shown(screen) instanceof FragmentSupport, 3000));
        click(screen, R.id.rlSupportEmail);
        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The first address in EXTRA_EMAIL must be the support_email resource.
        assertEquals(screen.getString(R.string.support_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(screen, R.id.rlSupportCall);
        assertEquals("5550100100", dialed(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.urgent_phone_container).getVisibility());
        // Once the work has started, the urgent line shows.
        act(driver, "orders/acceptOrder?id=" + order);
        act(driver, "orders/setInProgress?order_id=" + order + "&roads=%5B1%5D");
        assertTrue(AppDriver.waitUntil(() -> screen.findViewById(R.id.urgent_phone_container).getVisibility() == View.VISIBLE, 5000));
        click(screen, R.id.rlUrgentCall);
        assertEquals("5550100911", dialed(screen));
    }

    /**
     * Sharing starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the
     * facebook_share_url resource as its text.
     */
    @Test
    public void sharingTheApp() throws Exception {
        signUp("5145550025");
        CustomerMainScreen screen = open();
        menu(screen, R.id.nav_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(screen.getString(R.string.facebook_share_url), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A negative answer to the logout dialog keeps the session. A positive answer starts
     * MainScreen, clears the local session ID, and makes the backend reject the old session with
     * success 0.
     */
    @Test
    public void loggingOut() throws Exception {
        String session = signUp("5145550026");
        CustomerMainScreen screen = open();
        menu(screen, R.id.nav_logout);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(session, UserManager.getInstance().getCurrentSessionID());
        menu(screen, R.id.nav_logout);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitUntil(() -> {
            // peekNextStartedActivity leaves the intent in place, so each poll of the wait sees it
            // until it appears.
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && MainScreen.class.getName().equals(next.getComponent().getClassName());
        }, 5000));
        assertEquals(null, UserManager.getInstance().getCurrentSessionID());
        assertEquals("{\"success\":0}", backend("GET", "/v2/users/checkSession?session_id=" + session));
    }
}
