/*
 * Collects the homeowner's first name, last name and email and packs them, together with a country
 * id, into a Bundle for the next screen. The fields are checked in order, and the first empty one
 * gets an inline error on its TextInputLayout and ends the handler, so only one error shows per
 * tap. The country id and an earlier terms-agreed flag come from the launching intent's extras,
 * with Country.UNKNOWN as the fallback country. The bundle is stored with setBundle before
 * goNextActivity is called.
 */
package dorronia.app.android.onboarding.signup.homeowner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.common.NextBtnActivity;

public class SignUpInfoActivity extends NextBtnActivity<SignUpCustomerActivity> {

    /**
     * Extra keys a caller uses to preselect the country and to say whether the terms were already
     * accepted.
     */
    public static final String EXTRA_COUNTRY_ID = "COUNTRY_ID";
    public static final String EXTRA_TERMS_AGREED = "TERMS_AGREED";

    @BindView(R.id.et_first_name)
    EditText etFirstName;
    @BindView(R.id.et_last_name)
    EditText etLastName;
    @BindView(R.id.et_email)
    EditText etEmail;

    @BindView(R.id.til_first_name)
    TextInputLayout tilFirstName;
    @BindView(R.id.til_last_name)
    TextInputLayout tilLastName;
    @BindView(R.id.til_email)
    TextInputLayout tilEmail;

    public SignUpInfoActivity() {
        super(SignUpCustomerActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsign_signup_info);

        prepareTextInputLayout(tilFirstName);
        prepareTextInputLayout(tilLastName);
        prepareTextInputLayout(tilEmail);
    }


    @Override
    public void nextBtnClick(View v) {
        // isEmpty does not trim, so a field holding only spaces passes this check.
        if (etFirstName.getText().toString().isEmpty()) {
            showTextInputLayoutError(tilFirstName, R.string.enter_ur_name);
            return;
        }

        if (etLastName.getText().toString().isEmpty()) {
            showTextInputLayoutError(tilLastName, R.string.enter_ur_lastname);
            return;
        }

        if (etEmail.getText().toString().isEmpty()) {
            showTextInputLayoutError(tilEmail, R.string.enter_ur_email);
            return;
        }

        Bundle bundle = new Bundle();
        // The two names are joined with one space: "Ann" and "Lee" are stored as "Ann Lee".
        bundle.putString("name", etFirstName.getText().toString() + " " +
                etLastName.getText().toString());
        bundle.putString("email", etEmail.getText().toString());
        // The Bundle keys "name", "email" and "country" are the ones SignUpCustomerActivity reads
        // back.
        bundle.putBoolean("isContractor",false);
        bundle.putLong("country", getCountryId());

        // if terms has already agreed, send it to SignUpCustomerActivity
        if (getIntent() != null && getIntent().getExtras() != null)
            bundle.putBoolean(EXTRA_TERMS_AGREED,
                    getIntent().getBooleanExtra(EXTRA_TERMS_AGREED, false));

        setBundle(bundle);
        goNextActivity();
    }

    /**
     * Three cases give Country.UNKNOWN's id: no intent, no extras, or extras without
     * EXTRA_COUNTRY_ID. Only a stored long is returned as it stands.
     */
    private long getCountryId() {
        Intent i = getIntent();

        if (i == null)
            return Country.UNKNOWN.getId();

        Bundle extras = i.getExtras();

        if (extras == null)
            return Country.UNKNOWN.getId();

        return extras.getLong(EXTRA_COUNTRY_ID, Country.UNKNOWN.getId());
    }
}
