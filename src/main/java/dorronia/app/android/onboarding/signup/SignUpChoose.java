/*
 * Lets the user choose driver or customer sign-up, shows the terms screen in agree mode, and after
 * that screen returns RESULT_OK opens the matching phone entry screen. The choice is stored in
 * isContractor by each click handler before the terms screen starts. It is saved across recreation
 * because onActivityResult reads it only after the terms screen returns. The country id from this
 * screen's own intent is forwarded to the next screen, falling back to the unknown country's id.
 */
package dorronia.app.android.onboarding.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.common.BusAppCompatActivity;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.signup.common.SignUpActivity;
import dorronia.app.android.onboarding.signup.common.TermsAndConditionsActivity;
import dorronia.app.android.onboarding.signup.contractor.SignUpDriverActivity;
import dorronia.app.android.onboarding.signup.homeowner.SignUpInfoActivity;

public class SignUpChoose extends BusAppCompatActivity {
    public static final String EXTRA_COUNTRY_ID = "COUNTRY_ID";
    private static final String KEY_IS_CONTRACTOR = "IS_CONTRACTOR";
    /**
     * Request code for the terms screen; onActivityResult acts only on results carrying this code.
     */
    private static final int RQ_CODE = 27;

    private boolean isContractor;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsigned_sign_up_choose);

        // Restores the choice so that a result arriving after recreation still opens the right
        // screen; with no saved state the default false means customer.
        if (savedInstanceState != null) {
            isContractor = savedInstanceState.getBoolean(KEY_IS_CONTRACTOR, false);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_CONTRACTOR, isContractor);
    }

    @OnClick(R.id.go_signup_driver)
    public void proceedAsDriver(View view) {
        isContractor = true;
        launchTermsAndConditions(true);
    }

    @OnClick(R.id.go_signup_customer)
    public void proceedAsCustomer(View view) {
        isContractor = false;
        launchTermsAndConditions(false);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RQ_CODE:
                // Any other result, such as backing out of the terms screen, leaves the user on
                // this screen.
                if (resultCode == RESULT_OK) {
                    if (isContractor) {
                        launchEnterPhoneForDriver();
                    } else {
                        launchEnterPhoneForCustomer();
                    }
                }
                break;
        }
    }

    private void launchTermsAndConditions(boolean isContractor) {
        Intent i = new Intent(SignUpChoose.this, TermsAndConditionsActivity.class);
        i.putExtra(TermsAndConditionsActivity.EXTRA_IS_CONTRACTOR, isContractor);
        i.putExtra(TermsAndConditionsActivity.EXTRA_AGREE_MODE, true);
        startActivityForResult(i, RQ_CODE);
    }

    private void launchEnterPhoneForDriver() {
        Intent intent = new Intent(SignUpChoose.this, SignUpDriverActivity.class);
        intent.putExtra(EXTRA_COUNTRY_ID, getCountryId());
        // Terms were already accepted on the terms screen, so the sign-up screen pre-checks its
        // agreement box.
        intent.putExtra(SignUpActivity.EXTRA_TERMS_AGREED, true);
        startActivity(intent);
    }

    private void launchEnterPhoneForCustomer() {
        Intent intent = new Intent(SignUpChoose.this, SignUpInfoActivity.class);
        intent.putExtra(EXTRA_COUNTRY_ID, getCountryId());
        intent.putExtra(SignUpActivity.EXTRA_TERMS_AGREED, true);
        startActivity(intent);
    }

    /**
     * Returns the incoming country id, or the unknown country's id when there is no intent, no
     * extras, or no value under the key.
     */
    private long getCountryId() {
        Intent intent = getIntent();
        if (intent == null) {

            return Country.UNKNOWN.getId();
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {

            return Country.UNKNOWN.getId();
        }

        return extras.getLong(EXTRA_COUNTRY_ID, Country.UNKNOWN.getId());
    }
}
