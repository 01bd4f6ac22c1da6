package dorronia.app.android.firebase;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Helpers for the app's status bar notifications.
 */
public class NotificationUtils {

    /**
     * Removes every notification this app has shown.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
