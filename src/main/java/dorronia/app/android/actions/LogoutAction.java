package dorronia.app.android.actions;

import android.app.Activity;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.common.BaseMainScreen;
import dorronia.app.android.utils.Helper;

/**
 * This post action executes logout method on {@link ServicesApi} when alert windows with confirm
 * message appears and returns YES value.
 */
public class LogoutAction implements PostActionExecutor {

    @Override
    public void execute(final Activity context) {
        // Logout runs only after the yes button is pressed. The loading animation starts only when
        // the activity is a BaseMainScreen, and other activities still log out.
        Helper.buildAlert("Are you sure you want to log out?", new Helper.TwoBtnListener() {
            @Override
            public void yesClick() {
                if (context instanceof BaseMainScreen) {
                    ((BaseMainScreen) context).startAnimation(R.string.log_out);
                }
                ServicesApi.getInstance().logout(context.getApplicationContext());

            }
        }, context);
    }
}
