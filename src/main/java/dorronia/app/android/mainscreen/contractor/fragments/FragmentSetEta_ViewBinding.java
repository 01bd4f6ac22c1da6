/*
 * Fills timePicker and txtEtaHint from the inflated view and routes taps on btnSetEta to the
 * fragment's btnSetEta. Unbind clears those fields and the listener. It implements Unbinder
 * directly, so there is no base binding to call. Both fields are usable only between binding and
 * unbinding.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.DateTimePicker;

public class FragmentSetEta_ViewBinding implements Unbinder {
  private FragmentSetEta target;

  private View view2131230806;

  @UiThread
  public FragmentSetEta_ViewBinding(final FragmentSetEta target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has another type, so a wrong layout
    // fails here rather than in onCreateView.
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", DateTimePicker.class);
    target.txtEtaHint = Utils.findRequiredViewAsType(source, R.id.txt_hint, "field 'txtEtaHint'", TextView.class);
    // The listener's view is kept in a field so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.btnSetEta, "method 'btnSetEta'");
    view2131230806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSetEta(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be cleared first, so a repeat call throws, while the views are
    // still cleared through the copy.
    FragmentSetEta target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment must not touch timePicker or txtEtaHint.
    target.timePicker = null;
    target.txtEtaHint = null;

    view2131230806.setOnClickListener(null);
    view2131230806 = null;
  }
}
