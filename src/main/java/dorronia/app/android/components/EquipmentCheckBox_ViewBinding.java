/*
 * Attaches an EquipmentCheckBox's check mark, both images, inner container and name label, found
 * by id under the source, and clears them on unbind, which may run once. The widget binds against
 * its container, and findViewById also matches the view it is called on, so the container lookup
 * returns that source view itself.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class EquipmentCheckBox_ViewBinding implements Unbinder {
  private EquipmentCheckBox target;

  @UiThread
  public EquipmentCheckBox_ViewBinding(EquipmentCheckBox target) {
    // With one argument, the widget itself is the view searched.
    this(target, target);
  }

  @UiThread
  public EquipmentCheckBox_ViewBinding(EquipmentCheckBox target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing or the view's type differs.
    target.ivCheckMark = Utils.findRequiredViewAsType(source, R.id.iv_check_mark, "field 'ivCheckMark'", ImageView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    target.ivUnselected = Utils.findRequiredViewAsType(source, R.id.iv_unselected, "field 'ivUnselected'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.txtEqName = Utils.findRequiredViewAsType(source, R.id.txt_eq_name, "field 'txtEqName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipmentCheckBox target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCheckMark = null;
    target.ivSelected = null;
    target.ivUnselected = null;
    target.container = null;
    target.txtEqName = null;
  }
}
