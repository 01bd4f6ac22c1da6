/*
 * Base class for onboarding screens with a next button that leads to a fixed following activity. A
 * subclass implements nextBtnClick to start a request. Its response event goes to processEvent,
 * which stops the progress animation and then either opens nextActivity, passing any bundle given
 * to setBundle as intent extras, or shows an error.
 */
package dorronia.app.android.onboarding.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.mainscreen.common.ProgressBarAppCompat;
import dorronia.app.android.services.otto.BusResponse;

public abstract class NextBtnActivity<T extends AppCompatActivity> extends ProgressBarAppCompat {

    private static final String TAG = NextBtnActivity.class.getSimpleName();
    /**
     * May be null when a subclass overrides goNextActivity, as LoginEnterCodeActivity does.
     */
    protected Class<T> nextActivity;
    @BindView(R.id.part_unsign_next_btn)
    protected Button next;
    protected Bundle bundle;

    protected NextBtnActivity(Class<T> nextActivity) {
        this.nextActivity = nextActivity;
    }

    public abstract void nextBtnClick(View view);

    protected void goNextActivity() {

        Intent intent = new Intent(this, nextActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean processEvent(BusResponse event) {
        Log.d(TAG, "processEvent success: " + event.isSuccess());
        // Falls back to the sign-up error string when the caller gives none.
        return processEvent(event, R.string.err_during_sign_up);
    }

    /**
     * Returns true only on success. On failure, the given string id is shown together with the
     * server's error message, and the screen stays where it is.
     */
    public boolean processEvent(BusResponse event, int errorStringId) {

        stopAnimation();
        if (event.isSuccess()) {
            goNextActivity();
            return true;
        }
        showError(errorStringId, event.getErrorMessage());
        return false;
    }


    public void setNextTextWithArrow() {
        next.applyNextTextWithMaterialFont();
    }
}
