/*
 * Bus response carrying an OrderPriceResponse; it is marked Validator but adds no checks of its
 * own.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.http.OrderPriceResponse;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public class OnCalculateOrder extends BusResponse<OrderPriceResponse>
        implements Validator {
}
