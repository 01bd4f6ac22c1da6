/*
 * Base phone sign-up screen that requires the terms checkbox to be ticked. The next button's
 * enabled state follows the checkbox. The box is pre-checked when the launching intent reports
 * that the terms were already agreed. verifyInputs rejects an unticked box with an error and
 * otherwise returns the result of setAuthPhone. The terms link opens the terms screen without
 * agree mode.
 */
package dorronia.app.android.onboarding.signup.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.common.EnterPhoneActivity;

public abstract class SignUpActivity<T extends AppCompatActivity> extends EnterPhoneActivity<T> {
    public static final String EXTRA_TERMS_AGREED = "TERMS_AGREED";

    @BindView(R.id.agree_terms_checkbock) protected CheckBox agreeCheckBox;
    @BindView(R.id.root) protected View root;

    /**
     * Passed to the terms screen, where false selects the non-contractor document.
     */
    Boolean isContractor = false;

    protected SignUpActivity(final Class<T> cls) {
        super(cls);
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsign_sign_up);

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Registered before the pre-check below, so ticking the box from the intent also
                // enables next.
                next.setEnabled(isChecked);
            }
        });

        if (getIntent() != null && getIntent().getExtras() != null) {
            boolean agreed = getIntent().getBooleanExtra(EXTRA_TERMS_AGREED, false);
            if (agreed) {
                agreeCheckBox.setChecked(true);
            }
        }
    }

    protected ServicesApi verifyInputs() {
        if (!agreeCheckBox.isChecked()) {
            // Raised before setAuthPhone is called, so an unticked box stops the phone step.
            throw new InvalidInputException(R.string.agree_terms_err);
        }

        return setAuthPhone();
    }

    @OnClick(R.id.terms_of_service)
    public void termOfServClick(View v) {
        Intent intent = new Intent(SignUpActivity.this, TermsAndConditionsActivity.class);
        intent.putExtra(TermsAndConditionsActivity.EXTRA_IS_CONTRACTOR, isContractor);
        startActivity(intent);
    }
}
