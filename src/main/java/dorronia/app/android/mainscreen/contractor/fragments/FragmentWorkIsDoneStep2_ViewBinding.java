/*
 * Adds the call and next button listeners for FragmentWorkIsDoneStep2 on top of the base photo
 * binding. It keeps its own target reference and listener fields. Unbind clears only these, then
 * leaves the rest to the base unbind.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentWorkIsDoneStep2_ViewBinding extends FragmentBaseTakeJobPhotos_ViewBinding {
  private FragmentWorkIsDoneStep2 target;

  private View view2131230810;

  private View view2131230819;

  @UiThread
  public FragmentWorkIsDoneStep2_ViewBinding(final FragmentWorkIsDoneStep2 target, View source) {
    // The base binding runs first, so its views are bound before these listeners are attached.
    super(target, source);

    this.target = target;

    View view;
    // A missing btn_call_customer or btn_next makes binding throw, naming the handler in the
    // message.
    view = Utils.findRequiredView(source, R.id.btn_call_customer, "method 'onCallCustomerClicked'");
    view2131230810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallCustomerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClicked'");
    view2131230819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, before any listener or base state is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230810.setOnClickListener(null);
    view2131230810 = null;
    view2131230819.setOnClickListener(null);
    view2131230819 = null;

    // Called last, so the base binding releases its views after these listeners are gone.
    super.unbind();
  }
}
