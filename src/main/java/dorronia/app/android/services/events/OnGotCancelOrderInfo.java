/*
 * Bus response carrying a CancelInfoResponse, with no added members or checks.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.http.CancelInfoResponse;
import dorronia.app.android.services.otto.BusResponse;

public class OnGotCancelOrderInfo extends BusResponse<CancelInfoResponse> {
}
