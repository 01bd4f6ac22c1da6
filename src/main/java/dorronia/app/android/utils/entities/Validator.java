/*
 * Signals an invalid entity by throwing ValidationException; returning normally means valid.
 */
package dorronia.app.android.utils.entities;

import dorronia.app.android.utils.ValidationException;

public interface Validator {
    void validate() throws ValidationException;
}
