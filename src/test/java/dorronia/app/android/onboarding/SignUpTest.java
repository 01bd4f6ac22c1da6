/*
 * Walks the sign-up path in order: the country and role choice on the start screen, the terms page
 * in agree mode, the name and email screen, the phone screen with its terms box, the SMS code
 * screen and the promo code screen. Robolectric does not deliver activity results by itself, so
 * the helpers hand the terms screen's result back to the choice screen and then read the intent
 * the choice started. The terms tests call chooseCountry, terms and agree in that order. signUp
 * skips those screens by launching the name screen with the extras the choice passes after
 * agreement.
 */
package dorronia.app.android.onboarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import dorronia.app.android.AppDriver;
import dorronia.app.android.R;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.onboarding.signup.SignUpChoose;
import dorronia.app.android.onboarding.signup.common.TermsAndConditionsActivity;
import dorronia.app.android.onboarding.signup.contractor.SignUpDriverActivity;
import dorronia.app.android.onboarding.signup.homeowner.CustomerEnterCodeActivity;
import dorronia.app.android.onboarding.signup.homeowner.SignUpCustomerActivity;
import dorronia.app.android.onboarding.signup.homeowner.SignUpInfoActivity;
import dorronia.app.android.onboarding.signup.homeowner.SignUpPromoCodeActivity;
import dorronia.app.android.user.UserManager;

import static dorronia.app.android.AppDriver.backend;
import static dorronia.app.android.AppDriver.code;
import static dorronia.app.android.AppDriver.type;
import static dorronia.app.android.AppDriver.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms, country and role, customer sign-up and the promo code at sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends OnboardingTestBase {

    /** Sign up, USA, Homeowner, the customer terms in agree mode, Agree: the name screen for USA. */
    @Test
    public void chooseCountryAndRoleThenAgree() throws Exception {
        Activity choose = chooseCountry(R.id.btn_country_usa);
        // The homeowner role opens the customer terms from tnc2.html, and agreeing starts the name
        // screen.
        Intent info = agree(choose, terms(choose, R.id.go_signup_customer, "tnc2.html"));
        assertEquals(SignUpInfoActivity.class.getName(), info.getComponent().getClassName());
        // The USA choice is passed on as country id 1.
        assertEquals(1L, info.getLongExtra("COUNTRY_ID", 0));
        // TERMS_AGREED carries the agreement forward, and signUp shows it arriving as a
        // pre-checked terms box on the phone screen.
        assertTrue(info.getBooleanExtra("TERMS_AGREED", false));
    }

    /** Backing out of the terms stays on the choice; a Canadian contractor gets the contractor terms. */
    @Test
    public void backingOutOfTermsStaysAndContractorGetsItsTerms() throws Exception {
        Activity choose = chooseCountry(R.id.btn_country_canada);
        Activity terms = terms(choose, R.id.go_signup_driver, "tnc.html");
        // Back on the terms screen finishes it without agreeing.
        click(terms, R.id.btn_back);
        // The result is delivered by hand; on a device the framework would pass it back to the
        // choice.
        shadowOf(choose).receiveResult(terms.getIntent(), shadowOf(terms).getResultCode(), null);
        // Without agreement the choice starts nothing, so the role can be picked again.
        assertNull(AppDriver.nextStarted(choose, 0));
        Intent driver = agree(choose, terms(choose, R.id.go_signup_driver, "tnc.html"));
        assertEquals(SignUpDriverActivity.class.getName(), driver.getComponent().getClassName());
        // The Canada choice is passed on as country id 4.
        assertEquals(4L, driver.getLongExtra("COUNTRY_ID", 0));
    }

    /** Name and email, phone, SMS code: logged in on the promo code screen. */
    @Test
    public void customerSignsUp() throws Exception {
        Activity promo = signUp();
        assertEquals(SignUpPromoCodeActivity.class, promo.getClass());
        assertNotNull(UserManager.getInstance().getCurrentSessionID());
        // The backend's session check returns the name given at sign-up, which shows the account
        // was created with it.
        assertTrue(backend("GET", "/v2/users/checkSession?session_id=" + UserManager.getInstance().getCurrentSessionID()).contains("\"name\":\"Ann Lee\""));
    }

    /** Sign-up checks: empty first name, last name, email each asked for in turn; Next is off until the terms box is checked. */
    @Test
    public void nameEmailAndTermsChecks() throws Exception {
        Activity info = launch(SignUpInfoActivity.class, new Intent(app, SignUpInfoActivity.class).putExtra("COUNTRY_ID", 1L));
        String[] asked = {"Please enter your first name", "Please enter your last name", "Please enter your email"};
        int[] fields = {R.id.et_first_name, R.id.et_last_name, R.id.et_email};
        int[] layouts = {R.id.til_first_name, R.id.til_last_name, R.id.til_email};
        // At step i the fields before it are filled and field i is empty, so Next must flag
        // exactly that field. At i = 1, for example, the first name already holds "Ann" and the
        // last-name error shows. The field is then filled for the next round.
        for (int i = 0; i < 3; i++) {
            click(info, R.id.part_unsign_next_btn);
            assertEquals(asked[i], ((TextInputLayout) info.findViewById(layouts[i])).getError().toString());
            assertNull(AppDriver.nextStarted(info, 0));
            // The third field is the email and takes an address; the two name fields take "Ann".
            type(info, fields[i], i == 2 ? "ann@example.com" : "Ann");
        }
        click(info, R.id.part_unsign_next_btn);
        Activity phone = follow(info);
        assertEquals(SignUpCustomerActivity.class, phone.getClass());
        // The read uses a default of true, so getting false shows the extra was passed as false;
        // this path never went through the terms page.
        assertFalse(phone.getIntent().getBooleanExtra("TERMS_AGREED", true));
        View next = phone.findViewById(R.id.part_unsign_next_btn);
        type(phone, R.id.phone_number_edit, PHONE);
        assertFalse(((CheckBox) phone.findViewById(R.id.agree_terms_checkbock)).isChecked());
        toastWindow();
        // A tap on Next with the box unchecked asks for the terms instead of going on.
        next.performClick();
        assertEquals("Please accept the Terms of Service", toast(1000));
        click(phone, R.id.agree_terms_checkbock);
        // Checking the box enables Next, and unchecking it disables Next again.
        assertTrue(next.isEnabled());
        click(phone, R.id.agree_terms_checkbock);
        assertFalse(next.isEnabled());
    }

    /** An accepted promo code leads to the start, which opens the customer's main screen. */
    @Test
    public void promoCodeAtSignUp() throws Exception {
        Activity promo = signUp();
        // The test backend accepts WELCOME10.
        type(promo, R.id.et_promo, "WELCOME10");
        click(promo, R.id.part_unsign_next_btn);
        Activity main = follow(promo);
        assertEquals(MainScreen.class, main.getClass());
        // After the promo step, the start screen routes the new customer to the customer main
        // screen.
        assertEquals(CustomerMainScreen.class.getName(), nextScreen(main));
    }

    /** Promo code checks: a rejected code shows the server's message; an empty code asks first; skip goes on. */
    @Test
    public void promoCodeChecks() throws Exception {
        Activity promo = signUp();
        type(promo, R.id.et_promo, "NOPE");
        toastWindow();
        click(promo, R.id.part_unsign_next_btn);
        // The server's reason is shown after the app's prefix, and the user stays on the promo
        // screen.
        assertEquals("Promo code error: Promo code NOPE is not valid", toast(5000));
        assertNull(AppDriver.nextStarted(promo, 0));

        // A code made only of a space counts as empty and brings up a confirmation.
        type(promo, R.id.et_promo, " ");
        click(promo, R.id.part_unsign_next_btn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Continue without a promo code?", shadowOf(ask).getMessage().toString());
        // The negative answer keeps the user on the promo screen.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertNull(AppDriver.nextStarted(promo, 0));
        click(promo, R.id.part_unsign_next_btn);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming goes on to the start screen; the wait allows up to 5 seconds for it to be
        // started.
        assertEquals(MainScreen.class.getName(), AppDriver.nextStarted(promo, 5000).getComponent().getClassName());

        type(promo, R.id.et_promo, "NOPE");
        // Checking skip clears the typed code, so Next goes on even though a rejected code had
        // been entered.
        click(promo, R.id.chk_skip_promo);
        assertEquals("", ((android.widget.TextView) promo.findViewById(R.id.et_promo)).getText().toString());
        click(promo, R.id.part_unsign_next_btn);
        assertEquals(MainScreen.class.getName(), AppDriver.nextStarted(promo, 5000).getComponent().getClassName());
    }

    /** Start, Sign up, a country: the role choice for that country. */
    private Activity chooseCountry(int country) throws Exception {
        MainScreen main = start();
        click(main, R.id.go_singup_screen_btn);
        // Tapping Sign up reveals the country buttons on the same screen.
        assertTrue(main.findViewById(R.id.country_container).isShown());
        click(main, country);
        Activity choose = follow(main);
        assertEquals(SignUpChoose.class, choose.getClass());
        return choose;
    }

    /** Taps the role: the terms open in agree mode with that asset, and the web engine reports the page loaded. */
    private Activity terms(Activity choose, int role, String asset) throws Exception {
        click(choose, role);
        Activity terms = follow(choose);
        // The terms are opened in agree mode, which is what brings the Agree controls that agree()
        // checks.
        assertTrue(terms.getIntent().getBooleanExtra(TermsAndConditionsActivity.EXTRA_AGREE_MODE, false));
        WebView view = terms.findViewById(R.id.wv_tnc);
        try (InputStream in = app.getAssets().open(asset)) {
            // The HTML loaded into the web view must equal the asset file with its carriage
            // returns removed, so the file's line endings cannot cause a mismatch.
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", ""), shadowOf(view).getLastLoadData().data);
        }
        // Robolectric's web view calls no client callbacks, so the page-finished callback is
        // invoked by hand. The screen's response to this callback is what later lets Agree appear.
        shadowOf(view).getWebViewClient().onPageFinished(view, null);
        return terms;
    }

    /** Agree shows once the page's end is on screen; its RESULT_OK makes the choice open the next screen. */
    private Intent agree(Activity choose, Activity terms) {
        // The agree area is visible as soon as the page has finished, but the button inside it can
        // appear later, hence the wait below.
        assertTrue(terms.findViewById(R.id.agree_container).isShown());
        assertTrue(AppDriver.waitUntil(() -> terms.findViewById(R.id.btn_agree).isShown(), 5000));
        click(terms, R.id.btn_agree);
        // Agree finishes the terms screen with its result.
        assertTrue(terms.isFinishing());
        // Once the choice receives that result, it starts the role's screen, and that intent is
        // returned.
        shadowOf(choose).receiveResult(terms.getIntent(), shadowOf(terms).getResultCode(), null);
        return shadowOf(choose).getNextStartedActivity();
    }

    /** The sign-up path: name screen (as the choice opens it), phone screen, code screen; returns the promo screen. */
    private Activity signUp() throws Exception {
        // Launched with the extras the choice passes after agreement, so this path skips the
        // country, role and terms screens.
        Activity info = launch(SignUpInfoActivity.class, new Intent(app, SignUpInfoActivity.class)
                .putExtra("COUNTRY_ID", 1L).putExtra("TERMS_AGREED", true));
        type(info, R.id.et_first_name, "Ann");
        type(info, R.id.et_last_name, "Lee");
        type(info, R.id.et_email, "ann@example.com");
        click(info, R.id.part_unsign_next_btn);
        Activity phone = follow(info);
        // TERMS_AGREED true arrives here as a pre-checked terms box.
        assertTrue(((CheckBox) phone.findViewById(R.id.agree_terms_checkbock)).isChecked());
        type(phone, R.id.phone_number_edit, PHONE);
        click(phone, R.id.part_unsign_next_btn);
        Activity code = follow(phone);
        assertEquals(CustomerEnterCodeActivity.class, code.getClass());
        // Typing the code the backend issued for the phone submits it, and the screen it starts is
        // returned as the promo screen.
        typeCode(code, code(PHONE));
        return follow(code);
    }
}
