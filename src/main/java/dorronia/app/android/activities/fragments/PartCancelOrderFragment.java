/*
 * Abstract base for order screens that shows or hides a cancel button and an optional
 * change-address button, depending on the order status and on whether the current user is a
 * driver, and hands cancel actions to a CancelOrderDelegate. onCreateView reads the order from the
 * arguments and builds the delegate. onViewCreated then sets both buttons' visibility from that
 * order, and onActivityCreated hides the cancel button for drivers or picks its label. Status
 * updates rerun the same visibility checks on the new order data. Subclasses must call these
 * overrides through super and return their own view.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.events.OnCancelOrder;
import dorronia.app.android.services.events.OnGotCancelOrderInfo;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.ws.StatusChangedResponse;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;

public abstract class PartCancelOrderFragment extends SignedFragment {

    @BindView(R.id.cancel_order_btn)
    Button cancelBtn;
    @Nullable
    @BindView(R.id.change_address_btn)
    View changeAddressButton;

    /**
     * Order read from the "orderDetails" argument in onCreateView; the later lifecycle callbacks
     * and the delegate rely on it being non-null.
     */
    protected OrderDetailsWithUser details;

    private CancelOrderDelegate cancelOrderDelegate;


    @CallSuper
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        details = (OrderDetailsWithUser) getArguments().getSerializable("orderDetails");

        // A missing order argument is a caller error; throwing here stops the fragment before the
        // delegate or the visibility checks could see a null order.
        if (details == null) {
            throw new IllegalArgumentException();
        }

        // Init CancelOrderDelegate:
        cancelOrderDelegate = new CancelOrderDelegate(this, details);

        // Returns no view of its own; overriding subclasses must call this first and then inflate
        // and return the real layout.
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handleOrderDetails(details);
    }

    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Boolean userIsDriver = UserManager.getInstance().getCurrentUser(getActivity()).getIsDriver();

        // Drivers can't cancel; otherwise label the button by order kind:
        if (userIsDriver != null && userIsDriver) {
            cancelBtn.setVisibility(View.GONE);

        } else {
            // Visibility was already set in onViewCreated; this only chooses the text. A SCHEDULED
            // order gets the subscription label and every other status gets the plain cancel
            // label.
            if (OrderStatus.SCHEDULED.equals(details.getStatus())) {
                cancelBtn.setText(R.string.cancel_subscr);

            } else {
                cancelBtn.setText(R.string.cancel_order_btn_txt);
            }
        }
    }

    /**
     * Recomputes both buttons from the order in the response; the details field keeps the order
     * read at creation.
     */
    public void orderStatusChange(StatusChangedResponse response) {
        OrderDetailsWithUser order = response.getData();
        handleOrderDetails(order);
    }

    /**
     * Forwards to the delegate built in onCreateView, so it must not run before that callback.
     */
    public void cancelOrder(OnCancelOrder event) {
        cancelOrderDelegate.onCancel(event);
    }

    public void onGotCancelInfo(OnGotCancelOrderInfo event) {
        cancelOrderDelegate.onGotCancelInfo(event);
    }

    @OnClick(R.id.change_address_btn)
    @Optional
    public void changeAddressClicked() {
        // Only a CustomerMainScreen host can open the location picker; any other host makes the
        // click do nothing.
        if (getActivity() != null && getActivity() instanceof CustomerMainScreen) {
            ((CustomerMainScreen) getActivity()).openLocationCompleter(null);
        }
    }

    @OnClick(R.id.cancel_order_btn)
    public void cancelOrder(View view) {
        cancelOrderDelegate.cancelOrder();
    }

    private void handleOrderDetails(OrderDetailsWithUser order) {
        this.handleCancelVisibility(order);
        this.handleChangeAddressVisibility(order);
    }

    private void handleCancelVisibility(OrderDetailsWithUser order) {
        // Returns without change on a null order or while the button is not bound.
        if (order == null || cancelBtn == null) {
            return;
        }
        OrderStatus status = order.getStatus();
        Boolean userIsDriver = UserManager.getInstance().getCurrentUser(getActivity()).getIsDriver();
        // The button is visible only for non-drivers (a null flag counts as non-driver) whose
        // order is SCHEDULED, NEW, ACCEPTED, SUSPENDED or RESERVED. Any other status hides it.
        if ((userIsDriver == null || !userIsDriver) && (status == OrderStatus.SCHEDULED || status == OrderStatus.NEW || status == OrderStatus.ACCEPTED
                || status == OrderStatus.SUSPENDED || status == OrderStatus.RESERVED)) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
    }

    private void handleChangeAddressVisibility(OrderDetailsWithUser order) {
        // The change-address view is optional, so a layout without it skips this check entirely.
        if (changeAddressButton == null || order == null) {
            return;
        }

        Boolean userIsDriver = UserManager.getInstance().getCurrentUser(getActivity()).getIsDriver();
        // Unlike the cancel check, a null driver flag hides this button. It shows only for a user
        // known not to be a driver whose order passes canHomeownerChangeAddress.
        if (userIsDriver != null && !userIsDriver &&
                CustomerMainScreen.canHomeownerChangeAddress(order)) {

            changeAddressButton.setVisibility(View.VISIBLE);
        } else {
            changeAddressButton.setVisibility(View.GONE);
        }
    }

    protected void closeFragments() {
        Helper.closeAllFragments(getActivity());
    }

}
