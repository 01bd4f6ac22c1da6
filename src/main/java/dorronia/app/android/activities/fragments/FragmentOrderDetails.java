/*
 * Shows the price breakdown for an order being created and lets the user accept the terms, then
 * place or subscribe. onCreateView reads the order, the price request and the price response from
 * the arguments, then fills the price rows, the total and the charges note. onAccept enables the
 * apply button, and onApplyOrder confirms with a dialog, then either charges directly through
 * ServicesApi or moves on to FragmentOrderStripe. The charge result arrives as an OnDetailsCharge
 * event in onCharge, which opens FragmentFinishOrder on success.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.CheckBox;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.services.events.OnDetailsCharge;
import dorronia.app.android.services.http.CalculateOrderPriceRequest;
import dorronia.app.android.services.http.ChargeOrderRequest;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.services.http.OrderPriceResponse;
import dorronia.app.android.utils.FeaturesConfig;
import dorronia.app.android.utils.Helper;

public class FragmentOrderDetails extends SignedFragment
{
    @BindView(R.id.order_details_price)
    TextView txtAdditionalCharges;
    @BindView(R.id.total_value)
    TextView totalValue;
    @BindView(R.id.apply_order)
    Button btnApply;
    @BindView(R.id.cb_accept)
    CheckBox cbAccept;
    @BindView(R.id.divider)
    ViewGroup divider;
    @BindView(R.id.price_items_container)
    ViewGroup mainPriceItemsContainer;
    @BindView(R.id.price_secondary_items_container)
    ViewGroup secondaryPriceItemsContainer;

    /**
     * Argument key for the price request, which is forwarded to FragmentOrderStripe and seeds the
     * charge request.
     */
    public static final String CALC_REQUEST = "calc_request";
    /**
     * Argument key for the OrderPriceResponse; the key's string value is depth.
     */
    public static final String ORDER_PRICE_RESPONSE_PARAM = "depth";
    /**
     * Read from the orderDetails argument and dereferenced in onCreateView, so that argument must
     * be present.
     */
    private OrderDetails orderDetails;
    private CalculateOrderPriceRequest calculateOrderPriceRequest;

    public FragmentOrderDetails()
    {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.fragment_order_details, container, false);
        ButterKnife.bind(this, v);

        // The fragment must be created with arguments, because getArguments is dereferenced
        // directly.
        calculateOrderPriceRequest = (CalculateOrderPriceRequest) getArguments().getSerializable(CALC_REQUEST);
        orderDetails = (OrderDetails) getArguments().getSerializable("orderDetails");
        final OrderPriceResponse priceResp = (OrderPriceResponse) getArguments().getSerializable(ORDER_PRICE_RESPONSE_PARAM);

        // Only the price response is checked; if it is missing, the exception message is the key
        // name.
        if (priceResp == null)
        {
            throw new IllegalArgumentException(ORDER_PRICE_RESPONSE_PARAM);
        }

        final List<OrderPriceResponse.PriceItem> mainItems = priceResp.getMainItems(getActivity());
        setupPriceItems(mainItems, mainPriceItemsContainer);

        final List<OrderPriceResponse.PriceItem> additionalItems = priceResp.getAdditionalItems(getActivity());
        setupPriceItems(additionalItems, secondaryPriceItemsContainer);

        totalValue.setText(Helper.formatStrPrice(priceResp.getTotalPrice()));

        final int depth = priceResp.getEstimatedDepth();
        final String maxDrivewayLength = priceResp.getMaxDrivewayLength();

        // A null length, or one marked open-ended with a trailing +, uses the depth-only text.
        // Otherwise the length and the configured unit are passed as the second argument. Example:
        // 40 passes "40 " plus the unit, while 40+ falls back to details_info_2 with the depth
        // alone.
        if (maxDrivewayLength == null || maxDrivewayLength.endsWith("+"))
        {
            txtAdditionalCharges.setText(getString(R.string.details_info_2, depth));
        } else
        {
            final String width = maxDrivewayLength + " " + FeaturesConfig.instance().getDefaultLengthUnit();
            txtAdditionalCharges.setText(getString(R.string.details_info, depth, width));
        }

        // With no additional rows, the divider between the two lists is hidden; the check must run
        // after setupPriceItems has filled the container.
        if (secondaryPriceItemsContainer.getChildCount() == 0)
        {
            divider.setVisibility(View.GONE);
        }
                        
        // The button reads place order for an immediate order and subscribe otherwise.
        btnApply.setText(orderDetails.getServicesNow() ? R.string.place_order : R.string.subscribe);

        return v;
    }

    /**
     * Clears the container, then inflates one template_price_row per item and sets its name and
     * value; an empty list leaves the container empty.
     */
    private void setupPriceItems(final List<OrderPriceResponse.PriceItem> items, final ViewGroup viewGroup)
    {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        viewGroup.removeAllViews();

        for (final OrderPriceResponse.PriceItem pi : items)
        {
            // Passing the parent with false applies its layout params without attaching the row;
            // addView attaches it below.
            final View v = inflater.inflate(R.layout.template_price_row, viewGroup, false);
            final TextView txtName = (TextView) v.findViewById(R.id.txt_name);
            final TextView txtValue = (TextView) v.findViewById(R.id.txt_value);

            txtName.setText(pi.getName());
            txtValue.setText(pi.getValue());

            viewGroup.addView(v);
        }
    }

    /**
     * Hides the row when the content is null and otherwise sets the text; it never makes a hidden
     * row visible again.
     */
    private void setOrHide(final TextView textView, final TableRow tableRow, final String content)
    {
        if (content == null)
        {
            tableRow.setVisibility(View.GONE);
        } else
        {
            textView.setText(content);
        }
    }

    /**
     * Called through the binding on every change of the accept box; it sets whether the apply
     * button takes clicks and swaps its background between blue and gray.
     */
    @OnCheckedChanged(R.id.cb_accept)
    public void onAccept(final CompoundButton buttonView, final boolean isChecked)
    {
        if (isChecked)
        {
            btnApply.setClickable(true);
            btnApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.wide_btn_round_blue));
        } else
        {
            btnApply.setClickable(false);
            btnApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.wide_btn_round_gray));
        }
    }

    @OnClick(R.id.apply_order)
    public void onApplyOrder(final View v)
    {
        // Checked again here so an unaccepted order never reaches the dialog, whatever the
        // button's clickable state.
        if (!cbAccept.isChecked())
        {
            showError(R.string.pricing_agree_terms);
            return;
        }
        
        // The confirmation dialog repeats the charges note built in onCreateView.
        final String text = txtAdditionalCharges.getText().toString();

        Helper.buildAlertWithHeader(getString(R.string.details_info_header), text, R.string.proceed, R.string.cancel, new Helper.TwoBtnListener()
        {
            @Override
            public void yesClick()
            {
                // A deferred order, or one whose total is zero or less, is charged directly, and
                // the loading animation runs until onCharge. An immediate order with a positive
                // total goes to the card screen instead, carrying both the order and the price
                // request.
                if (!orderDetails.getServicesNow() || orderDetails.getTotalPrice() <= 0)
                {
                    startAnimation(R.string.creating_order_txt);
                    ServicesApi.getInstance().onDetailsCharge(prepareChargeRequest());
                } else
                {
                    final FragmentOrderStripe fragmentOrderStripe = new FragmentOrderStripe();
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("orderDetails", orderDetails);
                    bundle.putSerializable(CALC_REQUEST, calculateOrderPriceRequest);
                    fragmentOrderStripe.setArguments(bundle);
                    setNextFragment(fragmentOrderStripe);
                }
            }
        }, getActivity());
    }

    /**
     * Builds the charge from the price request plus the order's type id, preferred time in
     * seconds, notes and receiver details, with null passed as the source.
     */
    private ChargeOrderRequest prepareChargeRequest()
    {
        return ChargeOrderRequest.builder(calculateOrderPriceRequest)
                .source(null)
                .orderType(orderDetails.getOrderType().getId())
                .preferredTime(orderDetails.getPreferredOrderTimestampInSeconds())
                .notes(orderDetails.getOtherConsiderations())
                .receiverName(orderDetails.getReceiverName())
                .receiverPhone(orderDetails.getReceiverPhone())
                .receiverAddress(orderDetails.getAddress())
                .build();
    }

    /**
     * Otto handler for the direct charge; it stops the animation started in yesClick.
     */
    @Subscribe
    public void onCharge(final OnDetailsCharge charge)
    {
        stopAnimation();

        Log.e( "charge", "charge");
        if (charge.isSuccess())
        {
            // On success, the open fragments are closed first. The host, which the cast requires
            // to be a CustomerMainScreen, records the returned order, and the finish screen
            // receives it under orderDetails.
            Helper.closeAllFragments(getActivity());
            Bundle bun = new Bundle();
            ((CustomerMainScreen) getMainActivity()).setOrderState(charge.getBody());
            final FragmentFinishOrder fragmentSuccessJob = new FragmentFinishOrder();
            bun.putSerializable("orderDetails", charge.getBody());
            fragmentSuccessJob.setArguments(bun);
            setNextFragment(fragmentSuccessJob);
        } else
        {
            // On failure the user stays on this screen and sees the server's message.
            showError(R.string.place_ord_spec_err, charge.getErrorMessage());
        }
    }

    /**
     * Reports the create-order flow name, which places this screen in FragmentCreateOrder's flow.
     */
    @Override
    protected String getCurrentFlowName()
    {
        return FragmentCreateOrder.class.getSimpleName();
    }
}
