package dorronia.app.android.mainscreen.contractor.responses;

import java.util.List;

import dorronia.app.android.services.http.UserSessionInfo;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

/**
 * Carries the list of UserSessionInfo entities
 */
public class OnGetUserSessionInfo extends BusResponse<List<UserSessionInfo>> implements Validator {}
