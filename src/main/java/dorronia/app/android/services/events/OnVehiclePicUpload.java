/*
 * OnUploadEvent subtype that inherits its String body and its Validator marking.
 */
package dorronia.app.android.services.events;

public class OnVehiclePicUpload extends OnUploadEvent {
}
