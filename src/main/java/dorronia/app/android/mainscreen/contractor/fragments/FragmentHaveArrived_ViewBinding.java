/*
 * Adds click wiring for the next, call-customer and get-out buttons of FragmentHaveArrived on top
 * of the photo-screen binding. Each button view is kept so unbind can remove its listener.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentHaveArrived_ViewBinding extends FragmentBaseTakeJobPhotos_ViewBinding {
  private FragmentHaveArrived target;

  private View view2131230819;

  private View view2131230810;

  private View view2131230817;

  @UiThread
  public FragmentHaveArrived_ViewBinding(final FragmentHaveArrived target, View source) {
    // The superclass binding runs first, with the same target and source.
    super(target, source);

    this.target = target;

    View view;
    // These buttons only forward clicks, so each view must exist in the layout but is not stored
    // on the fragment.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClicked'");
    view2131230819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call_customer, "method 'onCallCustomerClicked'");
    view2131230810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onCallCustomerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_out, "method 'getOutClicked'");
    view2131230817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.getOutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call; this class's state is cleared before super.unbind releases the
    // superclass bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view2131230819.setOnClickListener(null);
    view2131230819 = null;
    view2131230810.setOnClickListener(null);
    view2131230810 = null;
    view2131230817.setOnClickListener(null);
    view2131230817 = null;

    super.unbind();
  }
}
