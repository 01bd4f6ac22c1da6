/*
 * Carries a Double amount and formats it for display.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.entities.Validator;

public class OnGetEarnings extends BusResponse<Double>
        implements Validator {

    public String getEarnings() {
        // A null body yields the literal "Err" instead of a formatted price.
        return body != null ? Helper.formatPrice(body) : "Err";
    }
}
