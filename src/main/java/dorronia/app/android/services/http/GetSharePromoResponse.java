package dorronia.app.android.services.http;

/**
 * Reply of users/getSharePromo. No field of it is read yet.
 */
public class GetSharePromoResponse {
}
