/*
 * Concrete upload response with a String body, marked Validator; OnBeforePicUpload,
 * OnProfilePicUpload and OnVehiclePicUpload extend it.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public class OnUploadEvent extends BusResponse<String>
        implements Validator {
}
