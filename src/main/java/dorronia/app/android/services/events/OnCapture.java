/*
 * Empty bus response type with a String body; all its behaviour comes from BusResponse.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnCapture extends BusResponse<String> {
}
