package dorronia.app.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.onboarding.signin.LoginActivity;
import dorronia.app.android.realm.User;
import dorronia.app.android.services.events.OnLogOut;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the backend replacement, then the application and its launcher activity under Robolectric,
 * follows the screens the start opens, prints what the last one shows and saves a PNG of it.
 * <p>
 * What a device keeps between two starts (the app's SharedPreferences and its stored user) is saved
 * to target/device.properties at the end and put back before the application starts. With
 * -Dstart.phone=NUMBER and no stored session, that user first signs in through the app's login
 * screens (signed up as a customer through the app's ServicesApi when the backend doesn't know it).
 * The backend is left running like a server (pid in target/backend.pid), so the stored session is
 * still valid on the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.Device.class)
public class StartApp {
    static final File DEVICE = new File("target/device.properties");

    /** The application as the device starts it: its stored preferences and user are put back first. */
    public static class Device extends DorroNiaApplication {
        @Override
        public void onCreate() {
            Properties kept = new Properties();
            if (DEVICE.exists()) {
                try (FileInputStream in = new FileInputStream(DEVICE)) {
                    kept.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            Gson gson = Helper.getGson();
            for (String name : kept.stringPropertyNames()) {
                if (name.equals("user")) continue;
                String[] at = name.split("/", 2), value = kept.getProperty(name).split(":", 2);
                SharedPreferences.Editor prefs = getSharedPreferences(at[0], Context.MODE_PRIVATE).edit();
                switch (value[0]) {
                    case "String": prefs.putString(at[1], gson.fromJson(value[1], String.class)); break;
                    case "Boolean": prefs.putBoolean(at[1], gson.fromJson(value[1], Boolean.class)); break;
                    case "Integer": prefs.putInt(at[1], gson.fromJson(value[1], Integer.class)); break;
                    case "Long": prefs.putLong(at[1], gson.fromJson(value[1], Long.class)); break;
                    case "Float": prefs.putFloat(at[1], gson.fromJson(value[1], Float.class)); break;
                    default: prefs.putStringSet(at[1], gson.fromJson(value[1], new TypeToken<HashSet<String>>() { }.getType()));
                }
                prefs.commit();
            }
            super.onCreate();
            if (kept.getProperty("user") != null)
                UserManager.getInstance().saveUser(this, gson.fromJson(kept.getProperty("user"), User.class));
        }
    }

    @Test
    public void start() throws Exception {
        AppDriver.startBackend(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String phone = System.getProperty("start.phone");
        Activity screen = phone != null && UserManager.getInstance().getCurrentSessionID() == null
                ? signIn(phone) : AppDriver.launch(MainScreen.class, launcher);
        AppDriver.waitUntil(() -> false, 3000);
        for (Intent next; (next = AppDriver.nextStarted(screen, 1000)) != null && next.getComponent() != null; )
            screen = AppDriver.launch(next);
        AppDriver.waitUntil(() -> false, 2000);
        File png = AppDriver.png(screen, new File("target/start-screen.png"));
        System.out.println("SCREEN " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(screen.getWindow().getDecorView()))
            System.out.println("  | " + text);
        System.out.println("PNG " + png.getAbsolutePath());
        saveDevice();
    }

    /**
     * The login screen with the phone and its SMS code; returns the MainScreen the app goes back to.
     * A number the backend doesn't know is first signed up as a customer through the app's ServicesApi.
     */
    private static Activity signIn(String phone) throws Exception {
        Activity login = AppDriver.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.phone_number_edit)).setText(phone);
        login.findViewById(R.id.part_unsign_next_btn).performClick();
        Intent next = AppDriver.nextStarted(login, 5000);
        if (next == null) {
            AppDriver.signUpCustomer(phone, Country.USA);
            ServicesApi.getInstance().onLoginStatusChange(new OnLogOut());
            login.findViewById(R.id.part_unsign_next_btn).performClick();
            next = AppDriver.nextStarted(login, 10000);
        }
        Activity code = AppDriver.launch(next);
        AppDriver.typeCode(code, AppDriver.code(phone));
        return AppDriver.follow(code, 10000);
    }

    /** Saves what the device keeps: every SharedPreferences file of the app and the stored user. */
    private static void saveDevice() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = Helper.getGson();
        Properties kept = new Properties();
        String[] files = new File(app.getDataDir(), "shared_prefs").list();
        for (String file : files == null ? new String[0] : files) {
            String name = file.replaceAll("\\.xml$", "");
            for (Map.Entry<String, ?> e : app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
                Object v = e.getValue();
                if (v != null)
                    kept.setProperty(name + "/" + e.getKey(), (v instanceof Set ? "Set" : v.getClass().getSimpleName()) + ":" + gson.toJson(v));
            }
        }
        User user = UserManager.getInstance().getCurrentUser(app);
        if (user.getSessionId() != null) kept.setProperty("user", gson.toJson(user));
        try (FileOutputStream out = new FileOutputStream(DEVICE)) {
            kept.store(out, "what the device keeps between two starts");
        }
        System.out.println("DEVICE " + DEVICE.getAbsolutePath());
    }
}
