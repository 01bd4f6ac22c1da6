/*
 * Shows an order summary screen: the address, creation time, a status line chosen from the order's
 * status, and an ETA that appears only for a reserved order. It also offers buttons to finish,
 * cancel, unreserve, or call the contractor or support. Which optional buttons are visible depends
 * on the order status, whether the current user is a driver, and a feature flag. Order data comes
 * from the details object of the PartCancelOrderFragment superclass. Bus handlers forward cancel
 * and status events to the superclass, update the address when it changes, and handle the result
 * of unreserving.
 */
package dorronia.app.android.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.mainscreen.homeowner.ChangeAddressHelper;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.events.OnCancelOrder;
import dorronia.app.android.services.events.OnGotCancelOrderInfo;
import dorronia.app.android.services.events.OnUnreserveOrder;
import dorronia.app.android.services.ws.StatusChangedResponse;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.FeaturesConfig;
import dorronia.app.android.utils.Helper;

public class FragmentFinishOrder extends PartCancelOrderFragment {

    /**
     * The layout resource id, used both to inflate the view and as this fragment's tag name.
     */
    public static final int TAG_NAME = R.layout.fragment_order_finish;

    @BindView(R.id.finish_order_h1) TextView h1;

    @BindView(R.id.tv_order_address) TextView orderAddress;
    @BindView(R.id.tv_order_time) TextView orderTime;
    @BindView(R.id.tv_current_status) TextView currentStatus;

    @BindView(R.id.cancel_order_btn) Button cancelBtn;

    /**
     * These views are nullable because some layout variants leave them out; every use checks for
     * null first.
     */
    @Nullable @BindView(R.id.call_contractor_btn) View callContractorBtn;
    @Nullable @BindView(R.id.call_support_btn) View callSupportBtn;
    @Nullable @BindView(R.id.unreserve_btn) View unreserveButton;

    @Nullable @BindView(R.id.tv_eta) TextView tvETA;
    @Nullable @BindView(R.id.tv_eta_label) TextView tvETALabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(TAG_NAME, container, false);
        ButterKnife.bind(this, view);

        orderAddress.setText(details.getAddress());
        orderTime.setText(details.getCreatedDateDisplay());
        // getIsDriver returns a Boolean that may be null; a null value counts as not a driver.
        final Boolean isDriverFlag = UserManager.getInstance().getCurrentUser(getActivity()).getIsDriver();
        final boolean isDriver = isDriverFlag != null && isDriverFlag;

        // The ETA is shown only when the layout has both the ETA views, the order is RESERVED, and
        // an ETA string is present. Otherwise both views are hidden together.
        if (tvETA != null && tvETALabel != null) {
            if (details.getETAString() != null && details.getStatus() == OrderStatus.RESERVED) {
                tvETALabel.setVisibility(View.VISIBLE);
                tvETA.setVisibility(View.VISIBLE);
                tvETA.setText(details.getETAString());
            } else {
                tvETALabel.setVisibility(View.GONE);
                tvETA.setVisibility(View.GONE);
            }
        }

        boolean isReserved = false;
        // Reserved orders show the reserver's name when it is known and a generic text when it is
        // not. SCHEDULED and SUSPENDED orders have their own texts, and every other status uses
        // the default text.
        if (details.getStatus() == OrderStatus.RESERVED) {
            if (details.getName() != null) {
                currentStatus.setText(getString(R.string.reserved_for, details.getName()));
            } else {
                currentStatus.setText(R.string.reserved_by);
            }
            isReserved = true;
        } else if (details.getStatus() == OrderStatus.SCHEDULED) {
            currentStatus.setText(R.string.current_status_scheduled_text);
        } else if (details.getStatus() == OrderStatus.SUSPENDED) {
            currentStatus.setText(R.string.current_status_suspended_text);
        } else {
            currentStatus.setText(R.string.current_status_text);
        }

        if (callSupportBtn != null) {
            callSupportBtn.setVisibility(View.VISIBLE);
        }

        // Only a customer, not a driver, looking at a reserved order is offered a call to the
        // contractor.
        final boolean showCallContractorBtn = isReserved && !isDriver;

        if (callContractorBtn != null) {
            callContractorBtn.setVisibility(showCallContractorBtn ? View.VISIBLE : View.GONE);
        }

        // This only ever makes the button visible; in every other case its visibility is left as
        // the layout sets it.
        if ((details.getStatus() == OrderStatus.RESERVED) && FeaturesConfig.instance().isReserveJobFeatureEnabled() && unreserveButton != null) {
            unreserveButton.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @OnClick(R.id.finish_order_btn)
    public void finishOrder(View v) {
        closeFragments();
    }

    @Override
    protected String getCurrentFlowName() {
        return FragmentCreateOrder.class.getSimpleName();
    }

    @OnClick(R.id.unreserve_btn)
    @Optional
    public void unreserveClicked(View v) {
        // The animation started here runs until the OnUnreserveOrder result arrives.
        startAnimation(R.string.unreserving_order);
        ServicesApi.getInstance().unreserveOrder(details.getId());
    }

    @OnClick(R.id.call_contractor_btn)
    @Optional
    public void callContractorClicked(View v) {
        Helper.dialContractor(getActivity());
    }

    @OnClick(R.id.call_support_btn)
    @Optional
    public void callSupportClicked(View v) {
        Helper.dialSupport(getActivity());
    }

    @Subscribe
    @Override
    public void cancelOrder(OnCancelOrder event) {
        super.cancelOrder(event);
    }

    @Subscribe
    @Override
    public void onGotCancelInfo(OnGotCancelOrderInfo event) {
        super.onGotCancelInfo(event);
    }

    @Subscribe
    public void onUnreserveOrder(OnUnreserveOrder event) {
        if (event.isSuccess()) {
            final Activity activity = getActivity();
            if (activity != null && activity instanceof CustomerMainScreen) {
                ((CustomerMainScreen)activity).lastUnreservedOrderTimestamp = System.currentTimeMillis();
            }
            else if (activity != null && activity instanceof DriverMainScreen) {
                if (details != null) {
                    ((DriverMainScreen)getMainActivity()).onJobReserved(details, true);
                    Helper.closeAllFragments(getActivity());
                }
            }
        } else {
            showError(R.string.err_unreserve_ord, event.getErrorMessage());
        }
    }

    @Subscribe
    @Override
    public void orderStatusChange(StatusChangedResponse event) {
        super.orderStatusChange(event);
    }

    @Subscribe
    public void orderAddressChanged(ChangeAddressHelper.OnOrderAddressChangedEvent event) {
        orderAddress.setText(event.address);
    }
}
