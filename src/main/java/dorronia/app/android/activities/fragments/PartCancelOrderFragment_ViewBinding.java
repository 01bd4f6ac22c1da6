/*
 * Connects PartCancelOrderFragment's button fields to views found under a source view and routes
 * their clicks to the fragment, then undoes both in unbind.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class PartCancelOrderFragment_ViewBinding implements Unbinder {
  private PartCancelOrderFragment target;

  private View view2131230846;

  private View view2131230861;

  @UiThread
  public PartCancelOrderFragment_ViewBinding(final PartCancelOrderFragment target, View source) {
    this.target = target;

    View view;
    // The cancel button is required: Utils.findRequiredView throws with the quoted description if
    // the layout lacks it.
    view = Utils.findRequiredView(source, R.id.cancel_order_btn, "field 'cancelBtn' and method 'cancelOrder'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_order_btn, "field 'cancelBtn'", Button.class);
    view2131230846 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling the fragment's
    // cancelOrder(View).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelOrder(p0);
      }
    });
    // The change-address view is optional, so a plain lookup is used and a listener is attached
    // only when it exists; the field may stay null.
    view = source.findViewById(R.id.change_address_btn);
    target.changeAddressButton = view;
    if (view != null) {
      view2131230861 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.changeAddressClicked();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PartCancelOrderFragment target = this.target;
    // A second unbind fails fast instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.changeAddressButton = null;

    // Listeners are detached so the views no longer hold a reference back to the fragment.
    view2131230846.setOnClickListener(null);
    view2131230846 = null;
    if (view2131230861 != null) {
      view2131230861.setOnClickListener(null);
      view2131230861 = null;
    }
  }
}
