/*
 * Robolectric tests drive the driver sign-up screens end to end against a local test backend,
 * checking both what the screens draw and what the backend stores for each step. setUp starts the
 * backend, resets it and clears the stored user, so the same PHONE can register again in every
 * test. Most tests first call register, which types the phone, enters the code read back from the
 * backend and builds the step overview under an ActivityController; pausing and resuming that
 * controller makes the overview fetch the steps again. step(n) reads a step's stored data back,
 * row() reads a row's status from its drawn views, and pick feeds photo steps a generated JPEG as
 * the camera or gallery result.
 */
package dorronia.app.android.signup;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.imagepicker.ImageProcessingService;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.onboarding.signin.LoginActivity;
import dorronia.app.android.onboarding.signup.common.TermsAndConditionsActivity;
import dorronia.app.android.onboarding.signup.contractor.BankAccountActivity;
import dorronia.app.android.onboarding.signup.contractor.ContactInformationActivity;
import dorronia.app.android.onboarding.signup.contractor.ContractorAgreementActivity;
import dorronia.app.android.onboarding.signup.contractor.DriverEnterCodeActivity;
import dorronia.app.android.onboarding.signup.contractor.DriverSignUpAllSteps;
import dorronia.app.android.onboarding.signup.contractor.DriversLicenseActivity;
import dorronia.app.android.onboarding.signup.contractor.InsuranceCardActivity;
import dorronia.app.android.onboarding.signup.contractor.SelfieActivity;
import dorronia.app.android.onboarding.signup.contractor.SignUpAutoDriverActivity;
import dorronia.app.android.onboarding.signup.contractor.SignUpDriverActivity;
import dorronia.app.android.onboarding.signup.contractor.VNETruckActivity;
import dorronia.app.android.onboarding.signup.contractor.VehicleAndEquipmentsActivity;
import dorronia.app.android.services.events.OnRegisterDriverRefreshStepsInfo;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.user.UserManager;

import static dorronia.app.android.AppDriver.toast;
import static dorronia.app.android.AppDriver.dialogText;
import static dorronia.app.android.AppDriver.press;
import static dorronia.app.android.AppDriver.code;
import static dorronia.app.android.AppDriver.type;
import static dorronia.app.android.AppDriver.typeCode;
import static dorronia.app.android.AppDriver.unthrottleToasts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Driver sign-up: phone and code, the seven-step overview, the photo, contact,
 * vehicle, bank and agreement steps, against the backend replacement. Each starts at
 * SignUpDriverActivity with the extras SignUpChoose gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverSignUpTest {
    /**
     * Ten digits, and the key of the registration on the test backend: code(PHONE) and the
     * /test/approve queries find the registration by this phone.
     */
    private static final String PHONE = "5551230001";
    /**
     * Set in setUp for each test and used to resolve every string resource the assertions compare
     * against.
     */
    private Application app;

    @BeforeClass
    public static void freshBus() throws Exception {
        // Runs once before the class and again after each test through tearDown, so every test
        // starts with an emptied bus.
        AppDriver.emptyBus();
    }

    @After
    public void tearDown() throws Exception {
        // ServicesApi is reached through getInstance and outlives a single test, so its connection
        // is dropped here before the bus is emptied.
        ServicesApi.getInstance().destroyWs();
        freshBus();
    }

    @Before
    public void setUp() throws Exception {
        // The backend is started before the reset request, which needs it to be running; the reset
        // clears registrations left by the previous test.
        AppDriver.startBackend(false);
        AppDriver.backend("POST", "/test/reset");
        app = RuntimeEnvironment.getApplication();
        // Without a stored user, MainScreen and LoginActivity treat the device as not signed in,
        // which the launcher and login tests depend on.
        UserManager.getInstance().deleteCurrentUser(app);
        ServicesApi.getInstance().setIsOrdersOpenResponse(null);
        // Called again in the code test right before a second toast is expected, so the resend
        // toast is seen after the four_digits one.
        unthrottleToasts();
        // Granted before any screen starts, so the photo steps go on to the source dialog that
        // pick waits for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric connects bindService only to a binder registered for the intent: the real service's.
        Intent bind = new Intent(app, ImageProcessingService.class);
        // The binder comes from a real ImageProcessingService built by Robolectric, so the image
        // work of the photo steps runs in that service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ImageProcessingService.class),
                Robolectric.buildService(ImageProcessingService.class).create().get().onBind(bind));
        // pick maps the camera's output URI to a file under the cache dir's images folder by its
        // last path segment, so the provider is reset for each test.
        AppDriver.resetFileProvider();
    }

    @Test
    public void phoneNumberSendsTheCodeAndOpensTheCodeScreen() throws Exception {
        Activity signUp = signUp(PHONE);
        Activity code = AppDriver.follow(signUp, 5000);
        assertEquals(DriverEnterCodeActivity.class, code.getClass());
        // The COUNTRY_ID extra given in signUp reaches the code screen under the key "country".
        assertEquals(Country.CANADA.getId(), code.getIntent().getLongExtra("country", 0));
        // The backend holds the code it sent for the phone; four digits is the length the
        // four_digits toast asks for.
        assertEquals(4, code(PHONE).length());
    }

    @Test
    public void autoModeFromLoginSubmitsThePendingDriversPhoneByItself() throws Exception {
        // Creates a pending registration through the API alone, with no screen, so the login
        // screen finds a driver that has not finished signing up.
        ServicesApi.getInstance().registerSendSmsDriver(PHONE, Country.USA);
        code(PHONE); // waits for the SMS that the registration sent
        Activity login = AppDriver.launch(LoginActivity.class, new Intent());
        type(login, R.id.phone_number_edit, PHONE);
        login.findViewById(R.id.part_unsign_next_btn).performClick();
        Activity auto = AppDriver.follow(login, 5000);
        assertEquals(SignUpAutoDriverActivity.class, auto.getClass());
        assertEquals(PHONE, auto.getIntent().getStringExtra("PHONE"));
        // The auto screen is drawn fully transparent while it submits the phone by itself.
        assertEquals(0f, auto.findViewById(R.id.root).getAlpha(), 0f);
        assertEquals(DriverEnterCodeActivity.class, AppDriver.follow(auto, 5000).getClass());
        assertTrue(auto.isFinishing());
        // After starting the code screen, it finishes with RESULT_OK for the login screen.
        assertEquals(Activity.RESULT_OK, shadowOf(auto).getResultCode());
    }

    @Test
    public void theCodeOpensTheOverviewAndTheRegistrationResumesAtTheNextStart() throws Exception {
        Activity code = AppDriver.follow(signUp(PHONE), 5000);
        typeCode(code, code(PHONE));
        assertEquals(DriverSignUpAllSteps.class, AppDriver.follow(code, 5000).getClass());
        // A launcher start of MainScreen, as after an app restart; the registration kept from the
        // code step leads it back to the overview, which may take several requests, hence 15 s.
        Activity start = AppDriver.launch(MainScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(DriverSignUpAllSteps.class, AppDriver.follow(start, 15000).getClass());
    }

    @Test
    public void shortAndWrongCodesAreRefusedAndResendSendsANewOne() throws Exception {
        Activity code = AppDriver.follow(signUp(PHONE), 5000);
        typeCode(code, "12");
        // Two digits are refused on the device with a toast, before anything is sent.
        code.findViewById(R.id.part_unsign_next_btn).performClick();
        assertEquals(app.getString(R.string.four_digits), toast());
        // The wrong code is chosen to differ from the sent one: if the backend sent "0000" it is
        // "1111", otherwise "0000".
        String sent = code(PHONE), wrong = sent.equals("0000") ? "1111" : "0000";
        typeCode(code, wrong);
        // The error text for a wrong code is compared as a literal, not a resource.
        assertTrue(AppDriver.waitUntil(() -> text(code, R.id.enter_code_err).equals("The code is not correct"), 5000));
        unthrottleToasts();
        code.findViewById(R.id.resend_code_btn).performClick();
        assertTrue(AppDriver.waitUntil(() -> app.getString(R.string.code_resent_txt).equals(toast()), 5000));
        // Read after the resend, so this is the new code the backend holds.
        typeCode(code, code(PHONE));
        assertEquals(DriverSignUpAllSteps.class, AppDriver.follow(code, 5000).getClass());
    }

    @Test
    public void overviewShowsTheStepsOpensThemAndLeaves() throws Exception {
        ActivityController<DriverSignUpAllSteps> overview = register(PHONE);
        Activity all = overview.get();
        // Right after registration, steps 1 to 4 show their numbers, rows 5 and 6 are hidden and
        // step 7 is already passed, since the overview sends the agreement itself.
        assertArrayEquals(new String[]{"NOT_PASSED", "NOT_PASSED", "NOT_PASSED", "NOT_PASSED", "GONE", "GONE", "PASSED"},
                new String[]{row(all, R.id.sdas_1), row(all, R.id.sdas_2), row(all, R.id.sdas_3), row(all, R.id.sdas_4),
                        row(all, R.id.sdas_5), row(all, R.id.sdas_6), row(all, R.id.sdas_7)});
        // Each row or button is paired by index with the screen it must start; the overview's
        // bottom button opens SelfieActivity here, the same screen as row 1.
        int[] rows = {R.id.sdas_1, R.id.sdas_2, R.id.sdas_4, R.id.sdas_7, R.id.unsign_driver_all_steps_btn};
        Class<?>[] screens = {SelfieActivity.class, ContactInformationActivity.class, VehicleAndEquipmentsActivity.class,
                TermsAndConditionsActivity.class, SelfieActivity.class};
        for (int i = 0; i < rows.length; i++) {
            all.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(all).getComponent().getClassName());
        }
        // The test backend rejects step 2 with this reason; the pause and resume make the overview
        // fetch the steps again and redraw row 2.
        AppDriver.backend("POST", "/test/approve?phone=" + PHONE + "&step=2&reason=Use%20your%20legal%20name");
        overview.pause().resume();
        assertTrue(AppDriver.waitUntil(() -> "REJECTED".equals(row(all, R.id.sdas_2)), 15000));
        all.findViewById(R.id.sdas_2).performClick();
        // A rejected row shows the backend's reason in the step_rejeced text, and its positive
        // button opens the step's screen.
        assertEquals(app.getString(R.string.step_rejeced, "Use your legal name"), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ContactInformationActivity.class.getName(), started(all).getComponent().getClassName());
        all.findViewById(R.id.logout).performClick();
        assertEquals(MainScreen.class.getName(), started(all).getComponent().getClassName());
        // Logging out from the overview also clears the registration session, so step() could no
        // longer reach this registration.
        assertNull(ServicesApi.getInstance().getRegSessionId());
    }

    @Test
    public void approvalLeadsToTheDriverMainScreen() throws Exception {
        ActivityController<DriverSignUpAllSteps> overview = register(PHONE);
        // Without a step parameter, the backend approves the whole registration.
        AppDriver.backend("POST", "/test/approve?phone=" + PHONE);
        overview.pause().resume();
        assertTrue(AppDriver.waitUntil(() -> app.getString(R.string.contractor_registration_approved_message).equals(dialogText()), 5000));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(DriverMainScreen.class.getName(), started(overview.get()).getComponent().getClassName());
        // The approval is stored on the current user as well as shown in the dialog.
        assertTrue(UserManager.getInstance().getCurrentUser(app).isUserApproved());
    }

    @Test
    public void selfieIsTakenUploadedWithProgressAndDeleted() throws Exception {
        Activity all = register(PHONE).get();
        all.findViewById(R.id.sdas_1).performClick();
        Activity selfie = AppDriver.follow(all, 2000);
        selfie.findViewById(R.id.part_unsign_next_btn).performClick();
        // Next without a photo only shows a toast; the check with a zero wait proves no screen was
        // started.
        assertEquals(app.getString(R.string.take_a_selfie), toast());
        assertNull(AppDriver.nextStarted(selfie, 0));
        File photo = takePhoto(selfie);
        assertTrue(AppDriver.waitUntil(() -> text(selfie, R.id.s_img_title).equals(app.getString(R.string.nice)), 5000));
        ProgressBar bar = selfie.findViewById(R.id.img_progress_load);
        // The bar counts the upload; reaching its maximum shows the upload finished.
        assertTrue(AppDriver.waitUntil(() -> bar.getProgress() == bar.getMax(), 3000));
        JsonObject step1 = step(1);
        assertEquals("PASSED", step1.get("step_status").getAsString());
        // The file served at remote_upload_url plus the stored pic_url must match the camera file
        // byte for byte, so the selfie is uploaded as written.
        try (InputStream served = new URL(app.getString(R.string.remote_upload_url) + step1.get("pic_url").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
        }
        selfie.findViewById(R.id.btn_del_pic).performClick();
        assertEquals(app.getString(R.string.confirm_del_photo), dialogText());
        // Confirming the delete resets the screen to its prompt, hides the delete button and sets
        // step 1 back to NOT_PASSED on the backend.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitUntil(() -> text(selfie, R.id.s_img_title).equals(app.getString(R.string.take_a_selfie)), 5000));
        assertEquals(View.GONE, selfie.findViewById(R.id.btn_del_pic).getVisibility());
        assertEquals("NOT_PASSED", step(1).get("step_status").getAsString());
    }

    @Test
    public void aCancelledLicenceUploadIsRetriedWithAPickedPhoto() throws Exception {
        Activity all = register(PHONE).get();
        all.findViewById(R.id.sdas_3).performClick();
        Activity licence = AppDriver.follow(all, 2000);
        // A 5000 ms upload delay keeps the upload running long enough for the cancel to happen
        // while the bar is shown.
        AppDriver.backend("POST", "/test/uploadDelay?ms=5000");
        takePhoto(licence);
        assertTrue(AppDriver.waitUntil(() -> licence.findViewById(R.id.img_progress_load).isShown(), 5000));
        // Next stays disabled while an upload runs.
        assertFalse(licence.findViewById(R.id.part_unsign_next_btn).isEnabled());
        licence.findViewById(R.id.img_progress_load).performClick();
        assertEquals(app.getString(R.string.cancel_uploading), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.uploading_canceled), toast());
        assertTrue(AppDriver.waitUntil(() -> text(licence, R.id.s_img_title).equals(app.getString(R.string.take_driver_licence)), 5000));
        // The delay is cleared so the second upload finishes within the wait below.
        AppDriver.backend("POST", "/test/uploadDelay?ms=0");
        // Tapping the image again after the cancel asks first with the uploading_in_progress
        // dialog; its positive button leads on to the source dialog.
        licence.findViewById(R.id.s_image_value).performClick();
        assertEquals(app.getString(R.string.uploading_in_progress), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        pick(licence, false);
        assertTrue(AppDriver.waitUntil(() -> text(licence, R.id.s_img_title).equals(app.getString(R.string.nice)), 5000));
        assertEquals("PASSED", step(3).get("step_status").getAsString());
        try (InputStream served = new URL(app.getString(R.string.remote_upload_url) + step(3).get("pic_url").getAsString()).openStream()) {
            byte[] jpeg = served.readAllBytes();
            // The first two bytes FF D8 are the JPEG start-of-image marker, so the picked gallery
            // file is stored as a JPEG.
            assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, new byte[]{jpeg[0], jpeg[1]});
        }
    }

    @Test
    public void contactInformationIsCheckedAndSent() throws Exception {
        Activity all = register(PHONE).get();
        all.findViewById(R.id.sdas_2).performClick();
        Activity contact = AppDriver.follow(all, 2000);
        assertEquals(1, ((ViewGroup) contact.findViewById(R.id.s_step_nu)).getChildCount()); // the step header's row, once
        // Each row of inputs is paired by index with the layout that must show the error and its
        // text: {"Bob", "Plow", ""} gives the missing email error, and "bob@example" gives
        // invalid_email on the same field.
        String[][] inputs = {{"", "", ""}, {"Bob", "", ""}, {"Bob", "Plow", ""}, {"Bob", "Plow", "bob@example"}};
        int[] fields = {R.id.til_first_name, R.id.til_last_name, R.id.til_email, R.id.til_email};
        String[] errors = {app.getString(R.string.enter_missing_field, app.getString(R.string.first_name).toLowerCase()),
                app.getString(R.string.enter_missing_field, app.getString(R.string.last_name).toLowerCase()),
                app.getString(R.string.enter_missing_field, app.getString(R.string.email).toLowerCase()),
                app.getString(R.string.invalid_email)};
        for (int i = 0; i < inputs.length; i++) {
            fillContact(contact, inputs[i]);
            contact.findViewById(R.id.part_unsign_next_btn).performClick();
            assertEquals(errors[i], String.valueOf(((TextInputLayout) contact.findViewById(fields[i])).getError()));
            // Each refused form starts no screen.
            assertNull(AppDriver.nextStarted(contact, 0));
        }
        fillContact(contact, new String[]{"Bob", "Plow", "bob@example.com"});
        contact.findViewById(R.id.part_unsign_next_btn).performClick();
        // A valid form goes straight on to the licence step rather than back to the overview, and
        // the backend stores the email with step 2 passed.
        assertEquals(DriversLicenseActivity.class, AppDriver.follow(contact, 5000).getClass());
        JsonObject step2 = step(2);
        assertEquals("PASSED", step2.get("step_status").getAsString());
        assertEquals("bob@example.com", step2.get("email").getAsString());
    }

    @Test
    public void vehicleStepWithTheTruckPhotoAndEquipment() throws Exception {
        Activity all = register(PHONE).get();
        all.findViewById(R.id.sdas_4).performClick();
        Activity vehicle = AppDriver.follow(all, 2000);
        // The truck row is a CheckBox that also opens VNETruckActivity; after the truck screen
        // finishes, the row shows as checked.
        vehicle.findViewById(R.id.llTruckAndPlow).performClick();
        Activity truck = AppDriver.follow(vehicle, 2000);
        assertEquals(VNETruckActivity.class, truck.getClass());
        truck.findViewById(R.id.part_unsign_next_btn).performClick();
        assertEquals(app.getString(R.string.take_truck_photo), toast());
        // Next without a truck photo only toasts and keeps the truck screen open.
        assertFalse(truck.isFinishing());
        takePhoto(truck);
        assertTrue(AppDriver.waitUntil(() -> text(truck, R.id.s_img_title).equals(app.getString(R.string.nice)), 5000));
        truck.findViewById(R.id.part_unsign_next_btn).performClick();
        assertTrue(truck.isFinishing());
        assertTrue(((CheckBox) vehicle.findViewById(R.id.llTruckAndPlow)).isChecked());
        ((CheckBox) vehicle.findViewById(R.id.llShoveling)).setChecked(true);
        vehicle.findViewById(R.id.part_unsign_next_btn).performClick();
        assertEquals(InsuranceCardActivity.class, AppDriver.follow(vehicle, 5000).getClass());
        JsonObject step4 = step(4);
        assertEquals("PASSED", step4.get("step_status").getAsString());
        // The first entry in "equipements" carries the truck photo's pictures_path, and the second
        // entry's substep is 3.
        assertTrue(step4.getAsJsonArray("equipements").get(0).getAsJsonObject().has("pictures_path"));
        assertEquals(3, step4.getAsJsonArray("equipements").get(1).getAsJsonObject().get("substep").getAsInt());
    }

    @Test
    public void aRejectedBankStepComesBackOnRefreshAndItsFormIsCheckedAndSent() throws Exception {
        ActivityController<DriverSignUpAllSteps> overview = register(PHONE);
        Activity all = overview.get();
        // Step 6 is hidden after registration; rejecting it on the backend makes its row appear as
        // REJECTED after the refresh.
        AppDriver.backend("POST", "/test/approve?phone=" + PHONE + "&step=6&reason=Add%20your%20bank%20account");
        overview.pause().resume();
        assertTrue(AppDriver.waitUntil(() -> "REJECTED".equals(row(all, R.id.sdas_6)), 15000));
        all.findViewById(R.id.sdas_6).performClick();
        // Confirms the rejection dialog, which opens the bank screen; that screen opens with the
        // confidentiality dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        Activity bank = AppDriver.follow(all, 2000);
        assertEquals(BankAccountActivity.class, bank.getClass());
        assertEquals(app.getString(R.string.all_bank_account_info_is_confidential), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < BANK.length; i++) { // each required field left empty in turn: Next marks it and sends nothing
            // A single space fills the field left empty, so a blank value must be refused as
            // empty: in pass 2 the routing number gets " " and every other field its value.
            for (int j = 0; j < BANK.length; j++) type(bank, BANK[j][0], i == j ? " " : BANK_VALUES[j]);
            bank.findViewById(R.id.part_unsign_next_btn).performClick();
            assertTrue(((TextInputLayout) bank.findViewById(BANK[i][1])).getError() != null);
        }
        // None of the refused forms reached the backend, since step 6 is still REJECTED.
        assertEquals("REJECTED", step(6).get("step_status").getAsString());
        for (int j = 0; j < BANK.length; j++) type(bank, BANK[j][0], BANK_VALUES[j]);
        bank.findViewById(R.id.part_unsign_next_btn).performClick();
        assertTrue(AppDriver.waitUntil(bank::isFinishing, 5000)); // back to the overview: the steps before it are not done
        // The whole stored step is compared as one string, so field order and field set both
        // count: "1234 5678" is stored as "12345678", account_type is "personal" and the typed
        // birthday is not among the stored fields.
        assertEquals("{\"step_status\":\"PASSED\",\"account_type\":\"personal\",\"account_name\":\"Dan Diaz\",\"account_number\":\"12345678\","
                + "\"routing_number\":\"011000015\",\"bank_name\":\"First Bank\",\"address\":\"1 Main St\",\"city\":\"Toronto\","
                + "\"state\":\"ON\",\"zip\":\"M5V 2T6\",\"sin\":\"046454286\"}", step(6).toString());
        // The overview redraws row 6 only after another fetch, made by the pause and resume.
        overview.pause().resume();
        assertTrue(AppDriver.waitUntil(() -> "PASSED".equals(row(all, R.id.sdas_6)), 15000));
    }

    /**
     * Each pair is an edit text and the TextInputLayout that shows its error; the index matches
     * BANK_VALUES.
     */
    private static final int[][] BANK = {
            {R.id.et_account_name, R.id.til_account_name}, {R.id.et_account_number, R.id.til_account_number},
            {R.id.et_routing_number, R.id.til_routing_number}, {R.id.et_bank_name, R.id.til_bank_name},
            {R.id.s6_address, R.id.til_address}, {R.id.s6_city, R.id.til_city}, {R.id.et_zip, R.id.til_zip},
            {R.id.s6_state, R.id.til_state}, {R.id.et_birthday, R.id.til_birthday}, {R.id.et_sin, R.id.til_sin}};
    /**
     * Valid values in BANK's order; the account number's space and the birthday are checked
     * against the stored JSON above.
     */
    private static final String[] BANK_VALUES = {"Dan Diaz", "1234 5678", "011000015", "First Bank", "1 Main St",
            "Toronto", "M5V 2T6", "ON", "01/05/1990", "046454286"};

    @Test
    public void theOverviewSendsTheAgreementAndItsScreenLeadsBack() throws Exception {
        register(PHONE);
        // Registration alone leaves step 7 passed and agreed, with no agreement screen shown.
        assertEquals("PASSED", step(7).get("step_status").getAsString());
        assertTrue(step(7).get("agreed").getAsBoolean());
        // opened as DriverSignUpStepManager opens it once the steps before it are done
        Activity agreement = AppDriver.launch(ContractorAgreementActivity.class, new Intent());
        agreement.findViewById(R.id.part_unsign_next_btn).performClick();
        // Next on the agreement screen starts the overview and finishes itself.
        assertEquals(DriverSignUpAllSteps.class.getName(), started(agreement).getComponent().getClassName());
        assertTrue(agreement.isFinishing());
    }

    // --- the app's own flows and what the screens show ---

    /** SignUpDriverActivity as SignUpChoose opens it (Canada, terms agreed), with the phone typed and Next pressed. */
    private Activity signUp(String phone) {
        Intent intent = new Intent().putExtra("COUNTRY_ID", Country.CANADA.getId()).putExtra("TERMS_AGREED", true);
        Activity signUp = AppDriver.launch(SignUpDriverActivity.class, intent);
        type(signUp, R.id.phone_number_edit, phone);
        // The tap sends the phone; callers wait on the started code screen.
        signUp.findViewById(R.id.part_unsign_next_btn).performClick();
        return signUp;
    }

    /** Phone and code through the screens; the overview they open, kept with its lifecycle. */
    private ActivityController<DriverSignUpAllSteps> register(String phone) throws Exception {
        Activity code = AppDriver.follow(signUp(phone), 5000);
        typeCode(code, code(phone));
        // Subscribed before the overview is built, so the refresh event sent as it opens can't be
        // missed.
        RefreshCatcher refreshed = new RefreshCatcher();
        BusProvider.get().register(refreshed);
        // The overview is built from the intent the code screen started, so it gets the extras the
        // app itself passes.
        ActivityController<DriverSignUpAllSteps> overview = Robolectric.buildActivity(DriverSignUpAllSteps.class, started(code)).setup();
        // Row 7 turns PASSED once the agreement the overview sends has been stored and drawn.
        AppDriver.waitUntil(() -> "PASSED".equals(row(overview.get(), R.id.sdas_7)), 5000);
        // The refresh the overview sent on opening has come back, so it can't land after a later one.
        assertTrue(AppDriver.waitUntil(() -> refreshed.done, 5000));
        // Unsubscribed so later refreshes from pause and resume don't reach a test object that is
        // no longer waited on.
        BusProvider.get().unregister(refreshed);
        return overview;
    }

    /**
     * The Otto subscriber method is public as Otto needs; done only ever turns true.
     */
    public static class RefreshCatcher {
        boolean done;

        @Subscribe
        public void on(OnRegisterDriverRefreshStepsInfo event) {
            done = true;
        }
    }

    private File takePhoto(Activity step) throws Exception {
        // Tapping the image opens the source dialog; camera=true answers it with the camera.
        step.findViewById(R.id.s_image_value).performClick();
        return pick(step, true);
    }

    /**
     * Answers the photo source dialog. The camera app writes a JPEG where the picker's URI points;
     * the gallery hands back the file URI of an image it holds.
     */
    private File pick(Activity step, boolean camera) throws Exception {
        // Positive chooses the camera and negative the gallery; each must start its own for-result
        // request.
        assertTrue(AppDriver.waitUntil(() -> app.getString(R.string.select_source).equals(dialogText()), 2000));
        press(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult request = shadowOf(step).getNextStartedActivityForResult();
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // With the camera, the JPEG goes to the cache dir's images folder under the last segment
        // of the EXTRA_OUTPUT URI; with the gallery, to a fixed gallery.jpg in the files dir.
        File file = camera ? new File(app.getCacheDir(), "images/" + ((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment())
                : new File(app.getFilesDir(), "gallery.jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            // A blank 640 by 480 bitmap compressed at quality 90 gives a real JPEG for the upload
            // to carry.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        while (shadowOf(step).getNextStartedActivity() != null) ;
        // The camera result carries no data since the photo already sits at EXTRA_OUTPUT; the
        // gallery result carries the file's URI.
        shadowOf(step).receiveResult(request.intent, Activity.RESULT_OK, camera ? new Intent() : new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /** A step's data as the replacement keeps it for this registration. */
    private JsonObject step(int n) throws Exception {
        // Reads the registration by the session id ServicesApi holds; after logout that id is
        // null.
        String reply = AppDriver.backend("GET", "/v2/users/registerGetDriverStepInfo?session_id="
                + ServicesApi.getInstance().getRegSessionId());
        // steps_info is keyed by the step number as a string, so step(6) reads the "6" entry.
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("steps_info").getAsJsonObject(String.valueOf(n));
    }

    /** A row's status as drawn: its number while not passed, else the icon's circle; GONE when hidden. */
    private String row(Activity all, int id) {
        View row = all.findViewById(id);
        // Hidden rows, such as 5 and 6 after registration, report GONE.
        if (row.getVisibility() != View.VISIBLE) return "GONE";
        if (row.findViewById(R.id.step_number).getVisibility() == View.VISIBLE) return "NOT_PASSED";
        // With the number hidden, the icon background's resource tells the status: green APPROVED,
        // blue PASSED, red REJECTED, anything else "?".
        int circle = shadowOf(row.findViewById(R.id.comp_inf_icon).getBackground()).getCreatedFromResId();
        return circle == R.drawable.circle_green_step_number ? "APPROVED"
                : circle == R.drawable.circle_blue_step_number ? "PASSED" : circle == R.drawable.circle_red_step_number ? "REJECTED" : "?";
    }

    private static void fillContact(Activity contact, String[] values) {
        // Values are typed in the order first name, last name, email; an empty string leaves the
        // field empty.
        type(contact, R.id.s6_first_name, values[0]);
        type(contact, R.id.s6_last_name, values[1]);
        type(contact, R.id.s6_email, values[2]);
    }

    /** The activity started last (not launched). */
    private static Intent started(Activity from) {
        // Waits up to 5000 ms for the next started activity.
        return AppDriver.nextStarted(from, 5000);
    }

    private static String text(Activity a, int id) {
        // Reads the view's current text as a String for comparison with resources.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
