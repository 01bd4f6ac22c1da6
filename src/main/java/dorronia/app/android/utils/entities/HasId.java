/*
 * Supplies the boxed id that EntityUtils.findById compares using equals.
 */
package dorronia.app.android.utils.entities;

public interface HasId {
    Long getId();
}
