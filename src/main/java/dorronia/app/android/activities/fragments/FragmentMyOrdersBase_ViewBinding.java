/*
 * Connects the three view fields of FragmentMyOrdersBase to the views in an inflated layout, and
 * clears them again on unbind. The ButterKnife.bind call in onCreateView leads here, and each
 * binding can be unbound once.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentMyOrdersBase_ViewBinding implements Unbinder
{
    private FragmentMyOrdersBase target;

    @UiThread
    public FragmentMyOrdersBase_ViewBinding(FragmentMyOrdersBase target, View source)
    {
        this.target = target;

        // Each lookup throws an exception naming the field if the layout lacks the id or the view
        // has a different type.
        target.spinnerOrder = Utils.findRequiredViewAsType(source, R.id.spinner_order, "field 'spinnerOrder'", Spinner.class);
        target.currentTabLayout = Utils.findRequiredViewAsType(source, R.id.current_tabs_holder, "field 'currentTabLayout'", LinearLayout.class);
        target.completedTabsLayout = Utils.findRequiredViewAsType(source, R.id.completed_tabs_holder, "field 'completedTabsLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        FragmentMyOrdersBase target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinnerOrder = null;
        target.currentTabLayout = null;
        target.completedTabsLayout = null;
    }
}
