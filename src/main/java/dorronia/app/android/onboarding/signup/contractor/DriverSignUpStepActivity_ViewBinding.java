/*
 * Binds the step header view for DriverSignUpStepActivity on top of NextBtnActivity's binding;
 * unbind clears the header and fails if it is called twice.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.StepHeader;
import dorronia.app.android.onboarding.common.NextBtnActivity_ViewBinding;

public class DriverSignUpStepActivity_ViewBinding extends NextBtnActivity_ViewBinding {
  private DriverSignUpStepActivity target;

  @UiThread
  public DriverSignUpStepActivity_ViewBinding(DriverSignUpStepActivity target) {
    // The window's decor view is the root for finding the header.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverSignUpStepActivity_ViewBinding(DriverSignUpStepActivity target, View view) {
    super(target, view);

    this.target = target;

    target.stepHeader = Utils.findRequiredViewAsType(view, R.id.s_step_nu, "field 'stepHeader'", StepHeader.class);
  }

  @Override
  public void unbind() {
    DriverSignUpStepActivity target = this.target;
    // The target is nulled first, so a repeated unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepHeader = null;

    super.unbind();
  }
}
