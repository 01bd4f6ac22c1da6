/*
 * Shows the screen where the customer rates the driver of a finished order with like or dislike,
 * can write a review and, when allowed, picks a tip. Sending happens in two steps.
 * onSubmitRatePressed sends the rate and tip, and the OnRateResponse handler then either sends the
 * review text or finishes at once; OnCustomerReviewResponse finishes after the review. Finishing
 * runs publishSuccess, which notifies the caller fragment named in the arguments and copies the
 * tip into the order objects held by the history and order-info fragments, then pops this fragment
 * off the back stack.
 */
package dorronia.app.android.activities.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.Rate;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.services.events.OnCustomerReviewResponse;
import dorronia.app.android.services.events.OnRateResponse;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.user.GooglePlayReviewUtils;
import dorronia.app.android.utils.FeaturesConfig;

public class FragmentRateDriver extends SignedFragment implements Rate.OnRateChange, Rate.OnRateClickListener {

    /**
     * Argument keys: RATED_ORDER holds the OrderDetailsWithUser being rated, FROM_HISTORY is a
     * boolean, and CALLER is the tag of the fragment to notify on success.
     */
    public static String RATED_ORDER = "rated_order";
    public static String FROM_HISTORY = "from_history";
    public static String CALLER = "caller";
    private View root;

    @BindView(R.id.rate_rate)
    Rate rate;
    @BindView(R.id.txt_would_you_like)
    TextView txtWouldYouLike;
    @BindView(R.id.et_review)
    EditText et_review;
    @BindView(R.id.btn_submit_rate)
    Button btn_submit_rate;

    @BindView(R.id.tip_container)
    ViewGroup tipContainer;

    /**
     * Stays -1 until Rate calls change(); submit sends whatever value is held here.
     */
    int rateValue = -1;
    String review = "";
    /**
     * Null means no tip. chooseTip turns a "0" tag into null, so a value set through the buttons
     * is never zero.
     */
    Integer tipPercentage;
    private OrderDetailsWithUser details;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_rate_order, container, false);
        // The order must be in the arguments, because details is read just below with no null
        // check.
        details = (OrderDetailsWithUser) getArguments().getSerializable(RATED_ORDER);

        ButterKnife.bind(this, root);

        // change() keeps rateValue up to date, while onRateClicked shows or hides the tip buttons.
        rate.setOnChangeListener(this);
        rate.setOnRateClickListener(this);

        btn_submit_rate.setText("rate "+details.getName());

        // When opened from history, the previous review and rating are filled in. A stored 1 or
        // null selects like, -1 selects dislike, and any other value leaves Rate unselected.
        if (isFromHistory()) {
            txtWouldYouLike.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(details.getReview())) {
                et_review.setText(details.getReview());
            }
            // This local Integer hides the field of the same name, so the widget is reached
            // through FragmentRateDriver.this.rate.
            Integer rate = details.getDriverRateByUser();
            if (rate != null && rate == 1) {
                FragmentRateDriver.this.rate.likeClick(null);
            } else if (rate != null && rate == -1) {
                FragmentRateDriver.this.rate.dislikeClick(null);
            } else if (rate == null){
                FragmentRateDriver.this.rate.likeClick(null);
            }
        } else {
            FragmentRateDriver.this.rate.likeClick(null);
        }
        // Starts with "no tip" highlighted and no tip chosen; onRateClicked decides whether the
        // tip buttons are shown.
        root.findViewById(R.id.btn_no_tip).setBackgroundResource(R.drawable.border_white_15rnd_selected);
        tipPercentage = null;
        return root;
    }

    /**
     * Runs when the submitRate result arrives. On success it stores the final rate on details.
     * With review text, it sends the review and waits for onReviewComplete; with an empty review
     * it finishes here. The review dialog is asked for only outside the history flow, and only
     * when the activity implements IReviewDialogHolder.
     */
    @Subscribe
    public void onSubmit(OnRateResponse e) {
        if (e.isSuccess()) {
            showText(R.string.submit_order_succ_txt);
            rate.setFinished();
            details.setDriverRateByUser(rate.getRate());
            String review = et_review.getText().toString();
            if (!TextUtils.isEmpty(review)) {
                ServicesApi.getInstance().submitReview(details.getId(), review);
            } else {
                stopAnimation();
                publishSuccess();
                getFragmentManager().popBackStack();
            }

            if (getActivity() != null && getActivity() instanceof GooglePlayReviewUtils.IReviewDialogHolder && !isFromHistory()) {
                ((GooglePlayReviewUtils.IReviewDialogHolder) getActivity()).showReviewDialog(true);
            }
        } else {
            stopAnimation();
            showError(R.string.err_rating_order, e.getErrorMessage());
        }
    }

    /**
     * Finds the history fragment by its class simple name and sets the tip on the listed order
     * whose id equals this one. It does nothing when there is no tip (null or 0) or any lookup
     * fails.
     */
    private void updateOrderInfoInHistory() {
        Fragment f = getFragmentManager().findFragmentByTag(FragmentMyOrders.class.getSimpleName());
        if (f == null) {
            return;
        }
        if (details == null) {
            return;
        }
        if (tipPercentage == null || tipPercentage == 0) {
            return;
        }
        if (!(f instanceof FragmentMyOrders)) {
            return;
        }
        List<OrderDetailsWithUser> orders = ((FragmentMyOrders) f).getOrders();
        if (orders == null) {
            return;
        }
        // Only the first order with a matching id is updated.
        for (OrderDetailsWithUser order : orders) {
            if (order.getId().equals(details.getId())) {
                order.setTip(tipPercentage);
                break;
            }
        }
    }

    /**
     * Sets the tip on the details held by the finished-order info fragment, found by its class
     * simple name, without comparing order ids. It is skipped when there is no tip.
     */
    private void updateOrderInfoInDetails() {
        Fragment f = getFragmentManager().findFragmentByTag(FragmentFinishedOrderInfo.class.getSimpleName());
        if (f == null) {
            return;
        }
        if (tipPercentage == null || tipPercentage == 0) {
            return;
        }
        if (!(f instanceof FragmentFinishedOrderInfo)) {
            return;
        }
        OrderDetails orderDetails = ((FragmentFinishedOrderInfo) f).getDetails();
        if (orderDetails == null) {
            return;
        }
        orderDetails.setTip(tipPercentage);
    }

    /**
     * Reached only when non-empty review text was sent. Success finishes the same way as a rate
     * with no review; a failure keeps the screen open and shows the error.
     */
    @Subscribe
    public void onReviewComplete(OnCustomerReviewResponse e) {
        stopAnimation();
        if (e.isSuccess()) {
            publishSuccess();
            getFragmentManager().popBackStack();
        } else showError(R.string.err_rating_order, e.getErrorMessage());
    }

    @Override
    public void change(int rateVal) {
        rateValue = rateVal;
    }

    /**
     * With the tip feature off, any chosen tip is dropped before sending. The result comes back as
     * an OnRateResponse.
     */
    @OnClick(R.id.btn_submit_rate)
    public void onSubmitRatePressed() {
        startAnimation(R.string.submit_rate_txt);
        if (!FeaturesConfig.instance().isTipDriverFeatureEnabled()) {
            tipPercentage = null;
        }
        ServicesApi.getInstance().submitRate(details.getId(), rateValue, tipPercentage);
    }

    /**
     * A like (value 1) on an order that can take a tip shows the tip buttons and resets the choice
     * to no tip. Anything else hides them and clears the tip; for example, dislike after picking
     * 10 sends no tip.
     */
    @Override
    public void onRateClicked(int value) {
        if (value == 1 && canShowTipContainer()) {
            tipContainer.setVisibility(View.VISIBLE);
            chooseTip(root.findViewById(R.id.btn_no_tip));
        } else {
            tipContainer.setVisibility(View.GONE);
            tipPercentage = null;
        }
    }

    /**
     * All three tip buttons share this handler; each button's tag holds its percentage.
     */
    @OnClick({R.id.btn_no_tip, R.id.btn_tip_10, R.id.btn_tip_5})
    void onTipChosen(View view) {
        chooseTip(view);
    }

    private boolean isFromHistory() {
        return getArguments() != null && getArguments().getBoolean(FROM_HISTORY, false);
    }

    /**
     * Passes the review text to the caller first, then updates the tip in the order-info and
     * history fragments.
     */
    private void publishSuccess() {
        OnRateSubmitted listener = getListener();
        if (listener != null) {
            listener.onRateSubmitted(et_review.getText().toString());
        }
        updateOrderInfoInDetails();
        updateOrderInfoInHistory();
    }

    /**
     * Resolves the CALLER tag to a fragment. Returns null when the arguments or tag are missing,
     * when no fragment has that tag, or when the fragment does not implement OnRateSubmitted.
     */
    private OnRateSubmitted getListener() {
        if (getArguments() == null) {
            return null;
        }
        String caller = getArguments().getString(CALLER);
        if (TextUtils.isEmpty(caller)) {
            return null;
        }
        Fragment f = getFragmentManager().findFragmentByTag(caller);
        if (f == null) {
            return null;
        }
        if (!(f instanceof OnRateSubmitted)) {
            return null;
        }

        return (OnRateSubmitted) f;
    }

    /**
     * Removes the highlight from every tagged child of tipContainer, highlights the clicked view,
     * and parses its tag. A tag of "5" gives 5 and "0" gives null; a tag that is not numeric makes
     * parseInt throw. Children without a tag keep their background.
     */
    private void chooseTip(View view) {
        String tag = (String) view.getTag();
        for (int i = 0; i < tipContainer.getChildCount(); i++) {
            View child = tipContainer.getChildAt(i);
            if (child.getTag() != null) {
                child.setBackgroundResource(R.drawable.border_white_15rnd_);
            }
        }
        view.setBackgroundResource(R.drawable.border_white_15rnd_selected);
        int percent = Integer.parseInt(tag);
        tipPercentage = percent == 0 ? null : percent;
    }

    /**
     * A tip is offered only when the order has no tip yet (null or 0) and the tip feature is on.
     */
    private boolean canShowTipContainer() {
        return (details.getTip() == null || details.getTip() == 0) && FeaturesConfig.instance().isTipDriverFeatureEnabled();
    }

    public interface OnRateSubmitted {
        void onRateSubmitted(String review);
    }
}
