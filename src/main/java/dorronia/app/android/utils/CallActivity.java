package dorronia.app.android.utils;

/**
 * Callbacks for a screen hosting a call. The reason, error and status are free-form strings.
 */
public interface CallActivity {
    /**
     * Finishes the call
     */
    void finishCall(String reason);


    /**
     * Shows an error during the call
     * @param error - what error to show
     */
    void setError(String error);

    /**
     * Changes the connection status
     * @param status - the new connection status
     */
    void connectionStatusChange(String status);
}
