/*
 * Bus response with a String body and no members, distinct only by its class.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnRateResponse extends BusResponse<String> {
}
