package dorronia.app.android.mainscreen.contractor.responses;

import dorronia.app.android.mainscreen.contractor.models.SetInProgressResponse;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

/**
 * Carries the SetInProgressResponse entity
 */
public class OnSetInProgress extends BusResponse<SetInProgressResponse> implements Validator {}
