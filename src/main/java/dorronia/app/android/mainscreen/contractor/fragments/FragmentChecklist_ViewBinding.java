/*
 * Connects a FragmentChecklist to its inflated layout. The constructor looks up each required view
 * by id, stores it in the fragment's field and routes clicks on the root view to
 * onCheckListSelected; unbind reverses all of it.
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

import dorronia.app.android.R;

public class FragmentChecklist_ViewBinding implements Unbinder {
    private FragmentChecklist target;

    private View viewSource;

    @UiThread
    public FragmentChecklist_ViewBinding(final FragmentChecklist target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type, so the layout must contain all five of these views.
        target.customerName = Utils.findRequiredViewAsType(source, R.id.ao_customer_name, "field 'customerName'", TextView.class);
        target.customerAddress = Utils.findRequiredViewAsType(source, R.id.ao_customer_address, "field 'customerAddress'", TextView.class);
        target.bottomBtn = Utils.findRequiredViewAsType(source, R.id.btnAcceptJob, "field 'bottomBtn'", Button.class);
        target.roadLengthsContainer = Utils.findRequiredViewAsType(source, R.id.roads_container, "field 'roadLengthsContainer'", ViewGroup.class);
        target.serviceContainer = Utils.findRequiredViewAsType(source, R.id.services_container, "field 'serviceContainer'", ViewGroup.class);
        view = source;
        viewSource = view;
        // The debouncing listener drops rapid repeat clicks; clicks on the root reach
        // onCheckListSelected, which ignores views without an Integer tag.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onCheckListSelected(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentChecklist target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customerName = null;
        target.customerAddress = null;
        target.bottomBtn = null;
        target.roadLengthsContainer = null;
        target.serviceContainer = null;

        // Detaching the listener stops the root view from calling back into the fragment after
        // unbinding.
        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
