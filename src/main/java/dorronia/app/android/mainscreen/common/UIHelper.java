/*
 * Drives a loading animation made of an AjaxLoader view plus an overlay dialog, and shows custom
 * toast messages for text and errors. All toasts share one process-wide timestamp, so a message
 * that comes within three seconds of the last one shown is dropped. An instance is single use:
 * destroy nulls its views, and after that every call only logs.
 */
package dorronia.app.android.mainscreen.common;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import dorronia.app.android.R;
import dorronia.app.android.components.AjaxLoader;

class UIHelper {
    private static final String TAG = "UIHelper";

    /**
     * Static, so the throttle spans all instances and activities.
     */
    private static long lastTimeToastShown;
    private final static int TIME_BETWEEN_GROWLS = 3000;

    private Dialog mOverlayDialog;
    private AjaxLoader ajaxLoader;


    public UIHelper(final View rootView) {
        // The panel-themed dialog is shown together with the loader; because it is non-cancelable,
        // the back key does not close it.
        mOverlayDialog = new Dialog(rootView.getContext(), android.R.style.Theme_Panel);
        mOverlayDialog.setCancelable(false);
        ajaxLoader = (AjaxLoader) rootView.findViewById(R.id.ajax_loader);
        // Each page using the helper must have a view with id ajax_loader, otherwise construction
        // fails.
        if (ajaxLoader == null)
            throw new IllegalStateException("AjaxLoader is not defined on that page");
    }

    public UIHelper(final Activity activity) {
        mOverlayDialog = new Dialog(activity, android.R.style.Theme_Panel);
        mOverlayDialog.setCancelable(false);
        ajaxLoader = (AjaxLoader) activity.findViewById(R.id.ajax_loader);
        if (ajaxLoader == null)
            throw new IllegalStateException("AjaxLoader is not defined on that page");
    }

    public static void showText(final Activity a, String text) {
        buildToast(a, text, R.layout.comp_toast_ok);
    }

    public static void showError(Activity a, String text) {
        if(text != null)
        {
            // A message containing this certificate phrase is swapped for advice about the
            // device's date. Null text skips the check and is passed on as is.
            if(text.contains("Certificate not valid until")) {
                text = "Can't check the validity of SSL certificate. Usually it happens because of incorrect date&time settings. Please, check the current date on your device.";
            }
        }
        buildToast(a, text, R.layout.comp_toast_err);
    }

    private static void buildToast(final Activity a, String text, int layout) {
        long now = new Date().getTime();
        // The comparison is strictly greater: with the last toast at 10000 ms, a call at 13000 is
        // dropped and one at 13001 is shown. A null activity shows nothing and leaves the
        // timestamp unchanged.
        if (a != null && now - lastTimeToastShown > TIME_BETWEEN_GROWLS) {
            lastTimeToastShown = now;
            LayoutInflater inflater = a.getLayoutInflater();
            ViewGroup container = (ViewGroup) a.findViewById(R.id.custom_toast_container);
            View layoutView = inflater.inflate(layout, container);
            TextView errorView = (TextView) layoutView.findViewById(R.id.text);
            errorView.setText(text);

            Toast t = new Toast(a);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.setDuration(Toast.LENGTH_LONG);
            t.setView(layoutView);
            t.show();
        }
    }

    public void setAnimationText(String text) {
        if (ajaxLoader != null && mOverlayDialog != null) {
            ajaxLoader.setText(text);
        } else {
            Log.e(TAG, "Can't setAnimationText, because views are null");
        }
    }

    public void startAnimation(Integer textId) {
        if (ajaxLoader != null && mOverlayDialog != null) {
            ajaxLoader.show();
            mOverlayDialog.show();
            ajaxLoader.setText(textId);
        } else {
            Log.e(TAG, "Can't startAnimation, because views are null");
        }
    }

    /**
     * Hides but keeps both views, so startAnimation can show them again.
     */
    public void stopAnimation() {
        if (ajaxLoader != null && mOverlayDialog != null) {
            ajaxLoader.hide();
            mOverlayDialog.hide();
        } else {
            Log.e(TAG, "Can't stopAnimation, because views are null");
        }
    }

    public void destroy() {
        if (ajaxLoader != null && mOverlayDialog != null) {
            ajaxLoader.hide();
            mOverlayDialog.hide();
            // The fields are nulled so later calls fall into the logging branches.
            ajaxLoader = null;
            mOverlayDialog.dismiss();
            mOverlayDialog = null;
        } else {
            Log.e(TAG, "Can't destroy, because it's already destroyed");
        }
    }

}
