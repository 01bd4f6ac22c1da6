/*
 * Current-order detail screen opened from the my-orders list; its closeFragments pops a single
 * back-stack entry.
 */
package dorronia.app.android.activities.fragments;

import com.squareup.otto.Subscribe;

import dorronia.app.android.services.events.OnCancelOrder;
import dorronia.app.android.services.events.OnGotCancelOrderInfo;
import dorronia.app.android.services.ws.StatusChangedResponse;

public class FragmentMyOrdersCurrentOrderInfo extends FragmentCurrentOrderInfo
{
    @Override
    protected void closeFragments()
    {
        getFragmentManager().popBackStack();
    }

    @Subscribe
    @Override
    public void cancelOrder(OnCancelOrder response)
    {
        super.cancelOrder(response);
    }

    @Subscribe
    @Override
    public void onGotCancelInfo(OnGotCancelOrderInfo response)
    {
        super.onGotCancelInfo(response);
    }

    @Subscribe
    @Override
    public void orderStatusChange(StatusChangedResponse orders)
    {
        super.orderStatusChange(orders);
    }
}
