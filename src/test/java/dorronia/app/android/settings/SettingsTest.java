/*
 * Runs the settings, profile, payment and driver-document screens end to end against the test
 * backend. Each test creates a customer or an approved driver, launches the app from its launcher
 * into a main screen and opens screens from that screen's drawer. A Replies instance registered on
 * the Otto bus in setUp lets the setup helpers wait for server answers in order. What the screens
 * sent is checked by reading the user back from the backend. Between steps the tests wait a fixed
 * time so the main looper runs queued work before the next check.
 */
package dorronia.app.android.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.activities.fragments.FragmentDriversLicense;
import dorronia.app.android.activities.fragments.FragmentInsurance;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.common.BaseMainScreen;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.onboarding.signup.contractor.models.ContractorRegistration;
import dorronia.app.android.onboarding.signup.contractor.responses.ContactInformationResponse;
import dorronia.app.android.services.events.OnCodeLogin;
import dorronia.app.android.services.events.OnRegisterCheckCodeDriver;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;
import io.card.payment.CardIOActivity;

import static dorronia.app.android.AppDriver.toast;
import static dorronia.app.android.AppDriver.backend;
import static dorronia.app.android.AppDriver.code;
import static dorronia.app.android.AppDriver.press;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, profile and payments, from the drawer of a main screen reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The current test's application, set in setUp and used for strings, preferences and the
     * stored user.
     */
    private Application app;
    /**
     * The main screen reached by open(); the drawer, the fragment manager and started intents are
     * read from it.
     */
    private BaseMainScreen screen;

    /** Catches the replies the helpers wait for (Otto needs one typed method per event). */
    public static class Replies {
        /**
         * Holds the latest event of each type; a new event replaces one that has not yet been
         * taken.
         */
        final Map<Class<?>, Object> got = new HashMap<>();

        @Subscribe public void on(OnCodeLogin e) { got.put(OnCodeLogin.class, e); }
        @Subscribe public void on(OnRegisterCheckCodeDriver e) { got.put(OnRegisterCheckCodeDriver.class, e); }
        @Subscribe public void on(ContactInformationResponse e) { got.put(ContactInformationResponse.class, e); }

        @SuppressWarnings("unchecked")
        <T> T await(Class<T> type) {
            // If no event of the type arrives within 5 seconds, the test fails with the type's
            // name as its message.
            assertTrue(type.getSimpleName(), AppDriver.waitUntil(() -> got.containsKey(type), 5000));
            // Removing the event makes the next await for that type wait for a fresh one instead
            // of reusing this one.
            return (T) got.remove(type);
        }
    }

    /**
     * Registered on the bus in setUp before any request, so driver() can await each reply in turn.
     */
    private final Replies replies = new Replies();

    @Before
    public void setUp() throws Exception {
        AppDriver.startBackend(false);
        // The reset gives each test a backend with no users left from earlier tests.
        backend("POST", "/test/reset");
        app = RuntimeEnvironment.getApplication();
        // Any user stored on the device by an earlier test is removed before this test creates its
        // own.
        UserManager.getInstance().deleteCurrentUser(app);
        BusProvider.get().register(replies);
        toast();
    }

    /** The bus and the socket outlive the test's application; they are emptied as a new process would be. */
    @After
    public void tearDown() throws Exception {
        // The socket is closed before the bus is emptied.
        ServicesApi.getInstance().destroyWs();
        AppDriver.emptyBus();
    }

    private static String server(String endpoint) {
        // For example, server("customer") reads "/v2/customer?session_id=" followed by the current
        // session id.
        return backend("GET", "/v2/" + endpoint + "?session_id=" + UserManager.getInstance().getCurrentSessionID());
    }

    /** A customer signed up as the sign-up screens do, then the app started from its launcher. */
    private void customer(String phone) throws Exception {
        AppDriver.signUpCustomer(phone, Country.USA);
        open();
    }

    /** A driver signs up and gives its name (step 2) as the sign-up screens do, the admin approves, it logs in. */
    private void driver(String phone) throws Exception {
        ServicesApi api = ServicesApi.getInstance();
        // The phone is set in ServicesApi before the registration calls.
        api.setPhoneNumber(phone);
        api.registerSendSmsDriver(phone, Country.USA);
        api.registerCheckCodeDriver(code(phone));
        api.setupRegistrationData(ContractorRegistration.fromRegisterCheckCodeResponse(
                replies.await(OnRegisterCheckCodeDriver.class).getBody(), Country.USA.getId()));
        api.registerDriverStep2("Dan", "Diaz", "dan@example.com");
        // Step 2 must succeed before the backend approves the driver.
        assertTrue(replies.await(ContactInformationResponse.class).isSuccess());
        // Approval on the test backend lets the following login reach the main screen.
        backend("POST", "/test/approve?phone=" + phone);
        api.loginSendCode();
        api.verifyCode(code(phone));
        // The login reply is passed to the login-status handler by hand, so the session is stored
        // before the app is started.
        api.onLoginStatusChange(replies.await(OnCodeLogin.class));
        open();
    }

    private void open() throws Exception {
        // Launched with the launcher's action and without the start animation.
        Activity start = AppDriver.launch(MainScreen.class, new Intent(Intent.ACTION_MAIN).putExtra(MainScreen.EXTRA_ANIMATE, false));
        // The start routes to the user's main screen, and up to 10 seconds are allowed for it to
        // open.
        screen = (BaseMainScreen) AppDriver.follow(start, 10000);
    }

    /** Picks a drawer item, as the user does, and returns the view of the fragment it shows. */
    private View menu(int id) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        // The selection handler is called directly with the menu item, which skips opening and
        // closing the drawer.
        screen.onNavigationItemSelected(nav.getMenu().findItem(id));
        return shown().getView();
    }

    private Fragment shown() {
        // The condition is never true, so this is a 500 ms wait that lets the fragment transaction
        // complete.
        AppDriver.waitUntil(() -> false, 500);
        return screen.getFragmentManager().findFragmentById(R.id.fragments_content);
    }

    /** The name in the drawer header of the customer's main screen. */
    private String header() {
        return text(((NavigationView) screen.findViewById(R.id.nav_view)).getHeaderView(0), R.id.customer_login);
    }

    /** What the server now returns for the user holds each "key", "value" pair. */
    private static void saved(String... pairs) {
        String info = server("users/userSessionInfo");
        // The pairs are read two at a time, key then value. Only quoted string values match, so
        // saved("first_name", "Bea") looks for "first_name":"Bea".
        for (int i = 0; i < pairs.length; i += 2)
            assertTrue(info, info.contains("\"" + pairs[i] + "\":\"" + pairs[i + 1] + "\""));
    }

    /** A tap, then the main looper runs (ButterKnife takes one tap per looper turn). */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // The condition is never true, so this is a fixed 300 ms wait.
        AppDriver.waitUntil(() -> false, 300);
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(View root, int id, String text) { ((TextView) root.findViewById(id)).setText(text); }
    private static void fill(View v, int[][] fields, String... values) {
        // fields[i][0] is the text field's id and values[i] its text, so values must be at least
        // as long as fields.
        for (int i = 0; i < fields.length; i++) type(v, fields[i][0], values[i]);
    }

    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
    private static CharSequence error(View root, int id) { return ((TextInputLayout) root.findViewById(id)).getError(); }
    /**
     * Checkable covers both the switches and the check boxes.
     */
    private static boolean checked(View root, int id) { return ((Checkable) root.findViewById(id)).isChecked(); }
    /**
     * Name and email are joined by a space so one comparison covers both.
     */
    private String user() { return UserManager.getInstance().getCurrentUser(app).getName() + " " + UserManager.getInstance().getCurrentUser(app).getEmail(); }
    private static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none, so a test never presses a dialog that has already
        // closed.
        return d != null && d.isShowing() ? d : null;
    }

    private static String toastAfter() throws Exception {
        // Waits up to 5 seconds for any toast, then reads it; if none came, toast() reads nothing.
        AppDriver.waitUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        return toast();
    }

    @Test
    public void editNameAndEmail() throws Exception {
        customer("5145550001");
        View v = menu(R.id.nav_settings);
        assertEquals("Ann Lee", text(v, R.id.etName));
        // Save stays disabled until something has been edited.
        assertFalse(v.findViewById(R.id.btnSaveSettings).isEnabled());
        click(v, R.id.imgvEditName);
        type(v, R.id.etName, "Bea Cole Roe");
        click(v, R.id.imgvEditEmail);
        type(v, R.id.etEmail, "bea@example.com");
        click(v, R.id.btnSaveSettings);
        assertEquals(app.getString(R.string.change_settings_success), toastAfter());
        // The split puts the first word into the first name and the rest into the last name: "Bea
        // Cole Roe" gives "Bea" and "Cole Roe", as the next checks show.
        assertEquals("Bea Cole Roe bea@example.com", user()); // words after the first are the last name
        // The email is checked on the customer record, and the names on the session info just
        // below.
        assertTrue(server("customer").contains("\"email\":\"bea@example.com\""));
        saved("first_name", "Bea", "last_name", "Cole Roe");
        assertEquals("Bea Cole Roe", header());
        // After saving, Save returns to disabled.
        assertFalse(v.findViewById(R.id.btnSaveSettings).isEnabled());
    }

    @Test
    public void notificationRadius() throws Exception {
        driver("6175550002");
        View v = menu(R.id.nav_settings);
        // A new driver starts with the smallest radius.
        assertEquals("0 - 5 miles", text(v, R.id.txt_distance_value));
        click(v, R.id.distance_container);
        ListView list = dialog().getListView();
        assertEquals(5, list.getCount());
        // The dialog offers five radii with the first one checked.
        assertEquals(0, list.getCheckedItemPosition());
        // Position 2 is picked, and the screen then reports it as 0 - 50 miles.
        list.performItemClick(null, 2, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.change_settings_success), toastAfter());
        assertEquals("0 - 50 miles", text(v, R.id.txt_distance_value));
        // Both the user stored on the device and the server's session hold 50.
        assertEquals(50, UserManager.getInstance().getCurrentUser(app).getNotificationsDistance());
        assertTrue(backend("GET", "/v2/users/checkSession?session_id=" + UserManager.getInstance().getCurrentSessionID()).contains("\"distance\":50"));
    }

    @Test
    public void soundNotifications() throws Exception {
        customer("5145550001");
        View v = menu(R.id.nav_settings);
        assertTrue(checked(v, R.id.sound_notifications_switch));
        click(v, R.id.sound_notifications_switch);
        // Turning the sound switch off also turns notifications off in ServicesApi.
        assertFalse(ServicesApi.getInstance().isNotificationOn());
        v = menu(R.id.nav_settings);
        // Reopening settings shows both the sound switch and the notifications switch off.
        assertFalse(checked(v, R.id.sound_notifications_switch) || checked(v, R.id.switchNotifs));
        click(v, R.id.switchNotifs);
        // The notifications switch turns them back on.
        assertTrue(ServicesApi.getInstance().isNotificationOn());
    }

    @Test
    public void testNotification() throws Exception {
        customer("5145550001");
        View v = menu(R.id.nav_settings);
        v.findViewById(R.id.btn_test_notification).performClick();
        View loader = v.findViewById(R.id.ajax_loader);
        // The loader shows the requesting text while the request runs.
        assertEquals(app.getString(R.string.requesting_notification), AppDriver.texts(loader).get(0));
        assertTrue(AppDriver.waitUntil(() -> loader.getVisibility() == View.GONE, 5000));
        // No toast yet: the confirmation comes from the push, not from the request.
        assertNull(toast());
        // The backend records the push it would send to this device id, and AppDriver.push
        // delivers it to the app as a received push.
        AppDriver.push(backend("GET", "/test/lastPush?device=" + ServicesApi.getInstance().getDeviceId()));
        assertTrue(AppDriver.waitUntil(() -> "This is a test notification".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The push both shows a toast and posts a notification with the same text.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("This is a test notification", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void manageCards() throws Exception {
        customer("5145550001");
        click(menu(R.id.nav_settings), R.id.settings_credit_cards);
        View v = shown().getView();
        // Opening the card screen first shows the confidentiality notice, which is dismissed next.
        assertEquals(app.getString(R.string.all_credict_card_info_is_confidential), text(dialog().getWindow().getDecorView(), android.R.id.message));
        press(DialogInterface.BUTTON_POSITIVE);
        ListView cards = v.findViewById(R.id.card_list);
        assertEquals(1, cards.getCount()); // the add-card footer only
        addCard(v, "4242424242424242", "123", 2030);
        // The list grows once the server has stored the card.
        assertTrue(AppDriver.waitUntil(() -> cards.getCount() == 2, 5000));
        addCard(v, "5555 5555 5555 4444", "123", 2031);
        assertTrue(AppDriver.waitUntil(() -> cards.getCount() == 3, 5000));
        View row = cards.getChildAt(0), other = cards.getChildAt(1);
        assertEquals("4242 Visa", text(row, R.id.card_4_ditits) + " " + text(row, R.id.card_brand));
        assertEquals("4444 MasterCard", text(other, R.id.card_4_ditits) + " " + text(other, R.id.card_brand));
        // The regex checks the order of the cards and their expiries: month 5 comes from the
        // picker's zero-based month 4, and years 2030 and 2031.
        assertTrue(server("customer").matches(".*\"last4\":\"4242\".*\"exp_month\":5,\"exp_year\":2030.*\"last4\":\"4444\".*\"exp_month\":5,\"exp_year\":2031.*"));

        click(row, R.id.img_delete);
        // The delete confirmation names the card's last four digits.
        assertEquals(app.getString(R.string.confirm_card_delete_pattern, "4242"), String.valueOf(shadowOf(dialog()).getMessage()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitUntil(() -> cards.getCount() == 2, 5000));
        // The server no longer holds the deleted card.
        assertFalse(server("customer").contains("4242"));

        click(v, R.id.btnScanCard);
        // The scanner is started for a result, and it must require both the expiry and the CVV.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertTrue(scan.intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false) && scan.intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false));
        // The card form stays visible while the scanner is started.
        assertEquals(View.VISIBLE, v.findViewById(R.id.credit_card).getVisibility());
    }

    /** Opens the form if needed, types the card and picks its expiry (1 May of the year), then OK. */
    private static void addCard(View v, String number, String cvc, int year) {
        // The same button opens the form when it is hidden and saves when it is shown, so it is
        // tapped here only if the form is closed.
        if (v.findViewById(R.id.credit_card).getVisibility() != View.VISIBLE) click(v, R.id.save_card);
        type(v, R.id.cardNumberEditText, number);
        type(v, R.id.card_cvc_edit, cvc);
        click(v, R.id.card_date_edit);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May.
        picker.updateDate(year, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the picker's result time to reach the date field before saving.
        AppDriver.waitUntil(() -> false, 300);
        click(v, R.id.save_card);
    }

    @Test
    public void bankAccount() throws Exception {
        driver("6175550002");
        Activity bank = openBankAccount();
        View v = bank.getWindow().getDecorView();
        // The fields are read-only until Edit is tapped.
        assertFalse(v.findViewById(R.id.et_account_name).isEnabled());
        // At least 50 states are offered for the state field.
        assertTrue(((AutoCompleteTextView) v.findViewById(R.id.s6_state)).getAdapter().getCount() >= 50);
        click(v, R.id.btn_edit);
        fill(v, BANK, BANK_VALUES);
        click(v, R.id.btnSave);
        assertEquals(app.getString(R.string.bank_account_updated_successfully), toastAfter());
        // "1234 5678" is saved without its space, and "Massachusetts" is saved as "MA".
        saved("account_number", "12345678", "state", "MA", "ssn", "123456789");

        v = openBankAccount().getWindow().getDecorView();
        // The reopened screen shows what the server stored.
        assertEquals("Dan Diaz", text(v, R.id.et_account_name));
        assertEquals("MA", text(v, R.id.s6_state));
    }

    private Activity openBankAccount() throws Exception {
        click(menu(R.id.nav_settings), R.id.rlBankAccount);
        // The bank account opens as its own activity started from the main screen, and up to 3
        // seconds are allowed for it.
        Activity bank = AppDriver.follow(screen, 3000);
        assertTrue(AppDriver.waitUntil(() -> dialog() != null, 5000)); // the confidentiality notice, once loaded
        press(DialogInterface.BUTTON_POSITIVE);
        return bank;
    }

    /**
     * Each entry pairs a text field's id with its TextInputLayout's id, in the same order as
     * BANK_VALUES.
     */
    private static final int[][] BANK = {
            {R.id.et_account_name, R.id.til_account_name}, {R.id.et_account_number, R.id.til_account_number},
            {R.id.et_routing_number, R.id.til_routing_number}, {R.id.et_bank_name, R.id.til_bank_name},
            {R.id.s6_address, R.id.til_address}, {R.id.s6_city, R.id.til_city}, {R.id.et_zip, R.id.til_zip},
            {R.id.s6_state, R.id.til_state}, {R.id.et_birthday, R.id.til_birthday}, {R.id.et_ssn, R.id.til_ssn}};
    /**
     * Ten values in BANK's order. The account number contains a space and the state is written out
     * in full, which shows how the screen normalizes them.
     */
    private static final String[] BANK_VALUES = {"Dan Diaz", "1234 5678", "011000015", "First Bank", "1 Main St",
            "Boston", "02108", "Massachusetts", "01/05/1990", "123456789"};

    @Test
    public void profilePreferences() throws Exception {
        customer("5145550001");
        click(menu(R.id.nav_settings), R.id.settings_profile);
        View v = shown().getView();
        assertEquals("Ann", text(v, R.id.edit_first_name));
        assertEquals("Lee", text(v, R.id.edit_last_name));
        type(v, R.id.edit_last_name, "Dunn");
        type(v, R.id.edit_email, "ann.dunn@example.com");
        // The name is typed as separate first and last fields and applied together.
        click(v, R.id.apply_setting);
        // the name is stored at once, the email when the server's SETTING_CHANGE message comes over the socket
        assertTrue(AppDriver.waitUntil(() -> user().equals("Ann Dunn ann.dunn@example.com"), 5000));
        assertEquals("Ann Dunn", header());
        // The server stores the changed last name.
        saved("last_name", "Dunn");
    }

    @Test
    public void preferencesKeepEveryWordOfTheName() throws Exception {
        customer("5145550001");
        // The name is changed only on the device, to three words.
        UserManager.getInstance().updateName(app, "Ann Mae Lee");
        click(menu(R.id.nav_settings), R.id.settings_profile);
        View v = shown().getView();
        // Every word after the first is shown as the last name.
        assertEquals("Mae Lee", text(v, R.id.edit_last_name));
        click(v, R.id.apply_setting);
        assertTrue(AppDriver.waitUntil(() -> header().equals("Ann Mae Lee"), 5000));
        // Applying sends the first word as the first name and keeps both remaining words as the
        // last name.
        saved("first_name", "Ann", "last_name", "Mae Lee");
    }

    @Test
    public void driversLicence() throws Exception {
        driver("6175550002");
        // The screen fills in the driver's name from the server.
        View v = showNoEntryFragment(new FragmentDriversLicense());
        assertEquals("Dan Diaz", text(v, R.id.et_contractor_name));
        click(v, R.id.btn_edit);
        // The values follow LICENCE's order.
        fill(v, LICENCE, "D1234567", "Dan Diaz", "MA", "1/5/1990", "1/5/2030");
        click(v, R.id.btn_save);
        assertEquals(app.getString(R.string.success_save_user_data), toastAfter());
        assertTrue(screen.isFinishing()); // Back; under Robolectric an activity's Back finishes it rather than popping fragments
        saved("licence_number", "D1234567", "first_name", "Dan", "last_name", "Diaz", "licence_state", "MA",
                "date_of_birth", "1/5/1990", "licence_expire_date", "1/5/2030");
        // Opening the screen again shows the stored licence number.
        assertEquals("D1234567", text(showNoEntryFragment(new FragmentDriversLicense()), R.id.et_license_number));
    }

    @Test
    public void insurance() throws Exception {
        driver("6175550002");
        View v = showNoEntryFragment(new FragmentInsurance());
        click(v, R.id.btn_edit);
        // The values follow INSURANCE's order.
        fill(v, INSURANCE, "Safe Co", "P-42", "1/1/2025", "1/1/2030");
        click(v, R.id.btn_save);
        assertEquals(app.getString(R.string.success_save_user_data), toastAfter());
        saved("insurance_company", "Safe Co", "insurance_policy_number", "P-42", "insurance_effective_date", "1/1/2025",
                "insurance_expiration_date", "1/1/2030");
        // Opening the screen again shows the stored policy number.
        assertEquals("P-42", text(showNoEntryFragment(new FragmentInsurance()), R.id.et_policy_number));
    }

    /**
     * Each entry pairs a text field's id with its TextInputLayout's id.
     */
    private static final int[][] LICENCE = {{R.id.et_license_number, R.id.til_license_number},
            {R.id.et_contractor_name, R.id.til_contractor_name}, {R.id.et_license_state, R.id.til_license_state},
            {R.id.et_date_of_birth, R.id.til_date_of_birth}, {R.id.et_expiration_date, R.id.til_expiration_date}};
    private static final int[][] INSURANCE = {{R.id.et_insurance_company, R.id.til_insurance_company},
            {R.id.et_policy_number, R.id.til_policy_number}, {R.id.et_effective_date, R.id.til_effective_date},
            {R.id.et_expiration_date, R.id.til_expiration_date}};

    /**
     * No line of the app opens the licence and insurance screens; they are shown over settings the
     * way the app shows its other fragments, and they load the driver's data themselves.
     */
    private View showNoEntryFragment(Fragment f) {
        menu(R.id.nav_settings);
        // The fragment is replaced in the main screen's fragment manager, with its class name as
        // the tag.
        Helper.replaceFragment(screen.getFragmentManager(), f, f.getClass().getSimpleName());
        // A 1.5-second wait so the fragment's own data load can finish.
        AppDriver.waitUntil(() -> false, 1500);
        return shown().getView();
    }

    @Test
    public void ratePrompt() throws Exception {
        customer("5145550001");
        // The postponement is stored per user id, so the id is needed for weekPasses.
        long user = UserManager.getInstance().getCurrentUser(app).getUserId();
        // Each round shows the prompt, answers it with one button and checks that an immediate
        // second call shows nothing. It then moves any stored postponement back by a week before
        // the next round.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}) {
            screen.showReviewDialog(true); // Later, Yes, Never
            press(button);
            screen.showReviewDialog(true);
            assertNull(dialog());
            weekPasses(user);
        }
        Intent store = shadowOf(screen).getNextStartedActivity(); // Yes opened the store page
        // Action and data are joined so that one comparison checks both.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=dorronia.app.android", store.getAction() + " " + store.getDataString());

        customer("5145550009"); // another user on the same device is still asked
        screen.showReviewDialog(true);
        // The key is per user, so the first user's answers do not hold back the new user's prompt.
        assertNotNull(dialog());
    }

    /** The prompt was put off until a week from now; the stored time is moved back as a week passing would. */
    private void weekPasses(long user) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        // A missing key reads as 0, which is never in the future.
        long until = p.getLong("FEEDBACK_DISABLED_UNTIL_" + user, 0), week = TimeUnit.DAYS.toMillis(7);
        // Only a future time is a postponement to age; otherwise nothing is changed.
        if (until > System.currentTimeMillis()) {
            // The stored time must be within a minute of now plus a week.
            assertTrue(Math.abs(until - week - System.currentTimeMillis()) < 60000);
            // Stored one week and 1 ms earlier, so the prompt is due again: a postponement set at
            // time T to T + 7 days becomes T − 1 ms.
            p.edit().putLong("FEEDBACK_DISABLED_UNTIL_" + user, until - week - 1).commit();
        }
    }

    @Test
    public void customerInputChecks() throws Exception {
        customer("5145550001");
        View v = menu(R.id.nav_settings);
        click(v, R.id.imgvEditName);
        // A name of only spaces counts as empty.
        type(v, R.id.etName, "   ");
        click(v, R.id.btnSaveSettings);
        assertEquals(app.getString(R.string.empty_name), toast());
        type(v, R.id.etName, "Bea Cole");
        click(v, R.id.imgvEditEmail);
        type(v, R.id.etEmail, "");
        click(v, R.id.btnSaveSettings);
        assertEquals(app.getString(R.string.empty_email), toast());
        // Neither rejected edit changed the stored user.
        assertEquals("Ann Lee ann@example.com", user());

        click(v, R.id.settings_credit_cards);
        View c = shown().getView();
        // Dismisses the confidentiality notice on the card screen.
        press(DialogInterface.BUTTON_POSITIVE);
        // The number differs from the accepted test card only in its last digit and is refused as
        // invalid.
        addCard(c, "4242424242424241", "123", 2030);
        assertEquals(app.getString(R.string.invalid_card), toast());
        // A two-digit CVC is refused.
        addCard(c, "4242424242424242", "12", 2030);
        assertEquals(app.getString(R.string.invalid_cvc), toast());
        // An expiry in 2020 is refused.
        addCard(c, "4242424242424242", "123", 2020);
        assertEquals(app.getString(R.string.invalid_expiry_date), toast());
        // None of the rejected cards reached the server.
        assertTrue(server("customer").contains("\"data\":[]"));
    }

    @Test
    public void driverInputChecks() throws Exception {
        driver("6175550002");
        View v = openBankAccount().getWindow().getDecorView();
        for (int[] field : BANK) { // Save leaves edit mode, so Edit comes first each time
            click(v, R.id.btn_edit);
            fill(v, BANK, BANK_VALUES);
            // A field holding only a space counts as empty.
            type(v, field[0], " ");
            click(v, R.id.btnSave);
            // Save marks the blanked field's layout with an error.
            assertNotNull(error(v, field[1]));
        }
        // None of the attempts reached the server.
        assertFalse(server("users/userSessionInfo").contains("account_number"));

        View l = showNoEntryFragment(new FragmentDriversLicense());
        click(l, R.id.btn_edit);
        // Each licence field is emptied in turn with the others filled (see checkEmpty).
        checkEmpty(l, LICENCE, "D1234567", "Dan Diaz", "MA", "1/5/1990", "1/5/2030");
        fill(l, LICENCE, "D1234567", "Dan", "MA", "1/5/1990", "1/5/2030");
        click(l, R.id.btn_save);
        // A one-word contractor name is refused with its own error even when every field is
        // filled.
        assertEquals(app.getString(R.string.enter_contractor_name), String.valueOf(error(l, R.id.til_contractor_name)));

        View i = showNoEntryFragment(new FragmentInsurance());
        click(i, R.id.btn_edit);
        checkEmpty(i, INSURANCE, "Safe Co", "P-42", "1/1/2025", "1/1/2030");
        // Neither the licence nor the insurance reached the server.
        assertFalse(server("users/userSessionInfo").contains("licence_number") || server("users/userSessionInfo").contains("insurance"));
    }

    /** Each field left empty in turn, the others filled: Save marks that field and sends nothing. */
    private void checkEmpty(View v, int[][] fields, String... values) {
        for (int[] field : fields) {
            fill(v, fields, values);
            // The field is emptied here, while the bank loop uses a single space.
            type(v, field[0], "");
            click(v, R.id.btn_save);
            assertNotNull(error(v, field[1]));
            DialogFragment picker = (DialogFragment) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
            if (picker != null) picker.dismiss(); // a date field with the error gets the focus, which opens its picker
        }
    }
}
