/*
 * ButterKnife binding for StepHeader. The constructor finds the title TextView and the hamburger
 * ImageView by id in a source view and stores them in the target's fields, and unbind clears those
 * fields again.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class StepHeader_ViewBinding implements Unbinder {
  private StepHeader target;

  @UiThread
  public StepHeader_ViewBinding(StepHeader target) {
    // The target view is its own source, so the ids are searched among its own descendants.
    this(target, target);
  }

  @UiThread
  public StepHeader_ViewBinding(StepHeader target, View source) {
    this.target = target;

    target.stepTitleEl = Utils.findRequiredViewAsType(source, R.id.stepTitle, "field 'stepTitleEl'", TextView.class);
    target.btnHamburger = Utils.findRequiredViewAsType(source, R.id.btn_hamburger, "field 'btnHamburger'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepHeader target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepTitleEl = null;
    target.btnHamburger = null;
  }
}
