/*
 * Shows a rate-the-app dialog for one activity and one user. It stores the user's answer in
 * default shared preferences under keys ending in the user id, so each user on the device has
 * separate state. showReviewDialog checks that state and builds the dialog with this object as the
 * button listener. onClick then either opens the store page and postpones, just postpones, or
 * disables the dialog for good.
 */
package dorronia.app.android.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

import dorronia.app.android.R;
import dorronia.app.android.utils.Helper;

public class GooglePlayReviewUtils implements DialogInterface.OnClickListener {

    private static final String KEY_DISABLED_BY_USER = "FEEDBACK_DISABLED_BY_USER_";
    private static final String KEY_DISABLED_UNTIL = "FEEDBACK_DISABLED_UNTIL_";
    private long mUserId;
    private SharedPreferences mPreferences;
    private Activity mActivity;
    private Dialog mDialog;

    public GooglePlayReviewUtils(Activity activity, long userId) {
        mActivity = activity;
        mUserId = userId;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * The flag is passed on as showNeverBtn, so true adds the Never button; this overload never
     * forces the dialog.
     */
    public void showReviewDialog(boolean disableNeverButton) {
        showReviewDialog(disableNeverButton, false);
    }

    public void showReviewDialog(boolean showNeverBtn, boolean force) {
        // A dialog already on screen is left alone, even when force is set, so repeated calls
        // never stack dialogs.
        if (mDialog != null && mDialog.isShowing()) return;

        // force skips both stored checks, so the dialog shows even after Never or during a
        // postponement.
        if (!force) {
            if (isFeedbackDialogDisabledByUser()) return;
            if (isFeedbackPostponed()) return;
        }

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity);
        }

        builder.setTitle(R.string.feedback_title)
                .setMessage(R.string.feedback_message)
                .setIcon(R.drawable.ic_feedback)
                .setPositiveButton(R.string.yes, this)
                .setNegativeButton(R.string.later, this);

        if (showNeverBtn) {
            builder.setNeutralButton(R.string.never, this);
        }

        mDialog = builder.create();
        mDialog.show();

    }

    /**
     * Dismissing keeps the dialog window from outliving its activity; clearing mDialog lets a
     * later showReviewDialog build a fresh one.
     */
    public void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onClick(DialogInterface dialog, int which) {
        // Yes and Later both push the next showing a week out; only the neutral Never button sets
        // the permanent flag.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Helper.showPlayMarketUrl(mActivity);
            postponeShowingDialogFor1Week();

        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            disableFeedbackDialogForever(true);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            postponeShowingDialogFor1Week();
        }
    }

    private boolean isFeedbackDialogDisabledByUser() {
        return mPreferences.getBoolean(KEY_DISABLED_BY_USER + mUserId, false);
    }

    private boolean isFeedbackPostponed() {
        // With no stored time the default 0 is always in the past, so nobody is postponed until a
        // button has been pressed.
        return System.currentTimeMillis() < mPreferences.getLong(KEY_DISABLED_UNTIL + mUserId, 0);
    }

    private void postponeShowingDialogFor1Week() {
        // For example, pressing Later at time T stores T plus 604800000 ms, and
        // isFeedbackPostponed returns true until then.
        long disableUntil = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7);
        mPreferences.edit().putLong(KEY_DISABLED_UNTIL + mUserId, disableUntil).apply();
    }

    private void disableFeedbackDialogForever(boolean isDisabled) {
        mPreferences.edit().putBoolean(KEY_DISABLED_BY_USER + mUserId, isDisabled).apply();
    }


    public interface IReviewDialogHolder {
        void showReviewDialog(boolean disableNeverButton);

        void showBankAccountDialog();
    }
}
