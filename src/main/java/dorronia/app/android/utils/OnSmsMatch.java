package dorronia.app.android.utils;

/**
 * Listener to receive matched sms.
 **/

public interface OnSmsMatch {

    /**
     * Gets the value a matcher extracted, such as the magic link token.
     */
    void onSmsMatch(String token);
}
