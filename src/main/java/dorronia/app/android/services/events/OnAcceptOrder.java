/*
 * Bus response with a String body, kept as a separate type so subscribers can match it.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnAcceptOrder extends BusResponse<String> {
}
