/*
 * Extends the parent's bindings for FragmentCurrentOrderInfo. The constructor looks up each
 * required view by id, casts where a specific type is needed, and wires the two call views to
 * debounced click handlers. Those two views are kept in view2131230841 and view2131230839 so
 * unbind can detach their listeners. unbind clears every field it set, then lets the parent clear
 * its own.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentCurrentOrderInfo_ViewBinding extends PartCancelOrderFragment_ViewBinding {
  private FragmentCurrentOrderInfo target;

  private View view2131230841;
  private View view2131230839;

  @UiThread
  public FragmentCurrentOrderInfo_ViewBinding(final FragmentCurrentOrderInfo target, View source) {
    // The parent binds its fields first, on the same source view.
    super(target, source);

    this.target = target;

    View view;
    target.h1Text = Utils.findRequiredViewAsType(source, R.id.current_ord_h1, "field 'h1Text'", TextView.class);
    target.h2Text = Utils.findRequiredViewAsType(source, R.id.current_ord_h2, "field 'h2Text'", TextView.class);
    target.h3Text = Utils.findRequiredViewAsType(source, R.id.current_ord_h3, "field 'h3Text'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.current_ord_time, "field 'time'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.current_ord_price, "field 'price'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.current_ord_date, "field 'date'", TextView.class);
    // One lookup serves both the field and the click method, so the failure description names
    // both.
    view = Utils.findRequiredView(source, R.id.call_service_provider, "field 'callServiceProviderBtn' and method 'callServiceProvider'");
    target.callServiceProviderBtn = Utils.castView(view, R.id.call_service_provider, "field 'callServiceProviderBtn'", Button.class);
    // Stored so unbind can remove the listener that is set next.
    view2131230841 = view;
    // Forwards clicks to callServiceProvider; the debouncing listener drops repeat clicks that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callServiceProvider(p0);
      }
    });
    target.orderDetailsLocation = Utils.findRequiredViewAsType(source, R.id.order_details_location, "field 'orderDetailsLocation'", TextView.class);
    target.profileImg = Utils.findRequiredViewAsType(source, R.id.ord_profile_img, "field 'profileImg'", ImageView.class);
    target.vehicleImg = Utils.findRequiredViewAsType(source, R.id.ord_vehicle_img, "field 'vehicleImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.call_contractor, "field 'callContractor' and method 'callContractor'");
    // call_contractor is bound as a plain View, so no cast is needed.
    target.callContractor = view;
    view2131230839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callContractor(p0);
      }
    });
    target.detailsContainer = Utils.findRequiredViewAsType(source, R.id.details_container, "field 'detailsContainer'", ViewGroup.class);
    target.roadLengthsContainer = Utils.findRequiredViewAsType(source, R.id.road_lengths_container, "field 'roadLengthsContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FragmentCurrentOrderInfo target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.h1Text = null;
    target.h2Text = null;
    target.h3Text = null;
    target.time = null;
    target.price = null;
    target.date = null;
    target.callServiceProviderBtn = null;
    target.orderDetailsLocation = null;
    target.profileImg = null;
    target.vehicleImg = null;
    target.callContractor = null;
    target.detailsContainer = null;
    target.roadLengthsContainer = null;

    // Listeners are detached so the views no longer reach the fragment through their click
    // callbacks.
    view2131230841.setOnClickListener(null);
    view2131230841 = null;
    view2131230839.setOnClickListener(null);
    view2131230839 = null;

    // The parent's unbind runs last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
