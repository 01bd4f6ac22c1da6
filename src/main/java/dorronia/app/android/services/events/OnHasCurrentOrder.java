/*
 * Carries OrderDetailsWithUser and replaces validate with an empty body, so validation never
 * throws here.
 */
package dorronia.app.android.services.events;

import android.support.annotation.CallSuper;

import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.ValidationException;
import dorronia.app.android.utils.entities.Validator;

public class OnHasCurrentOrder extends BusResponse<OrderDetailsWithUser>
        implements Validator {

    @CallSuper
    @Override
    public void validate() throws ValidationException {

    }
}
