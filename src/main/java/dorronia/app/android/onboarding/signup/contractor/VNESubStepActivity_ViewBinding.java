/*
 * Binds the skip button and second next button of VNESubStepActivity on top of the base image-step
 * bindings, wires skip clicks to skipSubstep, and undoes all of this in unbind.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.components.fonts.TextView;

public class VNESubStepActivity_ViewBinding extends DriverSignUpImgStep_ViewBinding {
  private VNESubStepActivity target;

  private View view2131230829;

  @UiThread
  public VNESubStepActivity_ViewBinding(VNESubStepActivity target) {
    // Without an explicit view, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VNESubStepActivity_ViewBinding(final VNESubStepActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'skipSubstep'");
    target.btnSkip = Utils.castView(view, R.id.btn_skip, "field 'btnSkip'", TextView.class);
    // The skip view is kept so unbind can detach its click listener.
    view2131230829 = view;
    // The debouncing listener drops a repeat click that follows too closely, so a double tap does
    // not run skipSubstep twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipSubstep();
      }
    });
    target.part_unsign_next_btn = Utils.findRequiredViewAsType(source, R.id.part_unsign_next_btn, "field 'part_unsign_next_btn'", Button.class);
  }

  @Override
  public void unbind() {
    VNESubStepActivity target = this.target;
    // Unbinding twice throws; this class clears its own fields before the base class clears its
    // own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSkip = null;
    target.part_unsign_next_btn = null;

    view2131230829.setOnClickListener(null);
    view2131230829 = null;

    super.unbind();
  }
}
