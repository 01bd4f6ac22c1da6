/*
 * Step 2 of contractor signup collects first name, last name and email. On create it fills the
 * fields from the stored step 2 data. On Next it checks the fields in order, shows the first error
 * it finds, and otherwise sends the three values to the API. The reply arrives through the
 * Otto-annotated `onRegisterStep`, which stores its body back as step 2. A separate EventBus
 * subscription, active from `onStart` to `onStop`, shows onboarding completion alerts.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

import butterknife.BindView;

import com.squareup.otto.Subscribe;

import org.greenrobot.eventbus.EventBus;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.EditText;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.model.OnboardingCompletionEvent;
import dorronia.app.android.onboarding.signup.contractor.models.ContactInformationDetails;
import dorronia.app.android.onboarding.signup.contractor.responses.ContactInformationResponse;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.DorroNiaTextUtils;

public class ContactInformationActivity extends DriverSignUpStepActivity<ContactInformationDetails, ContactInformationResponse> {

  @BindView(R.id.til_first_name)
  TextInputLayout tilFirstName;
  @BindView(R.id.til_last_name)
  TextInputLayout tilLasttName;
  @BindView(R.id.til_email)
  TextInputLayout tilEmail;
  @BindView(R.id.s6_first_name)
  EditText etFirstName;
  @BindView(R.id.s6_last_name)
  EditText etLastName;
  @BindView(R.id.s6_email)
  EditText etEmail;

  @Override
  public Integer getStepNumber() {
    // Step 2 matches the `registerDriverStep2` request and the `getStep2` and `setStep2` storage
    // used below.
    return 2;
  }

  @Override
  public Integer getSubStepNumber() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.unsign_driver_contact_info);
    ContactInformationDetails data = getStepInfoDetails();
    // No stored step 2 data leaves the fields as laid out. Null values become empty text.
    if (data != null) {
      etFirstName.setText(DorroNiaTextUtils.getEmptyStringIfNull(data.getFirstname()));
      etLastName.setText(DorroNiaTextUtils.getEmptyStringIfNull(data.getLastname()));
      etEmail.setText(DorroNiaTextUtils.getEmptyStringIfNull(data.getEmail()));
    }
    prepareTextInputLayout(tilFirstName);
    prepareTextInputLayout(tilLasttName);
    prepareTextInputLayout(tilEmail);
  }

  @Override
  public void nextBtnClick(View v) {
    // Values are not trimmed, so input made only of spaces counts as non-empty and reaches the
    // email pattern check.
    final String firstName = etFirstName.getText().toString();
    final String lastName = etLastName.getText().toString();
    final String email = etEmail.getText().toString();
    // Only one error is shown at a time. For example, an empty first name together with a bad
    // email reports only the first name.
    if (firstName.isEmpty()) {
      showTextInputLayoutError(tilFirstName, R.string.enter_missing_field, getString(R.string.first_name).toLowerCase());
      return;
    }
    if (lastName.isEmpty()) {
      showTextInputLayoutError(tilLasttName, R.string.enter_missing_field, getString(R.string.last_name).toLowerCase());
      return;
    }
    if (email.isEmpty()) {
      showTextInputLayoutError(tilEmail, R.string.enter_missing_field, getString(R.string.email).toLowerCase());
      return;
    }
    // The format check runs only after the email is known to be non-empty.
    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      showTextInputLayoutError(tilEmail, R.string.invalid_email);
      return;
    }
    // The progress animation starts before the request. The outcome is delivered later to
    // `onRegisterStep`.
    startAnimation(R.string.uploading_driver_step_2);
    ServicesApi.getInstance().registerDriverStep2(
        firstName,
        lastName,
        email);
  }

  @Override
  @Subscribe
  public void onRegisterStep(ContactInformationResponse event) {
    // The response body is saved as step 2 only when `processEvent` returns true.
    if (processEvent(event)) {
      ServicesApi.getInstance().getOnBoardSteps().setStep2(event.getBody());
    }
  }

  @Override
  public ContactInformationDetails getStepInfoDetails() {
    return ServicesApi.getInstance().getOnBoardSteps().getStep2();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Subscribes only while the activity is started, so completion alerts appear only on a visible
    // screen.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @org.greenrobot.eventbus.Subscribe
  public void OnOnboardingTimerDone(OnboardingCompletionEvent event) {
    if (event != null) {
      Helper.buildAlertOk(event.getTitle(), event.getMessage(),
          new Helper.TwoBtnListener() {
            @Override
            public void yesClick() {
            }
          }, this);
    }
  }
}
