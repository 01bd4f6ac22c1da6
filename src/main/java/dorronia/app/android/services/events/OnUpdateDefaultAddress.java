/*
 * Another bus response with a String body and no members, told apart only by type.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnUpdateDefaultAddress extends BusResponse<String> {
}
