/*
 * Bus response with a String body and no members of its own.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnTestNotificationSent extends BusResponse<String> {

}
