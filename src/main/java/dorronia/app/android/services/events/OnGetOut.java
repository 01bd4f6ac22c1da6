/*
 * Bus response with a String body and no members, which subscribers identify through its class.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnGetOut extends BusResponse<String> {
}
