/*
 * Shows the signed-in user's orders in two lists, current and completed, with a spinner that picks
 * which list is visible. Subclasses supply the layout, the row styling and the request that
 * fetches orders (executeGetOrders). onGetOrderResponse sorts the response and hands it to
 * fillOrders, which builds one OrderItem row per order. The loaded list is kept in orders, saved
 * to the instance-state bundle when non-empty and read back in onCreateView, so a recreated
 * fragment rebuilds its rows in onActivityCreated without a new request. Tapping a row opens a
 * finish-order, finished-info or cancelled-info screen, depending on the order's status.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.components.OrderItem;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.events.OnGetOrders;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.utils.Helper;

public abstract class FragmentMyOrdersBase extends SignedFragment
{
    public static final int TAG_NAME = R.id.nav_my_orders;
    @BindView(R.id.spinner_order)
    Spinner spinnerOrder;
    @BindView(R.id.current_tabs_holder)
    LinearLayout currentTabLayout;
    @BindView(R.id.completed_tabs_holder)
    LinearLayout completedTabsLayout;
    /**
     * The list currently shown, set by fillOrders or by restoring from the bundle; null means
     * nothing has loaded yet, which makes onActivityCreated fetch.
     */
    private List<OrderDetailsWithUser> orders;

    /**
     * Bundle key for the saved order list, written in onSaveInstanceState and read in
     * onCreateView.
     */
    public static final String ORDERS = "orders";

    public FragmentMyOrdersBase()
    {
    }

    /**
     * Layout inflated in onCreateView; it must contain spinner_order, current_tabs_holder and
     * completed_tabs_holder, because all three are required bindings.
     */
    protected abstract
    @LayoutRes
    int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Restoring here, before onActivityCreated runs, lets that method choose between refilling
        // from memory and fetching again.
        if (savedInstanceState != null)
        {
            // The cast is unchecked; the stored value is the ArrayList put in onSaveInstanceState,
            // and an absent key leaves orders null so a fetch follows.
            orders = (List<OrderDetailsWithUser>) savedInstanceState.getSerializable(ORDERS);
        }
        final View view = inflater.inflate(getLayoutId(), container, false);

        ButterKnife.bind(this, view);
        // The list index matches the spinner position, with 0 for current and 1 for completed; the
        // 1 - position arithmetic relies on there being exactly these two entries.
        final List<LinearLayout> jobTag = new ArrayList<>();
        jobTag.add(currentTabLayout);
        jobTag.add(completedTabsLayout);
        // The order of these labels fixes which list each spinner position shows.
        List<String> orderStatus = new ArrayList<>();
        orderStatus.add("Current");
        orderStatus.add("Completed");
        ArrayAdapter orderSpinnerAdapter = new ArrayAdapter(getActivity(), R.layout.part_spinner_orders, orderStatus);
        orderSpinnerAdapter.setDropDownViewResource(R.layout.part_spinner_dropdown_orders);
        spinnerOrder.setAdapter(orderSpinnerAdapter);
        spinnerOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View selectedItemView, final int position, final long id)
            {
                // Both branches make the same calls: position 0 shows index 0 (current) and hides
                // index 1, and position 1 shows index 1 (completed) and hides index 0.
                if (position == 0)
                {
                    jobTag.get(position).setVisibility(View.VISIBLE);
                    jobTag.get(1 - position).setVisibility(View.GONE);
                } else
                {
                    jobTag.get(position).setVisibility(View.VISIBLE);
                    jobTag.get(1 - position).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent)
            {
            }
        });
        return view;
    }

    public List<OrderDetailsWithUser> getOrders()
    {
        return orders;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The completed list starts hidden to match the spinner's initial position 0;
        // onItemSelected keeps the two lists in step after that.
        completedTabsLayout.setVisibility(View.GONE);

        // A null list means there was neither saved state nor an earlier load, so the loading
        // animation starts and the subclass request runs; onGetOrderResponse stops the animation.
        if (orders == null)
        {
            startAnimation(R.string.get_orders_txt);
            executeGetOrders();
        } else
        {
            fillOrders(orders);
        }
    }

    abstract void executeGetOrders();

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Only a non-empty list is saved, so an empty or null list leaves the key absent and the
        // next creation fetches again. Copying into an ArrayList gives putSerializable a
        // Serializable type, since List itself is not declared Serializable.
        if (orders != null && !orders.isEmpty())
        {
            bundle.putSerializable(ORDERS, new ArrayList<>(orders));
        }

        super.onSaveInstanceState(bundle);
    }

    /**
     * Overrides must call super, which stops the animation and renders the result. A success with
     * a body sorts and fills; a success with a null body shows the no-orders text; a failure shows
     * the error with the server message. An empty but non-null body counts as data and adds no
     * rows.
     */
    @CallSuper
    public void onGetOrderResponse(final OnGetOrders response)
    {
        stopAnimation();
        if (response.isSuccess() && response.getBody() != null)
        {
            Log.i( "HTTP_FIRE", "onGetOrderResponse " + response.getBody().size());

            // newest first, by finish date or creation date
            Collections.sort(response.getBody(), new Comparator<OrderDetailsWithUser>()
            {
                // Null orders sort first, then orders whose chosen date is null, then the rest
                // newest first. Each order's date is its finish date, or its creation date when it
                // has none. Example: A finished on day 10 and B unfinished but created on day 12,
                // so b.compareTo(a) places B before A.
                public int compare(final OrderDetailsWithUser o1, final OrderDetailsWithUser o2)
                {
                    if (o1 == null && o2 == null)
                    {
                        return 0;
                    }
                    if (o1 == null)
                    {
                        return -1;
                    }
                    if (o2 == null)
                    {
                        return 1;
                    }

                    Date a = (o1.getFinished() != null ? o1.getFinished() : o1.getCreated());
                    Date b = (o2.getFinished() != null ? o2.getFinished() : o2.getCreated());
                    if (a == null && b == null)
                    {
                        return 0;
                    }
                    if (a == null)
                    {
                        return -1;
                    }
                    if (b == null)
                    {
                        return 1;
                    }

                    // Comparing b to a, rather than a to b, reverses the natural date order and
                    // gives descending results.
                    return b.compareTo(a);
                }
            });

            fillOrders(response.getBody());
        } else if (response.isSuccess())
        {
            showText(R.string.no_orders_txt);
        } else
        {
            showError(R.string.err_getting_orders, response.getErrorMessage());
        }
    }

    abstract void onGetOrderResponseCall(final OnGetOrders response);

    /**
     * Records the list as the current one, then appends one row per order without clearing the
     * containers first. DONE and CANCELED orders go to the completed list and every other status
     * to the current list. Cancelled rows get OnCanceledItemClick; all other rows get
     * OnDoneItemClick.
     */
    private void fillOrders(final List<OrderDetailsWithUser> orders)
    {
        this.orders = orders;
        for (final OrderDetailsWithUser order : orders)
        {
            final OrderItem item = new OrderItem(getActivity());
            item.setOrderInfo(order);
            // The subclass styles each row before it is added to a container.
            styleItem(item);

            order.getAddress();

            if (OrderStatus.DONE.equals(order.getStatus()))
            {
                completedTabsLayout.addView(item);
                item.setOnClickListener(new OnDoneItemClick());
            } else if (OrderStatus.CANCELED.equals(order.getStatus()))
            {
                completedTabsLayout.addView(item);
                item.setOnClickListener(new OnCanceledItemClick());
            } else
            {
                currentTabLayout.addView(item);
                item.setOnClickListener(new OnDoneItemClick());
            }
        }
    }

    abstract void styleItem(final OrderItem item);


    /**
     * Opens FragmentMyOrdersCurrentOrderInfo and passes it the tapped order under the key
     * orderDetails.
     */
    class OnActiveItemClick implements View.OnClickListener
    {

        public OnActiveItemClick()
        {

        }

        @Override
        public void onClick(final View v)
        {
            final OrderItem item = (OrderItem) v;
            final Bundle bundle = new Bundle();
            final FragmentCurrentOrderInfo fragmentNext = new FragmentMyOrdersCurrentOrderInfo();
            bundle.putSerializable("orderDetails", item.getOrderInfo());
            fragmentNext.setArguments(bundle);
            setNextFragment(fragmentNext);
        }

    }

    /**
     * Routes a tapped row by its order's status. NEW, SCHEDULED, SUSPENDED and RESERVED open
     * FragmentFinishOrder through setNextFragment. Any other status opens the screen from
     * getInstance through Helper.replaceFragment.
     */
    class OnDoneItemClick implements View.OnClickListener
    {

        public OnDoneItemClick()
        {

        }

        @Override
        public void onClick(final View v)
        {
            final OrderItem item = (OrderItem) v;
            final Bundle bundle = new Bundle();

            // These four statuses mark an order that is still open, so it goes to the finish-order
            // screen.
            if (OrderStatus.NEW.equals(item.getOrderInfo().getStatus()) || 
                    OrderStatus.SCHEDULED.equals(item.getOrderInfo().getStatus()) || 
                    OrderStatus.SUSPENDED.equals(item.getOrderInfo().getStatus()) || 
                    OrderStatus.RESERVED.equals(item.getOrderInfo().getStatus()))
            {
                final FragmentFinishOrder fragmentFinishOrder = new FragmentFinishOrder();
                bundle.putSerializable("orderDetails", item.getOrderInfo());
                fragmentFinishOrder.setArguments(bundle);
                setNextFragment(fragmentFinishOrder);
            } else
            {
                    FragmentFinishedOrderInfo fragment = getInstance();
                    // The info screen reads the order under the key currentOrder, whereas the
                    // finish screen reads it under orderDetails.
                    bundle.putSerializable("currentOrder", item.getOrderInfo());
                    fragment.setArguments(bundle);
                    // The tag is FragmentFinishedOrderInfo's simple name even when getInstance
                    // returns the cancelled subclass.
                    Helper.replaceFragment(getFragmentManager(), fragment, FragmentFinishedOrderInfo.class.getSimpleName());
            }
        }

        /**
         * Factory step overridden by OnCanceledItemClick; the rest of onClick is shared by both
         * listeners.
         */
        @NonNull
        public FragmentFinishedOrderInfo getInstance()
        {
            return new FragmentFinishedOrderInfo();
        }
    }

    /**
     * Routes exactly like OnDoneItemClick, except that a non-open status shows
     * FragmentCancelledOrderInfo, which the return type requires to extend
     * FragmentFinishedOrderInfo.
     */
    class OnCanceledItemClick extends OnDoneItemClick
    {
        @NonNull
        @Override
        public FragmentFinishedOrderInfo getInstance()
        {
            return new FragmentCancelledOrderInfo();
        }
    }
}
