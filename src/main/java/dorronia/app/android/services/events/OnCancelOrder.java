/*
 * Separate bus response with a String body, so handlers can subscribe to this outcome alone.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnCancelOrder extends BusResponse<String> {
}
