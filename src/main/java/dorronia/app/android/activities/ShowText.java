/*
 * Shows error or plain text by resource id, with format arguments.
 */
package dorronia.app.android.activities;

public interface ShowText {
    void showError(int resourceId, Object... args);

    void showText(int resourceId, Object... args);
}
