package dorronia.app.android.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.common.BaseMainScreen;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.services.events.OnCodeLogin;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.user.UserManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppDriver.startBackend();
        call("POST", "/test/reset");
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().deleteCurrentUser(app);
    }

    private static String call(String method, String path) {
        try {
            return AppDriver.backendCall(method, path);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String code(String phone) {
        String[] c = new String[1];
        assertTrue(AppDriver.waitUntil(() -> (c[0] = call("GET", "/test/lastCode?phone=" + phone)).matches("\\d{4}"), 5000));
        return c[0];
    }

    private static void login(String phone, Runnable sendCode) {
        OnCodeLogin[] login = new OnCodeLogin[1];
        Object catcher = new Object() {
            @Subscribe
            public void on(OnCodeLogin e) {
                login[0] = e;
            }
        };
        BusProvider.get().register(catcher);
        sendCode.run();
        ServicesApi.getInstance().verifyCode(code(phone));
        assertTrue(AppDriver.waitUntil(() -> login[0] != null, 5000));
        BusProvider.get().unregister(catcher);
        ServicesApi.getInstance().onLoginStatusChange(login[0]);
    }

    private BaseMainScreen customer(String phone) throws Exception {
        ServicesApi api = ServicesApi.getInstance();
        api.setPhoneNumber(phone);
        login(phone, () -> api.registerSendSms("Ann Lee", "ann@example.com", Country.USA));
        return open();
    }

    private BaseMainScreen driver(String phone) throws Exception {
        ServicesApi api = ServicesApi.getInstance();
        api.setPhoneNumber(phone);
        api.registerSendSmsDriver(phone, Country.USA);
        api.registerCheckCodeDriver(code(phone));
        assertTrue(AppDriver.waitUntil(() -> !call("GET", "/test/lastCode?phone=" + phone).matches("\\d{4}"), 5000));
        call("POST", "/test/approve?phone=" + phone);
        login(phone, api::loginSendCode);
        return open();
    }

    private static BaseMainScreen open() throws Exception {
        Activity start = AppDriver.launch(MainScreen.class, new Intent(Intent.ACTION_MAIN).putExtra(MainScreen.EXTRA_ANIMATE, false));
        BaseMainScreen s = (BaseMainScreen) AppDriver.follow(start, 10000);
        AppDriver.waitUntil(() -> false, 1000);
        return s;
    }

    private static Fragment menu(BaseMainScreen screen, int id) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        screen.onNavigationItemSelected(nav.getMenu().findItem(id));
        AppDriver.waitUntil(() -> false, 500);
        return screen.getFragmentManager().findFragmentById(R.id.fragments_content);
    }

    @Test
    public void explore() throws Exception {
        BaseMainScreen screen = customer("5145550001");
        Fragment f = menu(screen, R.id.nav_settings);
        View v = f.getView();
        click(v, R.id.imgvEditName);
        ((TextView) v.findViewById(R.id.etName)).setText("Bea Cole Extra");
        click(v, R.id.imgvEditEmail);
        ((TextView) v.findViewById(R.id.etEmail)).setText("bea@example.com");
        click(v, R.id.btnSaveSettings);
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("S1 TOAST " + toast() + " user " + UserManager.getInstance().getCurrentUser(app).getName() + "/" + UserManager.getInstance().getCurrentUser(app).getEmail());
        System.out.println("S1 server " + call("GET", "/v2/users/userSessionInfo?session_id=" + UserManager.getInstance().getCurrentSessionID()));
        System.out.println("S1 header " + AppDriver.texts(screen.findViewById(R.id.nav_view)));
        AppDriver.waitUntil(() -> false, 3100);
        click(v, R.id.btn_test_notification);
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("S4 TOAST " + toast());
        click(v, R.id.sound_notifications_switch);
        AppDriver.waitUntil(() -> false, 500);
        System.out.println("S3 " + ServicesApi.getInstance().isNotificationOn() + " " + ((android.widget.Checkable) v.findViewById(R.id.switchNotifs)).isChecked());
        click(v, R.id.settings_profile);
        AppDriver.waitUntil(() -> false, 1000);
        Fragment p = screen.getFragmentManager().findFragmentById(R.id.fragments_content);
        System.out.println("S7 " + p + " " + AppDriver.texts(p.getView()));
        ((TextView) p.getView().findViewById(R.id.edit_last_name)).setText("Dunn");
        ((TextView) p.getView().findViewById(R.id.edit_email)).setText("bd@example.com");
        AppDriver.waitUntil(() -> false, 3100);
        Object[] got = new Object[1];
        BusProvider.get().register(new Object() { @Subscribe public void on(dorronia.app.android.services.ws.SettingChangeResponse e) { got[0] = e; System.out.println("GOT " + e.getData().getType() + " " + e.getData().getValue() + " now " + UserManager.getInstance().getCurrentUser(app).getEmail()); } });
        p.getView().findViewById(R.id.apply_setting).performClick();
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("S7 TOAST " + toast() + " user " + UserManager.getInstance().getCurrentUser(app).getName() + "/" + UserManager.getInstance().getCurrentUser(app).getEmail());
        AppDriver.waitUntil(() -> false, 2000);
        for (org.robolectric.shadows.ShadowLog.LogItem it : org.robolectric.shadows.ShadowLog.getLogs()) if (it.tag.contains("WS") || String.valueOf(it.msg).contains("SETTING") || String.valueOf(it.msg).contains("bd@")) System.out.println("LOG " + it.tag + " " + it.msg);
        System.out.println("S7 later " + UserManager.getInstance().getCurrentUser(app).getEmail());
        System.out.println("S7 server " + call("GET", "/v2/customer?session_id=" + UserManager.getInstance().getCurrentSessionID()));
        screen.showReviewDialog(true);
        AppDriver.waitUntil(() -> false, 500);
        System.out.println("S10 " + AppDriver.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppDriver.waitUntil(() -> false, 300);
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }
}
