/*
 * Provides the driver's job list by filling in the FragmentMyOrdersBase hooks: fetching the
 * driver's orders, choosing the layout, and colouring items. The OnGetOrders subscription is
 * declared here and passes the event on to the base class's onGetOrderResponse.
 */
package dorronia.app.android.activities.fragments;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.OrderItem;
import dorronia.app.android.services.events.OnGetOrders;

public class FragmentMyJobs extends FragmentMyOrdersBase
{
	@Override
	void executeGetOrders()
	{
		// The result comes back as an OnGetOrders event to the subscriber below.
		ServicesApi.getInstance().getDriverOrders();
	}

	@Subscribe
	@Override
	public void onGetOrderResponseCall(OnGetOrders result)
	{
		onGetOrderResponse(result);
	}

	@Override
	void styleItem(OrderItem orderItem)
	{
		// Jobs use grey text with a blue date, read from the activity's resources.
		orderItem.setTextColor(getActivity().getResources().getColor(R.color.colorGreyText));
		orderItem.setDateColor(getActivity().getResources().getColor(R.color.colorLoginBlue));
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_my_jobs;
	}
}
