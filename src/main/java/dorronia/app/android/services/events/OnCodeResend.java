/*
 * Bus response with a String body and no members; its class alone identifies it.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnCodeResend extends BusResponse<String> {

}
