package dorronia.app.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric the way Android and a user would: starts the backend replacement
 * (stubs/server) in its own process, runs the main looper while network replies arrive, follows the
 * activities the app starts, and reads what a screen shows.
 */
public final class AppDriver {
    public static final int HTTP_PORT = 8790;
    private static Process backend;

    private AppDriver() {
    }

    /** Starts the backend replacement once per JVM, unless one already listens on its port. */
    public static synchronized void startBackend() throws Exception {
        if (listening()) return;
        String java = ProcessHandle.current().info().command().orElse("java");
        backend = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "dorronia.server.Backend")
                .redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "dorronia-backend.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> backend.destroy()));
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

    /** Calls one of the replacement's /test/ endpoints (its admin side) and returns the reply body. */
    public static String backendCall(String method, String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A device process ends with its app; here the Otto bus outlives the Application that each test
     * creates anew (and ServicesApi.init registers on it again), so it is emptied for the next one.
     */
    public static void emptyBus() throws ReflectiveOperationException {
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            java.lang.reflect.Field f = com.squareup.otto.Bus.class.getDeclaredField(name);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(dorronia.app.android.services.otto.BusProvider.get())).clear();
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

    /** Waits for the activity that {@code from} starts, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from, long timeoutMs) throws ClassNotFoundException {
        final Intent[] next = new Intent[1];
        if (!waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs))
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName()
                    + "; it shows " + texts(from.getWindow().getDecorView()));
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return launch(cls, next[0]);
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
}
