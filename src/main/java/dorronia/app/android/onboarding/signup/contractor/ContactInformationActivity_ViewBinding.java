/*
 * Attaches the contact information screen's three input layouts and three text fields to the
 * activity, after the base step binding. `unbind` nulls the fields and then unbinds the base, and
 * it throws if called twice.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.EditText;
import dorronia.app.android.components.fonts.TextInputLayout;

public class ContactInformationActivity_ViewBinding extends DriverSignUpStepActivity_ViewBinding {
  /**
   * Null after `unbind`, which makes a repeat call throw.
   */
  private ContactInformationActivity target;

  @UiThread
  public ContactInformationActivity_ViewBinding(ContactInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactInformationActivity_ViewBinding(ContactInformationActivity target, View source) {
    super(target, source);

    this.target = target;

    // The layouts and text fields are looked up under the same root, and each lookup fails if its
    // id is missing.
    target.tilFirstName = Utils.findRequiredViewAsType(source, R.id.til_first_name, "field 'tilFirstName'", TextInputLayout.class);
    target.tilLasttName = Utils.findRequiredViewAsType(source, R.id.til_last_name, "field 'tilLasttName'", TextInputLayout.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'tilEmail'", TextInputLayout.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.s6_first_name, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.s6_last_name, "field 'etLastName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.s6_email, "field 'etEmail'", EditText.class);
  }

  @Override
  public void unbind() {
    ContactInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilFirstName = null;
    target.tilLasttName = null;
    target.tilEmail = null;
    target.etFirstName = null;
    target.etLastName = null;
    // Only field references are cleared here because this class sets no click listeners.
    target.etEmail = null;

    super.unbind();
  }
}
