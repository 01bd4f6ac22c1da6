/*
 * Finishes a job from the driver's side and lets the driver rate the customer. Pressing charge
 * asks the server to finish the order, and a successful OnCapture event triggers a bank-account
 * info request. The resulting OnGetUserSessionInfo clears the job from the map and, through
 * mPostCalls, closes all fragments and then, two seconds later, opens either the review dialog or
 * the bank-account setup dialog. Rating changes from the Rate view go to submitRate and come back
 * as OnRateResponse. The lifecycle callbacks keep mPostCalls in step with the fragment.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.mainscreen.contractor.responses.OnGetUserSessionInfo;
import dorronia.app.android.services.events.OnCapture;
import dorronia.app.android.services.events.OnRateResponse;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.http.UserSessionInfo;
import dorronia.app.android.user.GooglePlayReviewUtils;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.PostCalls;

/**
 * The fragment after finishing job, where driver charge customer.
 * When driver finished job, click "Charge" button, then get job's fee - fee.
 * Show {you will get: fee}
 * At this time, show rating bar.
 */

public class FragmentDriverCharge extends SignedFragment implements Rate.OnRateChange  {

    public static final int TAG_NAME = R.layout.fragment_charge_driver;
    /**
     * Argument key for the serialized order; onCreateView throws IllegalArgumentException when it
     * is missing.
     */
    public static final String CURR_ORDER = "currentOrder";

    @BindView(R.id.you_get_price)
    TextView youGet;

    @BindView(R.id.peding_money)
    TextView pendingMoney;

    @BindView(R.id.rate_customer)
    Rate rate;

    @BindView(R.id.close_driver)
    Button closeBtn;

    @BindView(R.id.close_driver_holder)
    CardView closeBtnHolder;

    //Currently selected job
    private OrderDetailsWithUser job;

    /**
     * Posts the delayed dialog runnables; because it is created with the fragment, it uses the
     * looper of the thread that built the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Receives the follow-up runnable in onGetBankAccount and is told of every start, resume,
     * pause and destroy below.
     */
    private PostCalls mPostCalls =  new PostCalls();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        job = (OrderDetailsWithUser) getArguments().getSerializable(CURR_ORDER);
        if (job == null) {
            throw new IllegalArgumentException("order is absent");
        }

        View v = inflater.inflate(TAG_NAME, container, false);
        ButterKnife.bind(this, v);

        //Get initial values
        youGet.setText(job.getStrDriverFee());
        rate.setOnChangeListener(this);
        // Shows the driver's existing rating of this customer, taken from the order.
        rate.setRate(job.getUserRateByDriver());

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        mPostCalls.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPostCalls.onResume();
    }

    @Override
    public void onPause() {
        // Here and in onDestroy, mPostCalls is notified before the superclass call; in onStart and
        // onResume it is notified after.
        mPostCalls.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mPostCalls.onDestroy();
        super.onDestroy();
    }

    /*I pressed charge button*/
    @OnClick(R.id.charge_order_driver)
    public void chargeOrder(View v) {
        // On the success path, the animation runs until onGetBankAccount stops it.
        startAnimation(R.string.finishing_order);
        ServicesApi.getInstance().finishOrder(job.getId());
    }


    @Subscribe
    public void onCapture(OnCapture msg){
        // A successful finish leads to the bank-account lookup; a failure shows the server message
        // and ends the flow here.
        if (msg.isSuccess()) {
            ServicesApi.getInstance().getBankAccountInfo();
        } else {
            showError(R.string.err_finishing_order, msg.getErrorMessage());
        }
    }

    @Subscribe
    public void onGetBankAccount(final OnGetUserSessionInfo response) {
        stopAnimation();
        DriverMainScreen activity = (DriverMainScreen)getMainActivity();
        // Passing null clears the current order state from the map now that the job is done.
        activity.setOrderStateWithMap(null);

        showText(R.string.finish_job_txt);

        mPostCalls.call(new Runnable() {
            @Override
            public void run() {
                Helper.closeAllFragments(getMainActivity());

                // A failed or empty response falls back to the review dialog. Otherwise only the
                // first session entry is checked, and if it is not filled the account setup dialog
                // is shown.
                if (response.isSuccess() && response.getBody().size() > 0) {
                    UserSessionInfo userSessionInfo = response.getBody().get(0);
                    if (userSessionInfo.isFilled()) {
                        showGoogleReviewDialog();
                    }
                    else {
                        showSetupAccountDialog();
                    }
                }
                else {
                    showGoogleReviewDialog();
                }
            }
        });
    }

    /*I pressed close button*/
    @OnClick(R.id.close_driver)
    public void finishThisFragment(View v) {
        // Closes everything and asks for the current order again; the main activity runs the
        // spinner because this fragment is being closed.
        Helper.closeAllFragments(getMainActivity());
        getMainActivity().startAnimation(R.string.getting_orders);
        ServicesApi.getInstance().getCurrentOrder();
    }

    /**
     * Callback from Rate; every new value sends a rating request for this job.
     */
    @Override
    public void change(int newValue) {
        startAnimation(R.string.rating_customer);
        ServicesApi.getInstance().submitRate(job.getId(), newValue, null);
    }

    @Subscribe
    public void onRateResponse(OnRateResponse response) {
        stopAnimation();
        if (response.isSuccess()) {
            // On success, the Rate view is marked finished and the activity's dialog timer is
            // stopped.
            rate.setFinished();
            showText(R.string.rated_ok_resp);
            Log.e("rowan", "FragmentDriverCharge:1111");

            DriverMainScreen activity = (DriverMainScreen)getMainActivity();
            activity.stopDialogTimer();

        } else {
            showError(R.string.err_rating_cust, response.getErrorMessage());
        }
    }

    private void showGoogleReviewDialog() {
        // Returns silently when the fragment is detached or the host activity does not implement
        // IReviewDialogHolder.
        if (getActivity() == null || !(getActivity() instanceof GooglePlayReviewUtils.IReviewDialogHolder)) {
            return;
        }

        final GooglePlayReviewUtils.IReviewDialogHolder finalHolder =
                (GooglePlayReviewUtils.IReviewDialogHolder)getActivity();

        // The holder is captured before the 2000 ms delay, so the dialog is still requested on
        // that activity if the fragment is gone by then; any exception it throws is printed and
        // swallowed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    finalHolder.showReviewDialog(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 2000);
    }

    private void showSetupAccountDialog() {
        // Same guard and same 2000 ms delayed, exception-swallowing call as
        // showGoogleReviewDialog, but for the bank account dialog.
        if (getActivity() == null || !(getActivity() instanceof GooglePlayReviewUtils.IReviewDialogHolder)) {
            return;
        }

        final GooglePlayReviewUtils.IReviewDialogHolder finalHolder =
                (GooglePlayReviewUtils.IReviewDialogHolder)getActivity();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    finalHolder.showBankAccountDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 2000);
    }
}
