/*
 * Bus response whose body is a list of UserSessionInfo; it implements Validator without overriding
 * anything.
 */
package dorronia.app.android.services.events;

import java.util.List;

import dorronia.app.android.services.http.UserSessionInfo;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public class OnGetUserInsurance extends BusResponse<List<UserSessionInfo>>
        implements Validator {
}
