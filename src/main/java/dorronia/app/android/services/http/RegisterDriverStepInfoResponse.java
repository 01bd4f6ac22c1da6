package dorronia.app.android.services.http;

/**
 * Reply of users/registerGetDriverStepInfo and users/updateEquipments: the common step fields only.
 */
public class RegisterDriverStepInfoResponse extends BaseStepInfoResponse {
}
