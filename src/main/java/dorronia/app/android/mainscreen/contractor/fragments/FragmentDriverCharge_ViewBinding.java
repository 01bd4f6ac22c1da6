/*
 * Connects a FragmentDriverCharge to its layout. The constructor stores the required views in the
 * fragment's fields and wires the close and charge buttons to finishThisFragment and chargeOrder
 * through debouncing listeners. It keeps those two button views so unbind can detach them, and a
 * missing or mistyped view makes its lookup throw.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.Rate;

public class FragmentDriverCharge_ViewBinding implements Unbinder {
  private FragmentDriverCharge target;

  /**
   * Close button view, kept only so unbind can remove its listener.
   */
  private View view2131230878;

  /**
   * Charge button view; the fragment has no field for it, so it is held here just for unbind.
   */
  private View view2131230867;

  @UiThread
  public FragmentDriverCharge_ViewBinding(final FragmentDriverCharge target, View source) {
    this.target = target;

    View view;
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate_customer, "field 'rate'", Rate.class);
    // The close button is looked up once and used both as the closeBtn field and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.close_driver, "field 'closeBtn' and method 'finishThisFragment'");
    target.closeBtn = Utils.castView(view, R.id.close_driver, "field 'closeBtn'", Button.class);
    view2131230878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.finishThisFragment(p0);
      }
    });
    target.closeBtnHolder = Utils.findRequiredViewAsType(source, R.id.close_driver_holder, "field 'closeBtnHolder'", CardView.class);
    target.youGet = Utils.findRequiredViewAsType(source, R.id.you_get_price, "field 'youGet'", TextView.class);
    target.pendingMoney = Utils.findRequiredViewAsType(source, R.id.peding_money, "field 'pendingMoney'", TextView.class);
    // charge_order_driver must exist in the layout even though the fragment keeps no reference to
    // it.
    view = Utils.findRequiredView(source, R.id.charge_order_driver, "method 'chargeOrder'");
    view2131230867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.chargeOrder(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDriverCharge target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rate = null;
    target.closeBtn = null;
    target.closeBtnHolder = null;
    target.youGet = null;
    target.pendingMoney = null;

    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230867.setOnClickListener(null);
    view2131230867 = null;
  }
}
