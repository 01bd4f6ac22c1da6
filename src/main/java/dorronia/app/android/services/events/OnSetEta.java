/*
 * Bus response with a String body and no members, distinguished from others by its type.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnSetEta extends BusResponse<String> {
}
