/*
 * Binds FragmentFinishOrder's views on top of the parent PartCancelOrderFragment binding, which
 * the super constructor sets up first. Required views are looked up and cast. The unreserve,
 * call-support and call-contractor buttons are looked up without the required check, so they may
 * be null; the field is set either way, but a click listener is attached only when the view
 * exists. unbind clears the fields, detaches the listeners that were attached, and then lets the
 * parent binding clear its own bindings.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentFinishOrder_ViewBinding extends PartCancelOrderFragment_ViewBinding {
    /**
     * A separate target reference from the parent binding's, so each class can clear and check its
     * own.
     */
    private FragmentFinishOrder target;

    private View unreserveBtnView;
    private View callSupportBtnView;
    private View callContractorBtnView;

    private View finishOrderBtnView;

    @UiThread
    public FragmentFinishOrder_ViewBinding(final FragmentFinishOrder target, View source) {
        super(target, source);
        this.target = target;

        // cancelBtn is bound here even though the superclass binding runs first, so the subclass
        // binding sets it as well.
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_order_btn, "field 'cancelBtn'", Button.class);
        target.h1 = Utils.findRequiredViewAsType(source, R.id.finish_order_h1, "field 'h1'", TextView.class);
        target.orderAddress = Utils.findRequiredViewAsType(source, R.id.tv_order_address, "field 'orderAddress'", TextView.class);
        target.orderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'orderTime'", TextView.class);
        target.currentStatus = Utils.findRequiredViewAsType(source, R.id.tv_current_status, "field 'currentStatus'", TextView.class);
        target.tvETA = Utils.findOptionalViewAsType(source, R.id.tv_eta, "field 'tvETA'", TextView.class);
        target.tvETALabel = Utils.findOptionalViewAsType(source, R.id.tv_eta_label, "field 'tvETALabel'", TextView.class);

        View view;
        // findViewById returns null when the layout has no such view; the null is stored as is,
        // which is why the fragment checks these fields before use.
        view = source.findViewById(R.id.unreserve_btn);
        target.unreserveButton = view;
        if (view != null) {
            unreserveBtnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.unreserveClicked(p0);
                }
            });
        }
        view = source.findViewById(R.id.call_support_btn);
        target.callSupportBtn = view;
        if (view != null) {
            callSupportBtnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.callSupportClicked(p0);
                }
            });
        }
        view = source.findViewById(R.id.call_contractor_btn);
        target.callContractorBtn = view;
        if (view != null) {
            callContractorBtnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.callContractorClicked(p0);
                }
            });
        }
        // The finish button is required, so a layout without it makes this lookup throw.
        view = Utils.findRequiredView(source, R.id.finish_order_btn, "method 'finishOrder'");
        finishOrderBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishOrder(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentFinishOrder target = this.target;
        // Each binding instance may be unbound only once; a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelBtn = null;
        target.h1 = null;
        target.orderAddress = null;
        target.orderTime = null;
        target.currentStatus = null;
        target.tvETA = null;
        target.tvETALabel = null;
        target.unreserveButton = null;
        target.callSupportBtn = null;
        target.callContractorBtn = null;

        // Only listeners that were actually attached are detached, because the optional views may
        // never have been found.
        if (unreserveBtnView != null) {
            unreserveBtnView.setOnClickListener(null);
            unreserveBtnView = null;
        }
        if (callSupportBtnView != null) {
            callSupportBtnView.setOnClickListener(null);
            callSupportBtnView = null;
        }
        if (callContractorBtnView != null) {
            callContractorBtnView.setOnClickListener(null);
            callContractorBtnView = null;
        }

        finishOrderBtnView.setOnClickListener(null);
        finishOrderBtnView = null;

        // The parent binding is cleared last, after this class has released its own fields and
        // listeners.
        super.unbind();
    }
}
