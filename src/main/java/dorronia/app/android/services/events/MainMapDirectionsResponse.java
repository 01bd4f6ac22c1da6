/*
 * Limits success to route statuses OK or ZERO_RESULTS, and substitutes a fixed text when no error
 * message exists.
 */
package dorronia.app.android.services.events;

public class MainMapDirectionsResponse extends BaseMapDirectionsResponse{
    private final static String SUCCESS = "OK";
    private final static String SUCCESS_NO_RESULTS = "ZERO_RESULTS";

    @Override
    public boolean isSuccess() {
        // ZERO_RESULTS also counts as success, so an empty route is not reported as an error.
        return super.isSuccess() && (SUCCESS.equals(body.getStatus()) || SUCCESS_NO_RESULTS.equals(getBody().getStatus()));
    }

    @Override
    public String getErrorMessage() {
        return super.getErrorMessage() == null ? "Unexpected error" : super.getErrorMessage();
    }
}
