package dorronia.app.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import dorronia.app.android.onboarding.MainScreen;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the backend replacement, then the application and its launcher activity under Robolectric,
 * follows the screens the start opens, prints what the last one shows and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.startBackend();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = AppDriver.launch(MainScreen.class, launcher);
        AppDriver.waitUntil(() -> false, 3000);
        while (org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null)
            screen = AppDriver.follow(screen, 1000);
        AppDriver.waitUntil(() -> false, 2000);
        File png = AppDriver.png(screen, new File("target/start-screen.png"));
        System.out.println("SCREEN " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(screen.getWindow().getDecorView()))
            System.out.println("  | " + text);
        System.out.println("PNG " + png.getAbsolutePath());
    }
}
