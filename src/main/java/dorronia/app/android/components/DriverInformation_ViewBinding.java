/*
 * Attaches a DriverInformation's icon, label and value views, found by id under the source view,
 * and clears them on unbind. DriverInformation binds against its inflated row, so the lookups run
 * under that row.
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

public class DriverInformation_ViewBinding implements Unbinder {
  private DriverInformation target;

  @UiThread
  public DriverInformation_ViewBinding(DriverInformation target) {
    // With one argument, the widget itself is the view searched.
    this(target, target);
  }

  @UiThread
  public DriverInformation_ViewBinding(DriverInformation target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing or the view has another
    // type.
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.labelTxt = Utils.findRequiredViewAsType(source, R.id.comp_driver_ident, "field 'labelTxt'", TextView.class);
    target.valueTxt = Utils.findRequiredViewAsType(source, R.id.comp_driver_value, "field 'valueTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverInformation target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.labelTxt = null;
    target.valueTxt = null;
  }
}
