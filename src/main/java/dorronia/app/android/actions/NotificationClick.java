package dorronia.app.android.actions;

import android.app.Activity;

/**
 * This interface is used to create actions which appear when user click on some elements. Every click
 * may execute some actions which must be bound on click listeners.
 */
public interface NotificationClick {

    /**
     * Triggered when the click action occurs.
     * @param context - The context of the Activity.
     */
    void onClick(Activity context);
}
