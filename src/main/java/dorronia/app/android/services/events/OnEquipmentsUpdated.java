/*
 * Bus response carrying a RegisterDriverStepInfoResponse, the same body type that the driver steps
 * events use.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.http.RegisterDriverStepInfoResponse;
import dorronia.app.android.services.otto.BusResponse;

public class OnEquipmentsUpdated extends BusResponse<RegisterDriverStepInfoResponse> {
}
