package dorronia.app.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.firebase.DorroNiaFirebaseMessagingService;
import dorronia.app.android.model.Country;
import dorronia.app.android.services.events.OnCodeLogin;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.user.UserManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric the way Android and a user would: starts the backend replacement
 * (stubs/server) in its own process, runs the main looper while network replies arrive, follows the
 * activities the app starts, and reads what a screen shows.
 */
public final class AppDriver {
    public static final int HTTP_PORT = 8790;

    private AppDriver() {
    }

    /**
     * Starts the backend replacement in its own process, unless one already listens on its port. It
     * ends with this JVM, or with outlive it keeps running like a server (pid in target/backend.pid).
     */
    public static synchronized void startBackend(boolean outlive) throws Exception {
        if (listening()) return;
        String java = ProcessHandle.current().info().command().orElse("java");
        Process backend = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "dorronia.server.Backend")
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        if (outlive) {
            Files.write(Paths.get("target/backend.pid"), String.valueOf(backend.pid()).getBytes());
            System.out.println("BACKEND pid " + backend.pid() + " (stop it with: kill $(cat target/backend.pid))");
        } else {
            Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        }
        long end = System.currentTimeMillis() + 30000;
        while (!listening()) {
            if (!backend.isAlive() || System.currentTimeMillis() > end)
                throw new IllegalStateException("backend replacement did not start");
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", HTTP_PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Calls the replacement: its /v2/ API as another device would, or its /test/ endpoints (its admin side). */
    public static String backend(String method, String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The SMS code the backend last sent to the phone, once it has sent one (the reply as it is after 5 s). */
    public static String code(String phone) {
        String[] c = new String[1];
        waitUntil(() -> (c[0] = backend("GET", "/test/lastCode?phone=" + phone)).matches("\\d{4}"), 5000);
        return c[0];
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the digits into the four code boxes, emptied first; the fourth one submits the code. */
    public static void typeCode(Activity a, String digits) {
        int[] boxes = {R.id.char_1, R.id.char_2, R.id.char_3, R.id.char_4};
        for (int box : boxes) type(a, box, "");
        for (int i = 0; i < digits.length(); i++) type(a, boxes[i], digits.substring(i, i + 1));
    }

    /** A customer signed up as the sign-up screens do and logged in as the code screen does; returns its session. */
    public static String signUpCustomer(String phone, Country country) {
        ServicesApi api = ServicesApi.getInstance();
        api.setPhoneNumber(phone);
        api.registerSendSms("Ann Lee", "ann@example.com", country);
        OnCodeLogin[] login = new OnCodeLogin[1];
        Object subscriber = new Object() {
            @Subscribe
            public void on(OnCodeLogin e) {
                login[0] = e;
            }
        };
        BusProvider.get().register(subscriber);
        api.verifyCode(code(phone));
        waitUntil(() -> login[0] != null, 5000);
        BusProvider.get().unregister(subscriber);
        api.onLoginStatusChange(login[0]);
        return UserManager.getInstance().getCurrentSessionID();
    }

    /** The message of the dialog on screen; null when none shows. */
    public static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps a button of the latest dialog; the dialog handles it on the main looper. */
    public static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        waitUntil(() -> false, 300);
    }

    /** Hands a push (the backend's JSON of it) to the app's messaging service, as Firebase delivers it. */
    public static void push(String json) {
        Intent delivery = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet())
            delivery.putExtra(e.getKey(), e.getValue().getAsString());
        Robolectric.buildService(DorroNiaFirebaseMessagingService.class, delivery).create().startCommand(0, 1);
    }

    /** The text of the latest toast (the app's own layout or a plain one), null if none; the next one may show at once. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        String text = t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
        ShadowToast.reset();
        unthrottleToasts();
        return text;
    }

    /** The app shows a toast at most once in 3 s; this lets the next one show at once. */
    public static void unthrottleToasts() {
        try {
            Field last = Class.forName("dorronia.app.android.mainscreen.common.UIHelper").getDeclaredField("lastTimeToastShown");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A device process has one cache dir; each test has its own, so the FileProvider's cached roots go. */
    public static void resetFileProvider() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * A device process ends with its app; here the Otto bus outlives the Application that each test
     * creates anew (and ServicesApi.init registers on it again), so it is emptied for the next one.
     */
    public static void emptyBus() throws ReflectiveOperationException {
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            Field f = com.squareup.otto.Bus.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(BusProvider.get())).clear();
        }
    }

    /** Runs the main looper (clock included) until the condition holds; false on time-out. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The next activity that {@code from} started, waiting up to the time-out (null then). A
     * permission request is no screen to follow: it is skipped.
     */
    public static Intent nextStarted(Activity from, long timeoutMs) {
        final Intent[] next = new Intent[1];
        return waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && !PERMISSIONS.equals(next[0].getAction()), timeoutMs)
                ? next[0] : null;
    }

    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Waits for the activity that {@code from} starts, and starts it as Android would. */
    public static Activity follow(Activity from, long timeoutMs) throws ClassNotFoundException {
        Intent next = nextStarted(from, timeoutMs);
        if (next == null)
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName()
                    + "; it shows " + texts(from.getWindow().getDecorView()));
        return launch(next);
    }

    /** Starts the activity that the intent names, as Android would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The texts of the visible TextViews (buttons included) under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG file (needs @GraphicsMode(NATIVE)). */
    public static File png(Activity activity, File out) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /** Delivers an incoming SMS to the app as the system does. */
    public static void receiveSms(String body) {
        RuntimeEnvironment.getApplication().sendBroadcast(sms(body));
        waitUntil(() -> false, 100);
    }

    /** An incoming SMS as the system broadcasts it: SMS_RECEIVED with a GSM SMS-DELIVER PDU. */
    public static Intent sms(String body) {
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("15145550000", body)}).putExtra("format", "3gpp");
    }

    private static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);                       // no service centre address
        pdu.write(0x04);                    // SMS-DELIVER, no more messages
        pdu.write(from.length());
        pdu.write(0x91);                    // international number
        for (int i = 0; i < from.length(); i += 2)
            pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | from.charAt(i) - '0');
        pdu.write(0);                       // protocol id
        pdu.write(0);                       // GSM 7-bit alphabet
        pdu.write(new byte[]{0x52, 0x10, 0x21, 0x21, 0x43, 0x00, 0x00}, 0, 7);
        pdu.write(body.length());
        int acc = 0, bits = 0;
        for (char c : body.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) pdu.write(acc & 0xff);
        }
        if (bits > 0) pdu.write(acc);
        return pdu.toByteArray();
    }
}
