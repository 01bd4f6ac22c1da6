/*
 * Response with a String body that implements Validator but adds no validation of its own.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public class OnLoginFromToken extends BusResponse<String>
        implements Validator {
}
