/*
 * Bus response carrying an IsOrdersOpen body, with nothing added.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.http.IsOrdersOpen;
import dorronia.app.android.services.otto.BusResponse;

public class OnOrderOpenResponse extends BusResponse<IsOrdersOpen> {
}
