/*
 * Reports validity as a boolean; EntityUtils.getValidList keeps only entities returning true.
 */
package dorronia.app.android.utils.entities;

public interface ValidatorBool {
    boolean isValid();
}
