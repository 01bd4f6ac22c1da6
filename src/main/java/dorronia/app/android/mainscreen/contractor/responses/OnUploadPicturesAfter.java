package dorronia.app.android.mainscreen.contractor.responses;

import java.util.List;

import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

/**
 * Carries a List of Strings(URL)
 */
public class OnUploadPicturesAfter extends BusResponse<List<String>> implements Validator {}
