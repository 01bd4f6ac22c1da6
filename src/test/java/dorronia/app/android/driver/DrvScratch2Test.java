package dorronia.app.android.driver;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrvScratch2Test extends DriverTestBase {
    @Test
    public void reserve() throws Exception {
        loginDriver("5551230001");
        long id = placeOrder("5559870001", 42.37, -71.05);
        listenAsCustomer();
        deviceLocation();
        open();
        dialogYes();
        runServices();
        System.out.println("MARKERS " + map().getMarkers());
        map().performMarkerClick(map().getMarkers().get(0));
        AppDriver.waitUntil(() -> false, 1000);
        Fragment f = job();
        System.out.println("JOB " + AppDriver.texts(f.getView()));
        click(f.getView(), R.id.btnReserveJob);
        AppDriver.waitUntil(() -> false, 1500);
        System.out.println("RES " + fragment("FragmentAcceptOrder") + " " + AppDriver.texts(screen.getWindow().getDecorView()));
        Fragment eta = screen.getFragmentManager().findFragmentById(R.id.fragments_content);
        System.out.println("ETA " + eta);
        ((dorronia.app.android.components.DateTimePicker) eta.getView().findViewById(R.id.time_picker)).setDate(new java.util.Date(System.currentTimeMillis() + 7200_000));
        click(eta.getView(), R.id.btnSetEta);
        AppDriver.waitUntil(() -> false, 1500);
        System.out.println("AFTER " + screen.getFragmentManager().findFragmentById(R.id.fragments_content) + " " + AppDriver.texts(screen.getWindow().getDecorView()));
        System.out.println("BACK " + call("GET", "/v2/orders/getDriverOrders?session_id=" + driverSession));
        System.out.println("CUST " + customerWs);
        System.out.println("MARKERS2 " + map().getMarkers());
        screen.onBackPressed();
        AppDriver.waitUntil(() -> false, 500);
        map().performMarkerClick(map().getMarkers().get(map().getMarkers().size() - 1));
        AppDriver.waitUntil(() -> false, 1000);
        f = job();
        System.out.println("JOB2 " + AppDriver.texts(f.getView()));
        click(f.getView(), R.id.btnReserveJob);
        AppDriver.waitUntil(() -> false, 1500);
        System.out.println("UNRES " + screen.getFragmentManager().findFragmentById(R.id.fragments_content) + " " + AppDriver.texts(screen.getWindow().getDecorView()) + " " + toast());
        System.out.println("BACK2 " + call("GET", "/v2/orders/getDriverOrders?session_id=" + driverSession));
        System.out.println("MARKERS3 " + map().getMarkers());
        // accept, route, navigator, call, get out
        map().performMarkerClick(map().getMarkers().get(map().getMarkers().size() - 1));
        AppDriver.waitUntil(() -> false, 1000);
        click(job().getView(), R.id.btnAcceptJob);
        AppDriver.waitUntil(() -> false, 1500);
        Fragment eta2 = screen.getFragmentManager().findFragmentById(R.id.fragments_content);
        ((dorronia.app.android.components.DateTimePicker) eta2.getView().findViewById(R.id.time_picker)).setDate(new java.util.Date(System.currentTimeMillis() + 7200_000));
        click(eta2.getView(), R.id.btnSetEta);
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("POLY " + map().getPolylines() + " MARKERS4 " + map().getMarkers());
        dialogYes();
        screen.findViewById(R.id.current_jobs_status).performClick();
        AppDriver.waitUntil(() -> false, 1000);
        System.out.println("STATUSWIN " + screen.getFragmentManager().findFragmentById(R.id.fragments_content) + AppDriver.texts(screen.getFragmentManager().findFragmentById(R.id.fragments_content).getView()));
        screen.onBackPressed();
        AppDriver.waitUntil(() -> false, 500);
        map().performMarkerClick(map().getMarkers().get(map().getMarkers().size() - 1));
        AppDriver.waitUntil(() -> false, 1000);
        f = screen.getFragmentManager().findFragmentById(R.id.fragments_content);
        System.out.println("CURJOB " + f + AppDriver.texts(f.getView()));
    }
}
