/*
 * Final optional step of homeowner sign-up, where the user either enters a promo code or ticks a
 * skip box. A ticked box, an empty code confirmed in an alert, or a successful OnPromoCodeResponse
 * each clear the back stack and open MainScreen. A non-empty code is trimmed and sent with
 * sendPromoCode; a failed reply shows error_promo followed by the server's message. The box and
 * the field are kept exclusive: typing unticks the box, and ticking it empties the field.
 * disableCallbacks stops that emptying from unticking the box again.
 */
package dorronia.app.android.onboarding.signup.homeowner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.CheckBox;
import dorronia.app.android.components.fonts.EditText;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.onboarding.common.NextBtnActivity;
import dorronia.app.android.services.events.OnPromoCodeResponse;
import dorronia.app.android.utils.Helper;

public class SignUpPromoCodeActivity extends NextBtnActivity<SignUpGreetings> {

    @BindView(R.id.et_promo)
    EditText edtPromo;
    @BindView(R.id.chk_skip_promo)
    CheckBox chkSkipPromo;
    @BindView(R.id.part_unsign_next_btn)
    View btnNext;

    /**
     * Set to true only while updatePromoText is changing the text, so the watcher can tell its own
     * edits apart from typing.
     */
    private boolean disableCallbacks = false;

    public SignUpPromoCodeActivity() {
        super(SignUpGreetings.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsign_signup_promo);

        edtPromo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Without the flag check, clearing the field in updatePromoText would land here
                // and untick the box the user had just ticked.
                if (chkSkipPromo.isChecked() && !disableCallbacks)
                    chkSkipPromo.setChecked(false);
            }
        });
    }

    @Override
    public void nextBtnClick(View v) {
        // A ticked box goes to MainScreen without sending anything, whatever the field holds.
        if (chkSkipPromo.isChecked()) {
            goToMainScreen();
        } else {
            // Surrounding spaces are dropped: "  SAVE10 " is sent as "SAVE10", and a field of only
            // spaces counts as empty and brings up the alert.
            String promo = edtPromo.getText().toString().trim();
            if (promo.isEmpty())
                Helper.buildAlert(getString(R.string.promo_ask)
                        , R.string.yes, R.string.cancel, new Helper.TwoBtnListener() {
                            @Override
                            public void yesClick() {
                                goToMainScreen();
                            }
                        }, this);
            else
                sendPromo(promo);
        }
    }

    @OnClick(R.id.chk_skip_promo)
    void onPromoChecked() {
        // A CheckBox toggles itself before its click listener runs, so the field is cleared only
        // when this click ticked the box.
        if (chkSkipPromo.isChecked())
            updatePromoText("");
    }

    private void sendPromo(String promo) {
        ServicesApi.getInstance().sendPromoCode(promo);
    }

    private void updatePromoText(String promo) {
        // setText notifies TextWatchers before it returns, so the flag has to be raised around the
        // call, not after it.
        disableCallbacks = true;
        edtPromo.setText(promo);
        disableCallbacks = false;
    }

    @Subscribe
    public void onPromoCodeResponse(OnPromoCodeResponse event) {
        if (event.isSuccess())
            goToMainScreen();
        else
            showError(getString(R.string.error_promo) + event.getErrorMessage());
    }

    private void goToMainScreen() {
        clearHistoryAndStartActivity(MainScreen.class);
    }
}
