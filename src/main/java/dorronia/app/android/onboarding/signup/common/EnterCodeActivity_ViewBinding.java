/*
 * Binds the code input, resend button and error text of an EnterCodeActivity after the parent
 * binding has bound its own views. Unbind clears these fields before delegating to the parent.
 * Each view is required, so a missing id fails during construction.
 */
package dorronia.app.android.onboarding.signup.common;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.CodeNumber;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.onboarding.common.NextBtnActivity_ViewBinding;

public class EnterCodeActivity_ViewBinding extends NextBtnActivity_ViewBinding {
  private EnterCodeActivity target;

  @UiThread
  public EnterCodeActivity_ViewBinding(EnterCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterCodeActivity_ViewBinding(EnterCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.code = Utils.findRequiredViewAsType(source, R.id.unsign_code_edit, "field 'code'", CodeNumber.class);
    target.resendBtn = Utils.findRequiredViewAsType(source, R.id.resend_code_btn, "field 'resendBtn'", Button.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.enter_code_err, "field 'errorText'", TextView.class);
  }

  @Override
  public void unbind() {
    EnterCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind throw above.
    this.target = null;

    target.code = null;
    target.resendBtn = null;
    target.errorText = null;

    // The parent unbind runs last, after this level's fields have been cleared.
    super.unbind();
  }
}
