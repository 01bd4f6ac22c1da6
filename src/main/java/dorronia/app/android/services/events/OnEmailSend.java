/*
 * Another bus response with a String body and no members, kept separate from OnEmailReSend by
 * type.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnEmailSend extends BusResponse<String> {
}
