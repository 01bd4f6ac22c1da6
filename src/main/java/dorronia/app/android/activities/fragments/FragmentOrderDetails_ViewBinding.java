/*
 * Binds the seven view fields of FragmentOrderDetails to the inflated layout. It routes
 * apply-button clicks to onApplyOrder and accept-box changes to onAccept. The two views that carry
 * listeners are kept in view2131230788 and view2131230855, so that unbind can remove those
 * listeners after nulling the fields. The target parameter is final so the anonymous listeners can
 * call it.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.CheckBox;

public class FragmentOrderDetails_ViewBinding implements Unbinder
{
    private FragmentOrderDetails target;

    /**
     * Held so that unbind can clear the click listener on apply_order.
     */
    private View view2131230788;
    /**
     * Held so that unbind can clear the checked-change listener on cb_accept.
     */
    private View view2131230855;

    @UiThread
    public FragmentOrderDetails_ViewBinding(final FragmentOrderDetails target, View source)
    {
        this.target = target;

        View view;
        target.txtAdditionalCharges = Utils.findRequiredViewAsType(source, R.id.order_details_price, "field 'txtAdditionalCharges'", TextView.class);
        target.totalValue = Utils.findRequiredViewAsType(source, R.id.total_value, "field 'totalValue'", TextView.class);
        // Using findRequiredView and then castView, rather than findRequiredViewAsType, keeps the
        // plain View for attaching the listener while the field gets the Button type.
        view = Utils.findRequiredView(source, R.id.apply_order, "field 'btnApply' and method 'onApplyOrder'");
        target.btnApply = Utils.castView(view, R.id.apply_order, "field 'btnApply'", Button.class);
        view2131230788 = view;
        // DebouncingOnClickListener drops further clicks until it re-enables itself on a later
        // main-thread pass, which limits how often fast repeated taps reach onApplyOrder.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onApplyOrder(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_accept, "field 'cbAccept' and method 'onAccept'");
        target.cbAccept = Utils.castView(view, R.id.cb_accept, "field 'cbAccept'", CheckBox.class);
        view2131230855 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                target.onAccept(buttonView, isChecked);
            }
        });
        target.mainPriceItemsContainer = Utils.findRequiredViewAsType(source, R.id.price_items_container, "field 'mainPriceItemsContainer'", ViewGroup.class);
        target.secondaryPriceItemsContainer = Utils.findRequiredViewAsType(source, R.id.price_secondary_items_container, "field 'secondaryPriceItemsContainer'", ViewGroup.class);
        target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        FragmentOrderDetails target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtAdditionalCharges = null;
        target.totalValue = null;
        target.btnApply = null;
        target.cbAccept = null;
        target.mainPriceItemsContainer = null;
        target.secondaryPriceItemsContainer = null;
        target.divider = null;

        // The listeners are removed as well, so these views no longer call into the fragment once
        // its fields are cleared.
        view2131230788.setOnClickListener(null);
        view2131230788 = null;
        ((CompoundButton) view2131230855).setOnCheckedChangeListener(null);
        view2131230855 = null;
    }
}
