/*
 * Response with a String body that implements Validator, with no checks defined here.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public class OnSaveUserInsurance extends BusResponse<String>
        implements Validator {
}
