/*
 * Runs the get-out action for an order: a confirmation dialog, then a server request shown with a
 * loading animation, then a result handler. On success the handler resets the main screen; on
 * failure it shows an error. onGetOut is not tied to any event source here; it acts on whatever
 * result is passed in.
 */
package dorronia.app.android.mainscreen.contractor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.services.events.OnGetOut;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.utils.Helper;

public class GetOutDelegate {
    private SignedFragment fragment;

    public void onCreate(final SignedFragment fragment) {
        this.fragment = fragment;
    }

    public void getOutClicked(final OrderDetails details) {
        Activity context = fragment.getActivity();
        // Inflated with no parent, since the dialog takes the view through setView.
        final View dialogLayout = View.inflate(context, R.layout.dialog_get_out, null);

        new AlertDialog.Builder(context, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.get_out)
                .setView(dialogLayout)
                .setPositiveButton(R.string.get_out,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // This dialog path always sends false for notifying drivers.
                        getOut(details, false);
                    }
                })
                .setNegativeButton(R.string.close, null)
                .create()
                .show();
    }

    private void getOut(final OrderDetails details, final boolean notifyDrivers){
        fragment.startAnimation(R.string.getting_out);
        ServicesApi.getInstance().getOut(details.getId(), notifyDrivers);
    }

    public void onGetOut(final OnGetOut getOut){
        // The animation is stopped before the result is checked, for success and failure alike.
        fragment.stopAnimation();
        Activity activity = fragment.getActivity();
        if (getOut.isSuccess()) {
            Helper.closeAllFragments(activity);
            if (activity!= null && activity instanceof DriverMainScreen){
                DriverMainScreen mainScreen = (DriverMainScreen) activity;
                // Only a DriverMainScreen host has its job state reset; other hosts just lose
                // their fragments.
                mainScreen.onGetOut(false);
                mainScreen.setJobState(null);
            }
        } else {
            fragment.showError(R.string.getting_out_error, getOut.getErrorMessage());
        }
    }
}
