/*
 * Connects the ao_btn button to arrivedClick on top of the base details binding. On unbind it
 * removes that listener, then lets the base binding release its views.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentSetEtaDetails_ViewBinding extends PartBaseJobDetails_ViewBinding {
  private FragmentSetEtaDetails target;

  private View view2131230773;

  @UiThread
  public FragmentSetEtaDetails_ViewBinding(final FragmentSetEtaDetails target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if ao_btn is missing, so a layout without the button fails when
    // binding.
    view = Utils.findRequiredView(source, R.id.ao_btn, "method 'arrivedClick'");
    view2131230773 = view;
    // The debouncing listener ignores a rapid second tap, so one double tap calls arrivedClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrivedClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. target is cleared before the listener and base bindings are
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230773.setOnClickListener(null);
    view2131230773 = null;

    super.unbind();
  }
}
