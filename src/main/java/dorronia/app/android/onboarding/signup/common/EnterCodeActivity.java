/*
 * Base screen for entering a four-digit code. While the activity exists it keeps an SMS receiver
 * registered, and it asks for SMS permissions on creation. Pressing next and the code control
 * reporting that it has finished both go through nextBtnClick. That method checks the length and
 * then passes the code to onSmsMatch. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package dorronia.app.android.onboarding.signup.common;

import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.components.CodeNumber;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.onboarding.common.NextBtnActivity;
import dorronia.app.android.utils.FourDigitsMatcher;
import dorronia.app.android.utils.OnSmsMatch;
import dorronia.app.android.utils.PermissionUtils;
import dorronia.app.android.utils.SmsMatcher;

public abstract class EnterCodeActivity<T extends AppCompatActivity> extends NextBtnActivity<T> implements OnSmsMatch, CodeNumber.OnFinish {

    @BindView(R.id.unsign_code_edit) CodeNumber code;
    @BindView(R.id.resend_code_btn) Button resendBtn;
    @BindView(R.id.enter_code_err) protected TextView errorText;
    /**
     * Built with this activity as its callback. It is registered in onCreate and unregistered in
     * onDestroy, so those two calls must stay paired.
     */
    private final SmsMatcher smsMatcher = new FourDigitsMatcher(this);

    protected EnterCodeActivity(Class<T> cls) {
        super(cls);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsigned_enter_code);
        code.setOnFinishListener(this);
        registerReceiver(smsMatcher, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        PermissionUtils.askSmsPermissions(this, PermissionUtils.SMS_PERMISSION_CODE);

        String btnText = getString(R.string.continue_registration);
        // Applies the material font from character index 9 through the end of the button text.
        next.applyMaterialFontToText(btnText, 9, btnText.length());
    }

    @Override public void nextBtnClick(View v) {
        try {
            String entered = code.getText();
            // Input with fewer than four characters, such as "123", raises an error that is shown
            // as the four_digits message. Longer input is not rejected here.
            if (entered.length() < 4) {
                throw new InvalidInputException(R.string.four_digits);
            }

            onSmsMatch(entered);
        } catch (InvalidInputException inputException) {
            showText(inputException.getMessageId());
        }
    }

    // onFinish() of Code ctrl
    @Override public void onFinish(String value) {
        // Passes null as the view; nextBtnClick reads the code from the control and never uses its
        // argument.
        nextBtnClick(null);
    }

    @Override protected void onDestroy() {
        // Clears the listener and unregisters the receiver before the base class tears down.
        code.setOnFinishListener(null);
        unregisterReceiver(smsMatcher);
        super.onDestroy();
    }
}
