/*
 * Robolectric tests check two things with no backend. UserManager saves, updates, reads and
 * deletes the app's User through Realm. ZoomHelper moves a GoogleMap's camera to frame job
 * markers. setUp and tearDown both delete the current user, so each test starts with none stored.
 * tearDown also clears the current location that the zoom test sets and empties the bus. The zoom
 * test depends on the main looper: the map arrives and the camera moves only when the test idles
 * it.
 */
package dorronia.app.android.mainscreen.contractor;

import dorronia.app.android.AppDriver;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.ConcurrentUser;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.realm.User;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Realm replacement keeps the app's User for UserManager, and the map stand-in takes the
 * markers and camera moves of ZoomHelper/Helper and delivers the map and its animations.
 * In this package because ZoomHelper and DriverMainScreen.JobsNotification are package-private.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest {
    private Application app;
    private UserManager users;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        users = UserManager.getInstance();
        users.deleteCurrentUser(app);
    }

    @After
    public void tearDown() throws Exception {
        users.deleteCurrentUser(app);
        ServicesApi.getInstance().setCurrentLocation(null);
        freshBus();
    }

    /** A device process ends with its app; here the bus outlives it, so it is emptied for the next application. */
    @BeforeClass
    public static void freshBus() throws Exception {
        // tearDown calls this too, so the bus is emptied before the class and again after each
        // test.
        AppDriver.emptyBus();
    }

    @Test
    public void userIsStoredUpdatedAndFoundThroughUserManager() {
        users.saveUser(app, user(41L, "Ann Lee"));
        users.updateName(app, "Ann Smith");
        // user() sets the driver flag to true, and this call makes it false, as the later
        // assertFalse shows.
        users.updateSession(app, "s-2", false, 2L);
        users.updateAddress(app, "1 Main St", new LatLng(45.5, -73.57));

        ConcurrentUser found = users.getMultithreadingUser(app); // read through a Realm of its own
        assertEquals(Long.valueOf(41), found.getUserId());
        assertEquals("Ann Smith", found.getName());
        assertEquals("s-2", found.getSessionId());
        assertFalse(found.getIsDriver());
        assertEquals("1 Main St", found.getDefaultAddress());
        // The longitude comes from the LatLng given to updateAddress.
        assertEquals(-73.57, found.getDefaultLng(), 0);
        Realm realm = Realm.getDefaultInstance();
        // Exactly one row: the save and the three updates all change the same record instead of
        // adding rows.
        assertEquals(1, realm.where(User.class).equalTo("userId", 41L).findAll().size());
        realm.close();

        users.deleteCurrentUser(app);
        // After the delete, the Realm-backed read returns null, while getCurrentUser still returns
        // an object whose id is null.
        assertNull(users.getMultithreadingUser(app));
        assertNull(users.getCurrentUser(app).getUserId());
    }

    @Test
    public void zoomHelperFramesTheInRadiusMarkersOnTheMap() {
        users.saveUser(app, user(42L, "Dan Driver"));
        users.updateNotificationsDistance(app, 10); // 16 km: the reserved job 11 km away is in radius
        ServicesApi.getInstance().setCurrentLocation(new LatLng(45.50, -73.57));

        MapView mapView = new MapView(app);
        // The view gets a fixed 480 by 800 size before its map is requested.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 480, 800);
        GoogleMap[] ready = new GoogleMap[1];
        mapView.getMapAsync(map -> ready[0] = map);
        // The getMapAsync callback runs only when the main looper is idled, so ready[0] is set
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = ready[0];
        assertNotNull(map);

        List<DriverMainScreen.JobsNotification> jobs = new ArrayList<>();
        jobs.add(job(map, 1L, OrderStatus.NEW, 45.52, -73.55));
        jobs.add(job(map, 2L, OrderStatus.RESERVED, 45.60, -73.57));
        jobs.add(job(map, 3L, OrderStatus.DONE, 45.48, -73.60));   // not framed: done
        jobs.add(job(map, 4L, OrderStatus.NEW, 46.81, -71.21));    // not framed: 230 km away
        // Each job() call adds one marker, so all four are on the map, including the two that will
        // not be framed.
        assertEquals(4, map.getMarkers().size());

        ZoomHelper zoom = new ZoomHelper(app);
        // The first argument is passed as null.
        zoom.updateZoomToMarkerBounds(null, map, jobs);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(0, 0), map.getCameraPosition().target); // the first zoom waits 5 s

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // jobs 1, 2 and the driver's own location: lat 45.50..45.60, lng -73.57..-73.55
        assertEquals(45.55, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(-73.56, map.getCameraPosition().target.longitude, 1e-6);
    }

    /**
     * Builds a driver with session s-1. The first test then overwrites the session and the driver
     * flag.
     */
    private static User user(long id, String name) {
        User user = new User();
        user.setUserId(id);
        user.setName(name);
        user.setSessionId("s-1");
        user.setIsDriver(true);
        return user;
    }

    /**
     * Latitude goes through setLatLng and longitude through setLogLng. The blue marker is placed
     * at the order's getLocation(), so each marker sits where its job is.
     */
    private static DriverMainScreen.JobsNotification job(GoogleMap map, long id, OrderStatus status, double lat, double lng) {
        OrderDetailsWithUser order = new OrderDetailsWithUser();
        order.setId(id);
        order.setStatus(status);
        order.setLatLng(lat);
        order.setLogLng(lng);
        DriverMainScreen.JobsNotification n = new DriverMainScreen.JobsNotification();
        n.job = order;
        n.mapMarker = map.addMarker(Helper.getDestMarkerBlue().position(order.getLocation()));
        return n;
    }
}
