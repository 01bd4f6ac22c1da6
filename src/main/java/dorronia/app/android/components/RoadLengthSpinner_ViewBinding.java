/*
 * Butter Knife binding for RoadLengthSpinner: it finds the title TextView and the values Spinner
 * by id, sets them on the spinner's fields, and nulls them again on unbind.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class RoadLengthSpinner_ViewBinding implements Unbinder {
  private RoadLengthSpinner target;

  @UiThread
  public RoadLengthSpinner_ViewBinding(RoadLengthSpinner target) {
    // The spinner is both the target and the view searched, since its child views live inside it.
    this(target, target);
  }

  @UiThread
  public RoadLengthSpinner_ViewBinding(RoadLengthSpinner target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.spinnerValues = Utils.findRequiredViewAsType(source, R.id.spinner_values, "field 'spinnerValues'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoadLengthSpinner target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.spinnerValues = null;
  }
}
