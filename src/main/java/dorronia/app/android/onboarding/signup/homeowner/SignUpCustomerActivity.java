/*
 * Sends the homeowner's registration request, which triggers the verification SMS. The next button
 * checks the input with verifyInputs. It then reads the name, email and country id from the
 * launching intent's extras, under the same keys SignUpInfoActivity writes, starts the busy
 * animation and calls registerSendSms. The OnRegisterSendSms reply comes back through the bus to
 * onRegister and is handed to the inherited processEvent. The terms link opens
 * TermsAndConditionsActivity flagged as not a contractor.
 */
package dorronia.app.android.onboarding.signup.homeowner;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.signup.common.SignUpActivity;
import dorronia.app.android.onboarding.signup.common.TermsAndConditionsActivity;
import dorronia.app.android.services.events.OnRegisterSendSms;

public class SignUpCustomerActivity extends SignUpActivity<CustomerEnterCodeActivity> {

    public SignUpCustomerActivity() {
        super(CustomerEnterCodeActivity.class);
    }

    @Subscribe
    public void onRegister(OnRegisterSendSms event) {
        Log.i("HTTP_FIRE", "onRegister");
        processEvent(event);
    }

    @Override
    public void nextBtnClick(View v) {
        try {
            // verifyInputs reports a problem by throwing InvalidInputException, so nothing is sent
            // and that exception's message id is shown instead.
            verifyInputs();

            Bundle bundle = getIntent().getExtras();
            // With no extras on the intent, no animation starts and no request is made.
            if (bundle != null) {
                startAnimation(R.string.send_sms_txt);
                ServicesApi.getInstance().registerSendSms(bundle.getString("name")
                        , bundle.getString("email"),
                        Country.getById(bundle.getLong("country")));
            }
        } catch (InvalidInputException e) {
            showText(e.getMessageId());
        }
    }

    @Override
    public void termOfServClick(View v) {
        Intent i = new Intent(this, TermsAndConditionsActivity.class);
        // Passing false tells the terms screen it was opened from the homeowner flow.
        i.putExtra("isContractor",false);
        startActivity(i);
    }
}
