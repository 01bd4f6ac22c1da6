/*
 * Lets a screen part reach the main activity that hosts it.
 */
package dorronia.app.android.mainscreen.common;

public interface Signed {
    BaseMainScreen getMainActivity();
}
