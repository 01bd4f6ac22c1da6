/*
 * Shares the app through the system chooser: execute stores the activity, then shareIntent stops
 * the screen's animation and starts a plain-text send intent carrying the facebook_share_url
 * string, titled Share via. The stored activity is then cleared.
 */
package dorronia.app.android.actions;

import android.app.Activity;
import android.content.Intent;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.common.BaseMainScreen;
import dorronia.app.android.services.events.OnGetSharePromo;

/**
 * This action starts share activity for promoting the application to some social network.
 */
public class ShareAction implements PostActionExecutor {

    private Activity context;

    public ShareAction() {
    }

    @Override
    public void execute(Activity context) {
        this.context = context;
        shareIntent();
    }

    private void shareIntent() {
        // Requires a BaseMainScreen activity because of the unchecked cast; the null check and the
        // reset below make a repeated call without execute do nothing.
        if (context != null) {
            ((BaseMainScreen) context).stopAnimation();

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.facebook_share_url));
            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            context = null;
        }
    }

    @Subscribe
    public void onGetLinkResponse(OnGetSharePromo promo) {
    }
}
