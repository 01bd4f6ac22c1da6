/*
 * Inflates every layout in R.layout with the theme the manifest sets, then constructs four custom
 * views that build their own layouts. Each failure is collected, so one run lists every broken
 * layout instead of stopping at the first. The Otto bus is emptied before the class runs and after
 * each test.
 */
package dorronia.app.android.res;

import dorronia.app.android.AppDriver;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.components.DriverInformation;
import dorronia.app.android.components.OrderItem;
import dorronia.app.android.components.PhotoTaskView;
import dorronia.app.android.components.RoadLengthSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every layout inflates with the app's theme (the manifest's), custom views included. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @After
    public void tearDown() throws Exception {
        // This also runs after each test, so the next test's application starts with an empty bus.
        freshBus();
    }

    /** A device process ends with its app; here the bus outlives it, so it is emptied for the next application. */
    @BeforeClass
    public static void freshBus() throws Exception {
        AppDriver.emptyBus();
    }

    @Test
    public void everyLayoutInflatesWithAppTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int theme = app.getApplicationInfo().theme;
        // The manifest's theme must be AppTheme, so the inflation below uses the theme the app
        // actually runs with.
        assertEquals(R.style.AppTheme, theme);
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, theme));
        List<String> failed = new ArrayList<>();
        Field[] layouts = R.layout.class.getFields();
        // Requiring at least 81 fields guards against the loop passing because the R class could
        // not be read.
        assertTrue(layouts.length > 80);
        for (Field f : layouts) {
            int id = f.getInt(null);
            // Each layout gets a fresh parent, which supplies layout params for its root and a
            // root for merge layouts.
            FrameLayout parent = new FrameLayout(inflater.getContext());
            try {
                // A merge layout must be attached to a parent when inflated, while the rest are
                // inflated unattached.
                inflater.inflate(id, parent, isMerge(app, id));
            } catch (Throwable e) {
                Throwable c = e;
                while (c.getCause() != null) c = c.getCause();
                failed.add(f.getName() + ": " + e + " <- " + c);
            }
        }
        // custom views the code builds itself inflate and bind their own layouts
        for (Class<?> view : new Class<?>[]{DriverInformation.class, OrderItem.class, PhotoTaskView.class, RoadLengthSpinner.class}) {
            try {
                // Each view needs a constructor that takes only a Context. Reflection wraps
                // whatever that constructor throws, so the cause is what gets recorded.
                view.getConstructor(Context.class).newInstance(inflater.getContext());
            } catch (Throwable e) {
                failed.add(view.getSimpleName() + ": " + e.getCause());
            }
        }
        // The failure message lists every failed layout or view, one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    private static boolean isMerge(Application app, int id) throws Exception {
        try (XmlResourceParser p = app.getResources().getLayout(id)) {
            while (p.next() != XmlPullParser.START_TAG) ;
            return "merge".equals(p.getName());
        }
    }
}
