package dorronia.app.android.actions;

import android.app.Activity;

/**
 * This interface is used to create actions which are executed on an Activity.
 */
public interface PostActionExecutor {

    /**
     * Executes the action.
     * @param context - The context of the Activity.
     */
    void execute(Activity context);
}
