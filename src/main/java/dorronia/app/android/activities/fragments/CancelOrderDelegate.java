/*
 * Runs the order-cancellation flow on behalf of a signed fragment. cancelOrder shows progress and
 * requests the cancellation fee. The owning fragment must pass the resulting OnGotCancelOrderInfo
 * to onGotCancelInfo, because this class subscribes to nothing itself. Depending on the fee
 * percentage, it either opens CancelOrderFragment or asks for confirmation and sends the cancel
 * request. The OnCancelOrder result is then handed to onCancel, which reports the outcome and, on
 * success, resets the screens.
 */
package dorronia.app.android.activities.fragments;

import android.app.Activity;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.common.BaseMainScreen;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.services.events.OnCancelOrder;
import dorronia.app.android.services.events.OnGetActiveOrder;
import dorronia.app.android.services.events.OnGotCancelOrderInfo;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.utils.Helper;

public class CancelOrderDelegate {

    private SignedFragment fragment;
    private OrderDetails details;
    /**
     * Last fee percentage received from the server; it stays 0 until a successful fee response
     * arrives.
     */
    private int percentage = 0;

    public CancelOrderDelegate(SignedFragment fragment, OrderDetails details) {
        this.fragment = fragment;
        this.details = details;
    }

    public void cancelOrder() {
        fragment.startAnimation(R.string.canceling_order_txt);
        ServicesApi.getInstance().getCancellationFee(details.getId());
    }

    /**
     * Cases: a success with percentage 30 opens CancelOrderFragment with 30, and a success with 0
     * or less asks for confirmation with 0. A success that lacks a body or a percentage falls into
     * the failure branch. There, code 404 asks for confirmation with null, and any other code
     * shows an error.
     */
    public void onGotCancelInfo(OnGotCancelOrderInfo event) {
        fragment.stopAnimation();
        if(event.isSuccess() && event.getBody() != null && event.getBody().getPercentage() != null) {
            percentage = event.getBody().getPercentage();
            if(percentage > 0) {
                Helper.replaceFragment(fragment.getFragmentManager(), CancelOrderFragment.newInstance(percentage, details), CancelOrderFragment.TAG);
            } else {
                confirmCancel(0);
            }
        } else {
            if(event.getCode() == 404) {
                // Null, unlike the 0 above, sends the cancel request with no percentage at all.
                confirmCancel(null);
            } else {
                fragment.showError(R.string.err_cancel_order, event.getErrorMessage());
            }
        }
    }

    public void onCancel(OnCancelOrder event) {
        // The progress started by confirmCancel's yes button is stopped whatever the outcome.
        fragment.stopAnimation();
        BaseMainScreen mainScreen = fragment.getMainActivity();
        if(event.isSuccess()) {
            fragment.showText(R.string.cancel_order_succ);
            // Posting OnGetActiveOrder lets bus subscribers reload the active order after the
            // cancel.
            BusProvider.get().post(new OnGetActiveOrder());
            // The screen reset is skipped when the fragment has no main activity, but the message
            // and event above still go out.
            if(mainScreen != null) {
                Helper.closeAllFragments(mainScreen);
                // Only the customer screen keeps an order state, and it is cleared here.
                if(mainScreen instanceof CustomerMainScreen) {
                    ((CustomerMainScreen) mainScreen).setOrderState(null);
                }
            }
        } else {
            fragment.showError(R.string.err_cancel_order, event.getErrorMessage());
        }
    }

    /**
     * Nothing is sent until the user taps yes; the final percentage parameter is captured by the
     * listener and used in that request.
     */
    public void confirmCancel(final Integer percentage) {
        Activity context = fragment.getMainActivity();
        Helper.buildAlert(
                context.getString(R.string.confirm_cancel),
                new Helper.TwoBtnListener() {
                    @Override
                    public void yesClick() {
                        fragment.startAnimation(R.string.canceling_order_txt);
                        ServicesApi.getInstance().cancelOrder(details.getId(), percentage);
                    }
                }, context
        );
    }
}
