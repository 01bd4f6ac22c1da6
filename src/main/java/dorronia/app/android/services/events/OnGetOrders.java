/*
 * Bus response holding a list of OrderDetailsWithUser; it is marked Validator but adds no checks
 * of its own.
 */
package dorronia.app.android.services.events;

import java.util.List;

import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public class OnGetOrders extends BusResponse<List<OrderDetailsWithUser>>
        implements Validator {
}
