/*
 * Final payment step of order creation: it shows the price and charges a card chosen or scanned
 * through CardHelper. The arguments must carry OrderDetails under ORDER_DETAILS plus a
 * CalculateOrderPriceRequest. The charge button opens a confirmation dialog. Confirming stores the
 * card id and asks the server whether a current order exists, with replies arriving as Otto
 * events. An existing order skips the charge. Otherwise a ChargeOrderRequest goes out, and
 * onPlaceOrder handles its reply. Both success paths end in finishPlaceOrderFlow, which resets the
 * fragment stack and opens FragmentFinishOrder with the resulting order.
 */
package dorronia.app.android.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.CardHelper;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.services.events.OnHasCurrentOrder;
import dorronia.app.android.services.events.OnStripeCharge;
import dorronia.app.android.services.http.CalculateOrderPriceRequest;
import dorronia.app.android.services.http.ChargeOrderRequest;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.UiUtils;

public class FragmentOrderStripe extends SignedFragment {

    @BindView(R.id.card_list)
    CardHelper cardHelper;
    @BindView(R.id.add_payment_txt)
    TextView addPaymentTxt;
    protected OrderDetails orderDetails;
    /**
     * Read from the "calc_request" argument; used as the base of the ChargeOrderRequest.
     */
    protected CalculateOrderPriceRequest calculateOrderPriceRequest;

    /**
     * Card id chosen in the confirmation dialog. It is kept here because the current-order event
     * that triggers the charge does not carry the card.
     */
    private String lastCardId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_stripe, container, false);
        ButterKnife.bind(this, v);
        orderDetails = (OrderDetails) getArguments().getSerializable(FragmentOrderForSomeone.ORDER_DETAILS);
        calculateOrderPriceRequest = (CalculateOrderPriceRequest) getArguments().getSerializable("calc_request");
        // Without order details there is no price or receiver to charge for, so creation fails
        // immediately.
        if (orderDetails == null) {
            throw new IllegalArgumentException();
        }
        addPaymentTxt.setText(getString(R.string.pay_pattern, orderDetails.getStrPriceWithDebt()));
        cardHelper.setListener (new CardHelper.CardHelperListener () {
            @Override
            public void onScanCardClick () {
                // Scanning is started with this fragment, so the scan result comes back through
                // onActivityResult.
                CardHelper.handleCardClick (FragmentOrderStripe.this);
            }
        });

        return v;
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // pass back to CardHelper in case it is on screen and needs to handle result
        if (cardHelper != null) {
            CardHelper.handleCardResponse (requestCode, data, cardHelper);
        }
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);
        // CardHelper is initialised here, after the host activity exists, instead of in
        // onCreateView.
        cardHelper.init (this);
    }

    @Override
    public void onPause() {
        UiUtils.forceHideKeyboard (cardHelper);
        super.onPause();
    }

    @OnClick(R.id.charge_order)
    public void onApplyOrder(View view) {
        try {
            // The selected card is a map read by its "id" and "last4" keys; the exception route
            // turns a missing selection into a message.
            if (cardHelper.getSelectedCardInfo() == null) {
                throw new InvalidInputException(R.string.select_card);
            }
            showConfirmDialog(cardHelper.getSelectedCardInfo().get("id"),
                    cardHelper.getSelectedCardInfo().get("last4"));
        } catch (InvalidInputException e) {
            showText(e.getMessageId());
        }
    }

    private void showConfirmDialog(final String cardId, String cardLastFour) {
        Helper.buildAlert(getString(R.string.confirm_pay_pattern, orderDetails
                .getStrPriceWithDebt(), cardLastFour), new Helper.TwoBtnListener () {
            @Override
            public void yesClick() {
                // The animation keeps running through the current-order check and the charge;
                // onHasCurrentOrder or onPlaceOrder stops it.
                startAnimation(R.string.creating_order_txt);
                lastCardId = cardId;
                // The charge is not sent yet; the result of this check decides it in
                // onHasCurrentOrder.
                ServicesApi.getInstance().hasCurrentOrder();
            }
        }, getActivity());

    }

    @Subscribe
    public void onHasCurrentOrder(OnHasCurrentOrder event) {
        // Three outcomes: success with a body means an order already exists and is shown without
        // charging; success without a body means a charge is sent; failure shows the error.
        if (event.isSuccess()) {
            if (event.getBody() != null) {
                stopAnimation();
                finishPlaceOrderFlow(event.getBody());
            } else {
                // Price parameters come from the calculation request, and the order type,
                // preferred time in seconds, notes and receiver data come from orderDetails.
                ChargeOrderRequest chargeRequest = ChargeOrderRequest.builder(calculateOrderPriceRequest)
                        .source(lastCardId)
                        .orderType(orderDetails.getOrderType().getId())
                        .preferredTime(orderDetails.getPreferredOrderTimestampInSeconds())
                        .notes(orderDetails.getOtherConsiderations())
                        .receiverName(orderDetails.getReceiverName())
                        .receiverPhone(orderDetails.getReceiverPhone())
                        .receiverAddress(orderDetails.getAddress())
                        .build();
                // The animation is left running; onPlaceOrder stops it when the charge reply
                // arrives.
                ServicesApi.getInstance().onStripeCharge(chargeRequest, lastCardId);
            }
        } else {
            stopAnimation();
            showError(R.string.place_ord_spec_err, event.getErrorMessage());
        }
    }

    @Subscribe
    public void onPlaceOrder(OnStripeCharge event) {
        stopAnimation();
        Log.i("HTTP", "onPlaceOrder response");
        if (event.isSuccess()) {
            OrderDetailsWithUser order = event.getBody();
            order.getRoads();
            finishPlaceOrderFlow(event.getBody());

        } else {
            showError(R.string.place_ord_spec_err, event.getErrorMessage());
        }
    }

    private void finishPlaceOrderFlow(OrderDetailsWithUser body) {
        // All fragments are closed first, so the finish screen becomes the only one in the flow.
        Helper.closeAllFragments(getActivity());
        FragmentFinishOrder finishOrder = new FragmentFinishOrder();
        Bundle bundle = new Bundle();
        ((CustomerMainScreen) getMainActivity()).setOrderState(body);
        bundle.putSerializable(FragmentOrderForSomeone.ORDER_DETAILS, body);
        Log.e("details -----" , String.valueOf(body));
        finishOrder.setArguments(bundle);
        setNextFragment(finishOrder);
    }

    @Override
    protected String getCurrentFlowName() {
        return FragmentCreateOrder.class.getSimpleName();
    }
}
