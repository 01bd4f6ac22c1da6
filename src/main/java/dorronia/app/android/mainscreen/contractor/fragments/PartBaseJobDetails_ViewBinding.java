/*
 * Connects PartBaseJobDetails to its inflated layout. The constructor looks up each view by id and
 * stores it in the target's fields, then attaches debouncing click listeners that call the
 * target's handlers. unbind clears those fields and listeners again. Required views must exist or
 * the lookup throws, while optional ones may stay null. Each view given a listener is also kept in
 * a field here so unbind can detach it, and unbind works only once per binding.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import dorronia.app.android.R;
import dorronia.app.android.components.DriverInformation;

public class PartBaseJobDetails_ViewBinding implements Unbinder {
    /**
     * The bound fragment; it becomes null in unbind, which is how a second unbind is detected.
     */
    private PartBaseJobDetails target;

    /**
     * Views that carry click listeners, kept so unbind can remove them; the set-ETA one stays null
     * when the layout lacks that button.
     */
    private View view7f0a0305;
    private View view7f0a00d0;
    private View view7f0a00d1;
    private View view7f0a0312;
    private View view7f0a031e;
    private View view7f0a0210;

    /**
     * Runs on the UI thread. Required lookups throw when a view is missing or of the wrong type,
     * naming the field or method in the message; optional lookups give null.
     */
    @UiThread
    public PartBaseJobDetails_ViewBinding(final PartBaseJobDetails target, View source) {
        this.target = target;

        target.customerName = Utils.findRequiredViewAsType(source, R.id.ao_customer_name, "field 'customerName'", TextView.class);
        target.customerAddress = Utils.findRequiredViewAsType(source, R.id.ao_customer_address, "field 'customerAddress'", TextView.class);
        target.receiverName = Utils.findRequiredViewAsType(source, R.id.ao_receiver_name, "field 'receiverName'", TextView.class);
        target.receiverPhone = Utils.findRequiredViewAsType(source, R.id.ao_receiver_phone, "field 'receiverPhone'", TextView.class);
        target.contactText = Utils.findRequiredViewAsType(source, R.id.ao_contact, "field 'contactText'", TextView.class);
        target.orderType = Utils.findRequiredViewAsType(source, R.id.ao_order_type, "field 'orderType'", DriverInformation.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.ao_order_time, "field 'time'", TextView.class);
        target.day = Utils.findRequiredViewAsType(source, R.id.ao_order_day, "field 'day'", TextView.class);
        target.txtServiceTime = Utils.findRequiredViewAsType(source, R.id.txtServiceTime, "field 'txtServiceTime'", TextView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.new_order_direction_map, "field 'mMapView'", MapView.class);
        target.bottomBtn = Utils.findRequiredViewAsType(source, R.id.ao_btn, "field 'bottomBtn'", Button.class);
        target.btnAcceptJob = Utils.findRequiredView(source, R.id.btnAcceptJob, "field 'btnAcceptJob'");
        View view;
        // For views that are both fields and click targets, the same view goes into the target
        // field and the listener field, and it gets a listener that forwards to the handler.
        view = Utils.findRequiredView(source, R.id.btn_get_out, "field 'btnGetOut' and method 'getOutClicked'");
        target.btnGetOut = view;
        view7f0a0305 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getOutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_call_customer, "field 'btnCallCustomer' and method 'callCustomerClicked'");
        target.btnCallCustomer = view;
        view7f0a00d0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callCustomerClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCallCustomerBig, "field 'btnCallCustomerBig' and method 'callCustomerClicked'");
        target.btnCallCustomerBig = view;
        view7f0a00d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callCustomerClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_route, "field 'btnRoute' and method 'routeClicked'");
        target.btnRoute = view;
        view7f0a0312 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.routeClicked();
            }
        });
        target.txtReserved = Utils.findOptionalViewAsType(source, R.id.txt_reserved, "field 'txtReserved'", TextView.class);
        target.txtETA = Utils.findOptionalViewAsType(source, R.id.txt_eta, "field 'txtETA'", TextView.class);
        target.btnReserveJob = Utils.findOptionalViewAsType(source, R.id.btnReserveJob, "field 'btnReserveJob'", Button.class);
        // The set-ETA button is optional: it is looked up with a plain findViewById, cast with
        // null passed through, and given its listener only when present.
        view = source.findViewById(R.id.btn_set_eta);
        target.btnSetETA = Utils.castView(view, R.id.btn_set_eta, "field 'btnSetETA'", Button.class);
        if (view != null) {
            view7f0a031e = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onSetETAClicked(p0);
                }
            });
        }
        target.txtEstimatedEarnings = Utils.findOptionalViewAsType(source, R.id.txt_estimated_earnings, "field 'txtEstimatedEarnings'", dorronia.app.android.components.fonts.TextView.class);
        target.roadLengthsContainer = Utils.findRequiredViewAsType(source, R.id.road_lengths_container, "field 'roadLengthsContainer'", ViewGroup.class);
        target.serviceContainer = Utils.findRequiredViewAsType(source, R.id.services_container, "field 'serviceContainer'", ViewGroup.class);
        // ao_call is bound only for its click handler, with no target field, and the handler
        // receives the clicked view.
        view = Utils.findRequiredView(source, R.id.ao_call, "method 'callClick'");
        view7f0a0210 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes any later unbind throw rather than clear the fields twice.
        PartBaseJobDetails target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customerName = null;
        target.customerAddress = null;
        target.receiverName = null;
        target.receiverPhone = null;
        target.contactText = null;
        target.orderType = null;
        target.time = null;
        target.day = null;
        target.txtServiceTime = null;
        target.mMapView = null;
        target.bottomBtn = null;
        target.btnAcceptJob = null;
        target.btnGetOut = null;
        target.btnCallCustomer = null;
        target.btnCallCustomerBig = null;
        target.btnRoute = null;
        target.txtReserved = null;
        target.txtETA = null;
        target.btnReserveJob = null;
        target.btnSetETA = null;
        target.txtEstimatedEarnings = null;
        target.roadLengthsContainer = null;
        target.serviceContainer = null;

        // Removing the listeners drops their reference to the fragment; only the optional set-ETA
        // view needs a null check, because every other listener view was required.
        view7f0a0305.setOnClickListener(null);
        view7f0a0305 = null;
        view7f0a00d0.setOnClickListener(null);
        view7f0a00d0 = null;
        view7f0a00d1.setOnClickListener(null);
        view7f0a00d1 = null;
        view7f0a0312.setOnClickListener(null);
        view7f0a0312 = null;
        if (view7f0a031e != null) {
            view7f0a031e.setOnClickListener(null);
            view7f0a031e = null;
        }
        view7f0a0210.setOnClickListener(null);
        view7f0a0210 = null;
    }
}
