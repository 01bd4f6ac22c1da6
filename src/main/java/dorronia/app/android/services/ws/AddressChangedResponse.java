/*
 * WSResponse variant whose data is a NewAddress; it adds no validation.
 */
package dorronia.app.android.services.ws;

import dorronia.app.android.services.http.NewAddress;

public class AddressChangedResponse extends WSResponse<NewAddress> {
}
