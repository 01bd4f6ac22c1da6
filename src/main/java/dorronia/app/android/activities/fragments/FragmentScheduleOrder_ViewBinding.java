/*
 * Connects FragmentScheduleOrder's picker and title fields to the layout and sends clicks on the
 * confirm button to btnSetEta.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.DateTimePicker;
import dorronia.app.android.components.fonts.TextView;

public class FragmentScheduleOrder_ViewBinding implements Unbinder {
  private FragmentScheduleOrder target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View setEtaView;

  @UiThread
  public FragmentScheduleOrder_ViewBinding(final FragmentScheduleOrder target, View source) {
    this.target = target;

    View view;
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", DateTimePicker.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.ao_customer_name, "field 'txtTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSetEta, "method 'btnSetEta'");
    setEtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSetEta(p0);
      }
    });
  }

  /**
   * Works only once, because a second call throws. It nulls the target's fields and removes the
   * confirm listener, so the view stops pointing at the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    FragmentScheduleOrder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePicker = null;
    target.txtTitle = null;

    setEtaView.setOnClickListener(null);
    setEtaView = null;
  }
}
