package dorronia.app.android.mainscreen.contractor.responses;

import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

/**
 * Carries a String(URL)
 */
public class OnUploadPicturesAfterSinglePic extends BusResponse<String> implements Validator {}
