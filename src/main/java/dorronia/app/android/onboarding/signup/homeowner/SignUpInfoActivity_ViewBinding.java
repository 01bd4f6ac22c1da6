/*
 * Binds SignUpInfoActivity's three EditTexts and their three TextInputLayouts on top of whatever
 * NextBtnActivity_ViewBinding binds, and releases them later. The parent binding runs first in the
 * constructor and last in unbind, so the base-class views are in place before these fields are set
 * and are cleared only after them. Each lookup fails if its view is missing or has the wrong type.
 */
package dorronia.app.android.onboarding.signup.homeowner;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.onboarding.common.NextBtnActivity_ViewBinding;

public class SignUpInfoActivity_ViewBinding extends NextBtnActivity_ViewBinding {
  private SignUpInfoActivity target;

  @UiThread
  public SignUpInfoActivity_ViewBinding(SignUpInfoActivity target) {
    // With no source view given, the search runs over the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpInfoActivity_ViewBinding(SignUpInfoActivity target, View source) {
    // The parent must bind first because this constructor only adds fields on top of the base
    // class's.
    super(target, source);

    this.target = target;

    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'etLastName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.tilFirstName = Utils.findRequiredViewAsType(source, R.id.til_first_name, "field 'tilFirstName'", TextInputLayout.class);
    target.tilLastName = Utils.findRequiredViewAsType(source, R.id.til_last_name, "field 'tilLastName'", TextInputLayout.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'tilEmail'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    SignUpInfoActivity target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFirstName = null;
    target.etLastName = null;
    target.etEmail = null;
    target.tilFirstName = null;
    target.tilLastName = null;
    target.tilEmail = null;

    // The parent is unbound last, after this class has cleared its own six fields.
    super.unbind();
  }
}
