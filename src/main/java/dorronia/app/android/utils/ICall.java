/*
 * Contract for placing a dialed call, ending it, and registering CallActivity callbacks.
 */
package dorronia.app.android.utils;

public interface ICall {
    void registerCallback(CallActivity callback);
    void unregisterCallback(CallActivity callback);
    void dial(String no);
    void finish();
}
