package dorronia.app.android.services.ws;

/**
 * Dummy class for json parsing
 */
public class ErrorResponse extends WSResponse<String> {
}
