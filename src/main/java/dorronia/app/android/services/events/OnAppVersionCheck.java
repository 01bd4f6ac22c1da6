/*
 * Bus response carrying an AppUpdateResponse; it implements Validator but adds no validation of
 * its own.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public class OnAppVersionCheck extends BusResponse<AppUpdateResponse>
        implements Validator {
}
