/*
 * Connects FragmentCreateOrder's view fields and its two handlers to the inflated layout when
 * ButterKnife.bind is called, and undoes that in unbind. The constructor looks up each required
 * view by id, failing if one is absent or of the wrong type, and keeps the two views that got
 * listeners so unbind can detach them. unbind can succeed only once: it nulls every bound field of
 * the target and removes both listeners.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentCreateOrder_ViewBinding implements Unbinder {
  private FragmentCreateOrder target;

  /**
   * The two views that carry listeners are kept here so that unbind can clear those listeners
   * later.
   */
  private View placeOrderListenerView;

  private View promoCodeListenerView;

  @UiThread
  public FragmentCreateOrder_ViewBinding(final FragmentCreateOrder target, View source) {
    this.target = target;

    View view;
    target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.items_container, "field 'itemsContainer'", ViewGroup.class);
    target.saltContainer = Utils.findRequiredViewAsType(source, R.id.salt_container, "field 'saltContainer'", ViewGroup.class);
    target.servicesContainer = Utils.findRequiredViewAsType(source, R.id.services_container, "field 'servicesContainer'", ViewGroup.class);
    target.orderTypeSpinner = Utils.findRequiredViewAsType(source, R.id.order_type_spinner, "field 'orderTypeSpinner'", Spinner.class);
    target.servicesRequests = Utils.findRequiredViewAsType(source, R.id.services_requests, "field 'servicesRequests'", Spinner.class);
    // One lookup serves both the placeOrder field and the onNextClick listener.
    view = Utils.findRequiredView(source, R.id.order_txt_btn, "field 'placeOrder' and method 'onNextClick'");
    target.placeOrder = Utils.castView(view, R.id.order_txt_btn, "field 'placeOrder'", Button.class);
    placeOrderListenerView = view;
    // DebouncingOnClickListener forwards to onNextClick and drops a second click until the first
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick(v);
      }
    });
    target.promoCode = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'promoCode'", EditText.class);
    // The promo checkbox gets a checked-change listener that passes both the button and its new
    // state to onPromoShow.
    view = Utils.findRequiredView(source, R.id.promo_code_check, "field 'promoCodeCheck' and method 'onPromoShow'");
    target.promoCodeCheck = Utils.castView(view, R.id.promo_code_check, "field 'promoCodeCheck'", CheckBox.class);
    promoCodeListenerView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onPromoShow(button, checked);
      }
    });
    target.mainScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mainScroll'", ScrollView.class);
    target.edtOtherConsiderations = Utils.findRequiredViewAsType(source, R.id.edt_other_considerations, "field 'edtOtherConsiderations'", EditText.class);
    target.chkDrivewayMarked = Utils.findRequiredViewAsType(source, R.id.driveway_marked, "field 'chkDrivewayMarked'", CheckBox.class);
    target.chkWalkwayMarked = Utils.findRequiredViewAsType(source, R.id.walkway_marked, "field 'chkWalkwayMarked'", CheckBox.class);
    target.chkSidewalkMarked = Utils.findRequiredViewAsType(source, R.id.sidewalk_marked, "field 'chkSidewalkMarked'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCreateOrder target = this.target;
    // Clearing target first makes any second unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemsContainer = null;
    target.saltContainer = null;
    target.servicesContainer = null;
    target.orderTypeSpinner = null;
    target.servicesRequests = null;
    target.placeOrder = null;
    target.promoCode = null;
    target.promoCodeCheck = null;
    target.mainScroll = null;
    target.edtOtherConsiderations = null;
    target.chkDrivewayMarked = null;
    target.chkWalkwayMarked = null;
    target.chkSidewalkMarked = null;

    // Removing both listeners means the views no longer hold references to the fragment after
    // unbind.
    placeOrderListenerView.setOnClickListener(null);
    placeOrderListenerView = null;
    ((CompoundButton) promoCodeListenerView).setOnCheckedChangeListener(null);
    promoCodeListenerView = null;
  }
}
