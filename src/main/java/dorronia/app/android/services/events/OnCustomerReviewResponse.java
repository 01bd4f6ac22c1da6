/*
 * Plain bus response with a String body; its behaviour is entirely inherited from BusResponse.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnCustomerReviewResponse extends BusResponse<String> {
}
