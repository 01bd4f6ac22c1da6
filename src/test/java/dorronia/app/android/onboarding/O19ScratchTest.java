package dorronia.app.android.onboarding;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class O19ScratchTest extends OnboardingTestBase {
    @Test
    public void t1() throws Exception {
        MainScreen main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("dorronia://onboarding/services?regSessionId=nobody")));
        AppDriver.waitUntil(() -> false, 1000);
        System.out.println("XX1 " + AppDriver.texts(main.getWindow().getDecorView()));
    }
    @Test
    public void t2() throws Exception {
        MainScreen main = start();
        System.out.println("XX finishing=" + main.isFinishing() + " texts=" + AppDriver.texts(main.getWindow().getDecorView()));
        click(main, R.id.go_log_screen_btn);
        System.out.println("XX next=" + shadowOf(main).peekNextStartedActivity());
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("XX next=" + shadowOf(main).peekNextStartedActivity() + " upd=" + dorronia.app.android.api.ServicesApi.getInstance().getAppUpdate());
    }
}
