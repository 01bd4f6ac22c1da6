/*
 * Adds FragmentChargeNot's one click binding, ao_btn to arrivedClick, on top of the parent
 * job-details bindings. The view is required, so binding fails if the layout lacks it. unbind
 * removes that listener before calling the parent's unbind, and throws if called a second time.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentChargeNot_ViewBinding extends PartBaseJobDetails_ViewBinding {
  private FragmentChargeNot target;

  private View aoBtnView;

  @UiThread
  public FragmentChargeNot_ViewBinding(final FragmentChargeNot target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ao_btn, "method 'arrivedClick'");
    aoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrivedClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    aoBtnView.setOnClickListener(null);
    aoBtnView = null;

    super.unbind();
  }
}
