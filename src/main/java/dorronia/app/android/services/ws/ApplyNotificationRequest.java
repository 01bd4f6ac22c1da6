/*
 * Outgoing socket request object with a fixed APPLY_NOTIFICATION message and a holder wrapping the
 * notification id, shaped for JSON serialization.
 */
package dorronia.app.android.services.ws;

public class ApplyNotificationRequest {
    /**
     * Fixed for every instance; there is no setter for it.
     */
    private final String message = "APPLY_NOTIFICATION";

    public void setData(NotificationHolder data) {
        this.data = data;
    }

    private NotificationHolder data;

    public ApplyNotificationRequest(Long notificationId) {
        // Wraps the id in a nested holder, so the data object has a notificationId field.
        data = new NotificationHolder(notificationId);
    }

    public String getMessage() {
        return message;
    }

    public NotificationHolder getData() {
        return data;
    }

    private static class NotificationHolder {

        private Long notificationId;

        public NotificationHolder(Long notificationId) {
            this.notificationId = notificationId;
        }

        public void setNotificationId(Long notificationId) {
            this.notificationId = notificationId;
        }

        public Long getNotificationId() {
            return notificationId;
        }
    }
}
