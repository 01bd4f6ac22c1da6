/*
 * Binds the view fields of Information by id under a source view, and clears them again on unbind.
 * Each lookup through Utils throws when the id is absent or the view has the wrong type, with the
 * quoted field description in the message. unbind nulls every field and may run only once: a
 * second call throws because target is already null.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class Information_ViewBinding implements Unbinder {
  private Information target;

  @UiThread
  public Information_ViewBinding(Information target) {
    // The single-argument form searches the Information itself, while Information's constructor
    // passes its inner layout as the source instead.
    this(target, target);
  }

  @UiThread
  public Information_ViewBinding(Information target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label_text, "field 'label'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.comp_inf_icon, "field 'icon'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.information_layout, "field 'container'", LinearLayout.class);
    target.stepNumber = Utils.findRequiredViewAsType(source, R.id.step_number, "field 'stepNumber'", TextView.class);
    target.vTop = Utils.findRequiredView(source, R.id.v_top_line, "field 'vTop'");
    target.vBot = Utils.findRequiredView(source, R.id.v_bot_line, "field 'vBot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Information target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.icon = null;
    target.container = null;
    target.stepNumber = null;
    target.vTop = null;
    target.vBot = null;
  }
}
