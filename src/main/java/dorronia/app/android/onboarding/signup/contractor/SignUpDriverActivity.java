/*
 * Collects a contractor's phone number and terms agreement, asks the API to send a registration
 * SMS, and moves on to DriverEnterCodeActivity when the SMS event reports success. A caller can
 * pass a phone number, country id and terms flag as extras. With a phone number the screen fills
 * itself in, turns invisible and submits at once. nextBtnClick and onSmsSent both use
 * getSmsCountry, so the country sent matches the one forwarded.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.signup.common.SignUpActivity;
import dorronia.app.android.onboarding.signup.common.TermsAndConditionsActivity;
import dorronia.app.android.services.events.OnRegisterSendSmsDriver;

public class SignUpDriverActivity extends SignUpActivity<DriverEnterCodeActivity> {
  /**
   * True while the screen submits itself from a passed phone number; cleared when sending fails so
   * the user can retry by hand.
   */
  private boolean autoSign = false;

  public static final String EXTRA_PHONE = "PHONE";
  public static final String EXTRA_COUNTRY_ID = "COUNTRY_ID";
  public static final String EXTRA_TERMS_AGREED = "TERMS_AGREED";

  public SignUpDriverActivity() {
    super(DriverEnterCodeActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    String phone = null;
    try {
      // the phone number is only taken on a fresh start
      if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null) {
        phone = getIntent().getStringExtra(EXTRA_PHONE);
      }
    } finally {
      // The base onCreate sits in finally so the screen is still set up even if reading the extras
      // throws.
      super.onCreate(savedInstanceState);

      if (getIntent().getBooleanExtra(EXTRA_TERMS_AGREED, false)) {
        agreeCheckBox.setChecked(true);
      }
      // After a recreation phone stays null, so the automatic submit does not repeat.
      autoSign = !TextUtils.isEmpty(phone);

      if (autoSign) {
        agreeCheckBox.setChecked(true);
        phoneInput.setText(phone);
        // Alpha 0 hides the form during the automatic submit; a failed send sets it back to 1.
        root.setAlpha(0);
        nextBtnClick(null);
      }
    }
  }

  @Subscribe
  public void onSmsSent(OnRegisterSendSmsDriver event) {
    stopAnimation();
    // In auto mode the screen closes with RESULT_OK when the SMS was sent. The success handling
    // below still runs.
    if (autoSign && event.isSuccess()) {
      setResult(Activity.RESULT_OK);
      finish();
    }

    if (event.isSuccess()) {
      Bundle bundle = new Bundle();
      // This passes the same country that was used when sending, including the USA fallback.
      bundle.putLong("country", getSmsCountry().getId());
      setBundle(bundle);
      goNextActivity();
    } else {
      autoSign = false;
      root.setAlpha(1);
      showError(R.string.err_during_sign_up, event.getErrorMessage());
    }
  }

  @Override
  public void nextBtnClick(View v) {
    try {
      // verifyInputs throws InvalidInputException on bad input, and then no SMS is sent, no
      // animation starts and the exception's message id is shown.
      verifyInputs().registerSendSmsDriver(getUnformattedPhoneNumber(), getSmsCountry());
      startAnimation(R.string.send_sms_txt);
    } catch (InvalidInputException e) {
      showText(e.getMessageId());
    }
  }

  @Override
  public void termOfServClick(View v) {
    Intent intent = new Intent(this, TermsAndConditionsActivity.class);
    intent.putExtra("isContractor", true);
    startActivity(intent);
  }

  /**
   * The country the SMS is sent for: a missing or unknown country is sent as USA.
   */
  private Country getSmsCountry() {
    Country country = Country.getById(getCountryId());
    return country == Country.UNKNOWN ? Country.USA : country;
  }

  private long getCountryId() {
    Intent intent = getIntent();
    if (intent == null) {
      return Country.UNKNOWN.getId();
    }

    Bundle bundle = intent.getExtras();
    if (bundle == null) {
      return Country.UNKNOWN.getId();
    }

    // A missing intent, missing extras or missing key each give the UNKNOWN id, which
    // getSmsCountry then turns into USA.
    return bundle.getLong(EXTRA_COUNTRY_ID, Country.UNKNOWN.getId());
  }
}
