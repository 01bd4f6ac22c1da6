/*
 * Response class with a String body and no members, which subscribers match through its type.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnEmailReSend extends BusResponse<String> {
}
