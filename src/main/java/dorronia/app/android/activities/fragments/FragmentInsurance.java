/*
 * Lets the signed-in user view and edit their insurance company, policy number, effective date and
 * expiration date. When the view is created, the inputs are disabled and the record is requested
 * through ServicesApi. The reply comes back as an OnGetUserInsurance event, which fills the
 * fields, or shows an error and leaves the screen. Edit toggles the inputs, and Cancel restores
 * the loaded values. Save requires all four fields to be non-empty, sends them, and waits for
 * OnSaveUserInsurance. Both date fields share one DatePickerDialog, and pickingEffectiveDate says
 * which field gets the chosen date.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.components.fonts.EditText;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.components.fonts.TextView;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.services.events.OnGetUserInsurance;
import dorronia.app.android.services.events.OnSaveUserInsurance;
import dorronia.app.android.services.http.UserSessionInfo;
import dorronia.app.android.utils.DorroNiaTextUtils;
import dorronia.app.android.utils.UiUtils;

public class FragmentInsurance extends SignedFragment implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_edit)
    TextView btn_edit;
    @BindView(R.id.til_insurance_company)
    TextInputLayout tilInsuranceCompany;
    @BindView(R.id.et_insurance_company)
    EditText etInsuranceCompany;
    @BindView(R.id.til_policy_number)
    TextInputLayout tilPolicyNumber;
    @BindView(R.id.et_policy_number)
    EditText etPolicyNumber;
    @BindView(R.id.til_effective_date)
    TextInputLayout tilEffectiveDate;
    @BindView(R.id.et_effective_date)
    EditText etEffectiveDate;
    @BindView(R.id.til_expiration_date)
    TextInputLayout tilExpirationDate;
    @BindView(R.id.et_expiration_date)
    EditText etExpirationDate;

    /**
     * Built once per view and shared by both date fields.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Set just before the dialog is shown and read in onDateSet to choose the target field.
     */
    private boolean pickingEffectiveDate;
    /**
     * The last record loaded, used by Cancel to restore the fields; null until the load succeeds.
     */
    private UserSessionInfo userSessionInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_insurance, container, false);
        ButterKnife.bind(this, v);

        prepareTextInputLayout(tilInsuranceCompany);
        prepareTextInputLayout(tilPolicyNumber);
        prepareTextInputLayout(tilEffectiveDate);
        prepareTextInputLayout(tilExpirationDate);

        // The picker opens on today's date.
        Calendar now = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.colorEquipmentIconTint));

        // Both focus and click open the picker. The first tap on an unfocused field only gives it
        // focus, and later taps on a focused field fire the click listener.
        etEffectiveDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pickingEffectiveDate = true;
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        etEffectiveDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingEffectiveDate = true;
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        etExpirationDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pickingEffectiveDate = false;
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        etExpirationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingEffectiveDate = false;
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inputs stay disabled until the user presses Edit.
        enableUI(false);
        // The reply arrives later as an OnGetUserInsurance event handled below.
        ServicesApi.getInstance().getUserInsurance();
    }

    @Override
    public void onPause() {
        UiUtils.forceHideKeyboard(getView());
        super.onPause();
    }

    @Subscribe
    public void OnGetUserInsurance(OnGetUserInsurance result) {
        if (result.isSuccess()) {
            // Only the first record in the body is used; if it is null, the fields are left
            // unchanged.
            userSessionInfo = result.getBody().get(0);
            if (userSessionInfo != null) {
                etInsuranceCompany.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getInsuranceCompany()));
                etPolicyNumber.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getInsurancePolicyNumber()));
                etEffectiveDate.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getInsuranceEffectiveDate()));
                etExpirationDate.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getInsuranceExpirationDate()));
            }
        } else {
            showError(R.string.err_retrieve_user_data, result.getErrorMessage());
            // If loading fails, the screen is closed the same way as the back button.
            onBack(null);
        }
    }

    /**
     * btnSave's enabled state also serves as the edit-mode flag that onEdit reads.
     */
    private void enableUI(boolean enable) {
        btnSave.setEnabled(enable);
        tilInsuranceCompany.setEnabled(enable);
        tilPolicyNumber.setEnabled(enable);
        tilEffectiveDate.setEnabled(enable);
        tilExpirationDate.setEnabled(enable);
    }

    @OnClick(R.id.btn_back)
    public void onBack(View v) {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btn_edit)
    public void onEdit(View v) {
        // Flips edit mode. From disabled, it enables the inputs and labels the button "Cancel".
        // Pressing again disables them, labels it "Edit", and resets the fields from
        // userSessionInfo, which discards unsaved changes.
        enableUI(!btnSave.isEnabled());

        btn_edit.setText(btnSave.isEnabled() ? "Cancel" : "Edit");

        if (!btnSave.isEnabled() && userSessionInfo != null) {
            etInsuranceCompany.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getInsuranceCompany()));
            etPolicyNumber.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getInsurancePolicyNumber()));
            etEffectiveDate.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getInsuranceEffectiveDate()));
            etExpirationDate.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getInsuranceExpirationDate()));
        }
    }

    @OnClick(R.id.btn_save)
    public void onSave(View v) {
        String insuranceCompany = etInsuranceCompany.getText().toString();
        String policyNumber = etPolicyNumber.getText().toString();
        String effectiveDate = etEffectiveDate.getText().toString();
        String expirationDate = etExpirationDate.getText().toString();

        // Checks the fields in order (company, policy, effective, expiration) and stops at the
        // first empty one. Text made only of spaces passes the check.
        if (insuranceCompany.isEmpty()) {
            showTextInputLayoutError(tilInsuranceCompany, R.string.enter_insurance_company);
            return;
        }

        if (policyNumber.isEmpty()) {
            showTextInputLayoutError(tilPolicyNumber, R.string.enter_policy_number);
            return;
        }

        if (effectiveDate.isEmpty()) {
            showTextInputLayoutError(tilEffectiveDate, R.string.enter_effective_date);
            return;
        }

        if (expirationDate.isEmpty()) {
            showTextInputLayoutError(tilExpirationDate, R.string.enter_expiration_date);
            return;
        }

        // The loading animation is stopped in OnSaveUserInsurance.
        startAnimation(R.string.loading);
        // Dates are sent exactly as the fields show them.
        ServicesApi.getInstance().saveUserInsurance(insuranceCompany, policyNumber, effectiveDate, expirationDate);
    }

    @Subscribe
    public void OnSaveUserInsurance(OnSaveUserInsurance result) {
        // Stops the animation whether the save succeeded or failed.
        stopAnimation();

        if (result.isSuccess()) {
            showText(R.string.success_save_user_data);
            // Success closes the screen; on failure the user stays here and can retry.
            onBack(null);
        } else {
            showError(R.string.err_save_user_data, result.getErrorMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from zero, so 1 is added. For example, monthOfYear 2 and dayOfMonth 5
        // give "3/5/" plus the year, with no zero padding.
        String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;

        if (pickingEffectiveDate) {
            etEffectiveDate.setText(date);
        } else {
            etExpirationDate.setText(date);
        }
    }
}
