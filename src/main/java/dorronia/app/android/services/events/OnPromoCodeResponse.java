/*
 * Bus response with a String body and no added fields or methods.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnPromoCodeResponse extends BusResponse<String> {
}
