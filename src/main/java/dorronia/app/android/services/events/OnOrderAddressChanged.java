/*
 * Bus response carrying an OrderDetailsWithUser, with no members of its own.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.otto.BusResponse;

public class OnOrderAddressChanged extends BusResponse<OrderDetailsWithUser>{
}
