/*
 * Single query returning a boxed Boolean login state that implementers supply.
 */
package dorronia.app.android.services.http;

public interface OnLoginStatusChanged {
    Boolean isLoggedIn();
}
