/*
 * Binds FragmentOrderStripe's card list and payment text by id, requiring each view to exist with
 * its type. Clicks on the charge button reach onApplyOrder through a debouncing listener. unbind
 * clears the fields and the listener, and a second unbind throws.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.CardHelper;

public class FragmentOrderStripe_ViewBinding implements Unbinder {
  private FragmentOrderStripe target;

  /**
   * Charge button, kept only so unbind can detach its listener.
   */
  private View view2131230866;

  @UiThread
  public FragmentOrderStripe_ViewBinding(final FragmentOrderStripe target, View source) {
    this.target = target;

    View view;
    target.cardHelper = Utils.findRequiredViewAsType(source, R.id.card_list, "field 'cardHelper'", CardHelper.class);
    target.addPaymentTxt = Utils.findRequiredViewAsType(source, R.id.add_payment_txt, "field 'addPaymentTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.charge_order, "method 'onApplyOrder'");
    view2131230866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyOrder(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentOrderStripe target = this.target;
    // target is nulled on the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardHelper = null;
    target.addPaymentTxt = null;

    view2131230866.setOnClickListener(null);
    view2131230866 = null;
  }
}
