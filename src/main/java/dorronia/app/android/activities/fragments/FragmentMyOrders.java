/*
 * Provides the customer's own order list on the same base as FragmentMyJobs. It fetches customer
 * orders, uses the fragment_my_orders layout, and colours items differently. Its OnGetOrders
 * subscription likewise passes the event on to onGetOrderResponse.
 */
package dorronia.app.android.activities.fragments;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.OrderItem;
import dorronia.app.android.services.events.OnGetOrders;

public class FragmentMyOrders extends FragmentMyOrdersBase
{
	@Override
	void executeGetOrders()
	{
		// The result comes back as an OnGetOrders event to the subscriber below.
		ServicesApi.getInstance().getCustomerOrders();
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
		// Customer items use white text with the small-text colour for the date, read through
		// getMainActivity.
		orderItem.setTextColor(getMainActivity().getResources().getColor(R.color.colorWhite));
		orderItem.setDateColor(getMainActivity().getResources().getColor(R.color.colorSmallTxt));
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_my_orders;
	}
}
