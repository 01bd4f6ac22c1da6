package dorronia.app.android.signup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.imagepicker.ImageProcessingService;
import dorronia.app.android.onboarding.signup.common.EnterCodeActivity;
import dorronia.app.android.onboarding.signup.contractor.SignUpDriverActivity;
import dorronia.app.android.user.UserManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriverSignUpTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        AppDriver.startBackend();
        AppDriver.backendCall("POST", "/test/reset");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent bind = new Intent(app, ImageProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ImageProcessingService.class),
                Robolectric.buildService(ImageProcessingService.class).create().get().onBind(bind));
    }

    static void show(Activity a) {
        System.out.println("SCREEN " + a.getClass().getSimpleName() + AppDriver.texts(a.getWindow().getDecorView()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) System.out.println("  DIALOG " + shadowOf(d).getMessage());
    }

    static void press(int which) {
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        AppDriver.waitUntil(() -> false, 200);
    }

    @Test
    public void explore() throws Exception {
        Intent i = new Intent().putExtra("COUNTRY_ID", 1L).putExtra("TERMS_AGREED", true);
        Activity a = AppDriver.launch(SignUpDriverActivity.class, i);
        ((EditText) a.findViewById(R.id.phone_number_edit)).setText("5551230001");
        a.findViewById(R.id.part_unsign_next_btn).performClick();
        Activity code = AppDriver.follow(a, 5000);
        String c = AppDriver.backendCall("GET", "/test/lastCode?phone=5551230001");
        ((EnterCodeActivity<?>) code).onSmsMatch(c);
        Activity all = AppDriver.follow(code, 5000);
        AppDriver.waitUntil(() -> false, 1000);
        show(all);
        all.findViewById(R.id.sdas_1).performClick();
        Activity selfie = AppDriver.follow(all, 2000);
        show(selfie);
        selfie.findViewById(R.id.s_image_value).performClick();
        AppDriver.waitUntil(() -> false, 500);
        show(selfie);
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult cam = shadowOf(selfie).getNextStartedActivityForResult();
        System.out.println("CAM " + cam.intent + " " + cam.requestCode);
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = new java.io.FileOutputStream(new java.io.File(app.getCacheDir(), "images/" + out.getLastPathSegment()))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(selfie).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());
        AppDriver.waitUntil(() -> false, 3000);
        show(selfie);
        System.out.println(AppDriver.backendCall("GET", "/v2/users/registerGetDriverStepInfo?session_id=x"));
    }
}
