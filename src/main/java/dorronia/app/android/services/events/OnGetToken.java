/*
 * Bus response with a String body, adding nothing beyond its distinct type.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnGetToken extends BusResponse<String> {
}
