/*
 * Bus response with a String body, whose distinct class lets subscribers single it out.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class DeleteImageEvent extends BusResponse<String>{
}
