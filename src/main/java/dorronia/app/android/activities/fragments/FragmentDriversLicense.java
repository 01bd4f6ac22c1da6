/*
 * Shows the signed-in user's driver's license details, lets the user edit them, and sends them to
 * the server. onViewCreated locks the form and asks ServicesApi for the user's data; the
 * OnGetUserInsurance handler fills the fields and keeps the record in userSessionInfo. onEdit
 * toggles edit mode and restores the saved record on cancel. onSave checks the fields in order,
 * then starts the save, and the OnSaveUserInsurance handler reports the result. A single date
 * picker serves both date fields: isDateOfBirth is set before each show() so onDateSet knows which
 * field to fill.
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

public class FragmentDriversLicense extends SignedFragment implements DatePickerDialog.OnDateSetListener{

    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_edit)
    TextView btn_edit;

    @BindView(R.id.til_license_number)
    TextInputLayout tilLicenseNumber;
    @BindView(R.id.et_license_number)
    EditText etLicenseNumber;

    @BindView(R.id.til_contractor_name)
    TextInputLayout tilContractorName;
    @BindView(R.id.et_contractor_name)
    EditText etContractorName;

    @BindView(R.id.til_license_state)
    TextInputLayout tilLicenseState;
    @BindView(R.id.et_license_state)
    EditText etLicenseState;

    @BindView(R.id.til_date_of_birth)
    TextInputLayout tilDateOfBirth;
    @BindView(R.id.et_date_of_birth)
    EditText etDateOfBirth;

    @BindView(R.id.til_expiration_date)
    TextInputLayout tilExpirationDate;
    @BindView(R.id.et_expiration_date)
    EditText etExpirationDate;

    /**
     * One dialog shared by both date fields; it is built in onCreateView and starts on today's
     * date.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Set by the date fields' listeners just before the dialog opens, and read in onDateSet to
     * choose the field that gets the picked date.
     */
    private boolean isDateOfBirth;

    /**
     * The last record loaded from the server; onEdit uses it to restore the fields when editing is
     * cancelled, and it stays null until a successful load.
     */
    private UserSessionInfo userSessionInfo;

    public FragmentDriversLicense() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drivers_license, container, false);
        ButterKnife.bind(this,view);

        prepareTextInputLayout(tilLicenseNumber);
        prepareTextInputLayout(tilContractorName);
        prepareTextInputLayout(tilLicenseState);
        prepareTextInputLayout(tilDateOfBirth);
        prepareTextInputLayout(tilExpirationDate);

        Calendar now = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.colorEquipmentIconTint));

        // Listening for both focus and click is needed because a tap on an unfocused EditText only
        // gives it focus and does not fire a click, while later taps on the focused field fire
        // only a click.
        etDateOfBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    isDateOfBirth = true;
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        etDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDateOfBirth = true;
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        etExpirationDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    isDateOfBirth = false;
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        etExpirationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDateOfBirth = false;
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The form starts read-only and stays that way until the Edit button is pressed.
        enableUI(false);
        ServicesApi.getInstance().getUserInsurance();
    }

    @Override
    public void onPause() {
        // Hides the keyboard while the view still exists, before the fragment goes into the paused
        // state.
        UiUtils.forceHideKeyboard(getView());
        super.onPause();
    }

    @Subscribe
    public void OnGetUserInsurance(OnGetUserInsurance insurance) {
        if (insurance.isSuccess()) {
            userSessionInfo = insurance.getBody().get(0);

            if(userSessionInfo != null) {
                etLicenseNumber.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getLicenceNumber()));
                // Shows the first and last name joined by one space, which is the shape onSave
                // later splits back into two names.
                etContractorName.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getFirstName() + " " +
                        userSessionInfo.getLastName()));
                etLicenseState.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getLicenceState()));
                etDateOfBirth.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getDateOfBirth()));
                etExpirationDate.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getLicenceExpireDate()));
            }
        } else {
            // If loading fails, the screen shows the error and closes, so no empty form is left to
            // edit.
            showError(R.string.err_retrieve_user_data, insurance.getErrorMessage());
            onBack(null);
        }
    }

    /**
     * Switches the save button and every TextInputLayout wrapper together, so the save button is
     * enabled exactly when the form is in edit mode.
     */
    private void enableUI(boolean b){
        btnSave.setEnabled(b);

        tilLicenseNumber.setEnabled(b);
        tilContractorName.setEnabled(b);
        tilLicenseState.setEnabled(b);
        tilDateOfBirth.setEnabled(b);
        tilExpirationDate.setEnabled(b);
    }

    @OnClick(R.id.btn_back)
    public void onBack(View v) {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btn_edit)
    public void onEdit(View v) {
        // Flips edit mode. The button label is then read from the new state: "Cancel" while
        // editing, "Edit" otherwise.
        enableUI(!btnSave.isEnabled());
        btn_edit.setText(btnSave.isEnabled() ? "Cancel" : "Edit");

        // Leaving edit mode throws away unsaved changes by writing the last loaded values back
        // into the fields.
        if(!btnSave.isEnabled() && userSessionInfo != null) {
            etLicenseNumber.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getLicenceNumber()));
            etContractorName.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getFirstName() + " " +
                    userSessionInfo.getLastName()));
            etLicenseState.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getLicenceState()));
            etDateOfBirth.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getDateOfBirth()));
            etExpirationDate.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getLicenceExpireDate()));
        }
    }

    @OnClick(R.id.btn_save)
    public void onSave(View v) {
        String licenseNumber = etLicenseNumber.getText().toString();
        String contractorName = etContractorName.getText().toString();
        String licenseState = etLicenseState.getText().toString();
        String dateOfBirth = etDateOfBirth.getText().toString();
        String expirationDate  = etExpirationDate.getText().toString();

        // Fields are checked in form order, and only the first failure is flagged before
        // returning, so at most one error shows at a time.
        if(licenseNumber.isEmpty()) {
            showTextInputLayoutError(tilLicenseNumber, R.string.enter_license_number);
            return;
        }

        // The name must split on spaces into at least two parts. For example, "Ann" gives one part
        // and is rejected, while "Ann Lee" gives two parts and passes.
        if(contractorName.isEmpty() || contractorName.split(" ").length < 2) {
            showTextInputLayoutError(tilContractorName, R.string.enter_contractor_name);
            return;
        }

        if(licenseState.isEmpty()) {
            showTextInputLayoutError(tilLicenseState, R.string.enter_license_state);
            return;
        }

        if(dateOfBirth.isEmpty()) {
            showTextInputLayoutError(tilDateOfBirth, R.string.enter_date_of_birth);
            return;
        }

        if(expirationDate.isEmpty()) {
            showTextInputLayoutError(tilExpirationDate, R.string.enter_expiration_date);
            return;
        }

        // The first word is the first name, and everything after the first name and its space is
        // the last name. For example, "Ann Marie Lee" gives first name "Ann" and last name "Marie
        // Lee". Note that split treats its argument as a regular expression.
        String firstName = contractorName.split(" ")[0];
        String lastName = contractorName.split(firstName + " ")[1];

        // The loading animation started here is stopped in OnSaveUserInsurance.
        startAnimation(R.string.loading);
        ServicesApi.getInstance().saveUserDriversLicense(licenseNumber, firstName, lastName, licenseState, dateOfBirth, expirationDate);
    }

    @Subscribe
    public void OnSaveUserInsurance(OnSaveUserInsurance insurance) {
        stopAnimation();

        if(insurance.isSuccess()){
            showText(R.string.success_save_user_data);
            //after update insurance go back
            onBack(null);
        }else{
            showError(R.string.err_save_user_data, insurance.getErrorMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int i, int i1, int i2) {
        // Adds one to the zero-based month and formats the date as month/day/year, without zero
        // padding. For example, a month index of 2 and day 9 gives "3/9/" followed by the year.
        final String monthIntToString = (i1 + 1) + "/" + i2 + "/" + i;

        if(isDateOfBirth) {
            etDateOfBirth.setText(monthIntToString);
        }else{
            etExpirationDate.setText(monthIntToString);
        }
    }
}
