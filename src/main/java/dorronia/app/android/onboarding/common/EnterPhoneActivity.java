/*
 * Handles the phone-number step of onboarding: it reformats the field as the user types, prefills
 * it, and stores the digits-only number in the ServicesApi singleton. A number already held by
 * ServicesApi takes precedence for prefill; only when there is none, and Helper.isPhone is true,
 * is the line number read from TelephonyManager. Reading the line number first checks the
 * read-phone-state permission, and if it is missing, resumes from onRequestPermissionsResult. The
 * request code decides whether the read number may overwrite text already in the field.
 */
package dorronia.app.android.onboarding.common;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.PermissionUtils;

public abstract class EnterPhoneActivity<T extends AppCompatActivity> extends NextBtnActivity<T> {

    /**
     * Request code for read phone state.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * Equals 201; marks a permission request whose follow-up read may replace a number the user
     * already typed.
     */
    public static final int REQUEST_CODE_FORCE = REQUEST_CODE + 1;
    @BindView(R.id.phone_number_edit)
    protected EditText phoneInput;

    protected EnterPhoneActivity(Class<T> nextActivity) {
        super(nextActivity);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // phoneInput is dereferenced right after this call, so it must already be bound when the
        // parent's setContentView returns.
        super.setContentView(layoutResID);
        phoneInput.addTextChangedListener(new TextWatcher() {

            private int previousSize;
            private boolean mSelfChange;

            @Override
            public synchronized void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length before the edit so afterTextChanged can tell a deletion from
                // an insertion.
                previousSize = phoneInput.getText().length();
            }

            @Override
            public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public synchronized void afterTextChanged(Editable e) {

                // The flag stops the watcher from reformatting its own replace and insert calls,
                // which fire this callback again. Skipping edits that shrink the text lets
                // backspace remove a bracket, space or dash without it being added back at once.
                if (mSelfChange || previousSize > e.length()) {
                    return;
                }

                mSelfChange = true;
                // Strips everything but digits and then rebuilds the mask. For example,
                // "5551234567" becomes "(5551234567", then "(555)1234567", then "(555) 1234567",
                // and finally "(555) 123-4567". Three digits or fewer are left unformatted.
                SpannableStringBuilder spanText = new SpannableStringBuilder(e.toString()
                        .replaceAll("[^0-9]", ""));
                e.replace(0, e.length(), spanText);
                if (e.length() > 3) {
                    if (e.charAt(0) != '(') {
                        e.insert(0, "(");
                    }
                    if (e.length() > 4) {
                        if (e.charAt(4) != ')') {
                            e.insert(4, ")");
                        }
                        if (e.length() > 5 && e.charAt(5) != ' ') {
                            e.insert(5, " ");
                        }
                        if (e.length() > 9 && e.charAt(9) != '-') {
                            e.insert(9, "-");
                        }
                    }
                }

                // Cleared only after every nested callback has returned early, so the next user
                // edit is formatted again.
                mSelfChange = false;
            }
        });

        String phoneNumber = ServicesApi.getInstance().getPhoneNumber();
        boolean isPhone = Helper.isPhone(this);
        // If a stored number exists, it wins, and the cursor is moved to the end of the formatted
        // text.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            phoneInput.setText(phoneNumber);
            phoneInput.setSelection(phoneInput.length());
        } else if (isPhone) {
            readPhoneNumber(null);
        }
    }

    private void readPhoneNumber(View view) {

        // Forcing happens only when a view is passed; the call from setContentView passes null and
        // therefore never overwrites typed text.
        boolean force = view != null;
        if (PermissionUtils.isReadPhoneStateGranted(this)) {
            readPhone(force);
        } else {
            PermissionUtils.askReadPhoneState(this, force ? REQUEST_CODE_FORCE : REQUEST_CODE);
        }
    }

    protected ServicesApi setAuthPhone() throws InvalidInputException {

        // Passes digits only to the server, so "(555) 123-4567" is sent as "5551234567". An empty
        // result throws InvalidInputException carrying the prompt's string id.
        String number = getUnformattedPhoneNumber();
        if (number.isEmpty()) {
            throw new InvalidInputException(R.string.enter_phone_please);
        }

        ServicesApi servicesApi = ServicesApi.getInstance();

        servicesApi.setPhoneNumber(number);
        return servicesApi;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The call is ignored unless it is one of this class's two codes and every requested
        // permission was granted. The code that arrives carries the force flag.
        if (((requestCode == REQUEST_CODE) || (requestCode == REQUEST_CODE_FORCE))
                && PermissionUtils.isEverythingGranted(grantResults)) {
            readPhone(REQUEST_CODE_FORCE == requestCode);
        }
    }

    private void readPhone(boolean force) {

        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String number = mTelephonyManager.getLine1Number();
        // getLine1Number may return null or an empty string; either case shows an error and leaves
        // the field unchanged.
        if ((number == null) || (number.isEmpty())) {
            showError(R.string.read_phone_num_err);
            return;
        }
        // Without force, only an empty field is filled.
        if (force || phoneInput.getText().toString().isEmpty()) {
            // Numbers longer than 10 characters have a leading "+1" or "1" removed, so
            // "+15551234567" becomes "5551234567". Any other long number is dropped silently.
            if (number.length() > 10) {
                if (number.startsWith("+1")) {
                    number = number.substring(2);
                } else if (number.startsWith("1")) {
                    number = number.substring(1);
                } else {
                    return;
                }
            }
            ServicesApi.getInstance().setPhoneNumber(number);
            // Setting the text runs the formatting watcher; the cursor is then moved to the end.
            phoneInput.setText(number);
            phoneInput.setSelection(phoneInput.length());
        }
    }

    protected String getUnformattedPhoneNumber() {
        return phoneInput.getText().toString().replaceAll("[^0-9]", "");
    }
}
