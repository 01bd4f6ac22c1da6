/*
 * Abstract base for charge results carrying OrderDetailsWithUser; OnDetailsCharge and
 * OnStripeCharge extend it as separate event types.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public abstract class OnCharge extends BusResponse<OrderDetailsWithUser>
        implements Validator {
}
