/*
 * Retrofit callback for endpoints whose parsed body is itself the payload. An HTTP 200 posts the
 * body as a success, any other code posts an error with a shortened reason, and transport failures
 * go through the shared throwable handling.
 */
package dorronia.app.android.services.otto;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base event that just parses json and broadcasts parsed result
 *
 * @param <R> class for response parsing
 */

public class JsonNetworkEvent<R> extends NetworkEvent<R,R> {
    private static final int MAX_ERR_LENGTH = 200;

    public JsonNetworkEvent(final Class<? extends BusResponse<R>> postActionType, boolean skip403) {
        super(postActionType, skip403);
    }

    public JsonNetworkEvent(final Class<? extends BusResponse<R>> postActionType) {
        this(postActionType, false);
    }

    @Override
    public void processResponse(final Response<R> response) {
        // Only exactly 200 counts as success, so a 201 or 204 takes the error branch.
        if (HttpURLConnection.HTTP_OK == response.code()) {
            onSuccess(response.body());
        } else {
            String errBody;
            try {
                // A missing error body or a read failure falls back to the HTTP status message.
                errBody = response.errorBody().string();
            } catch (Exception e) {
                errBody = response.message();
            }
            if (errBody == null) {
                errBody = "Reason is unknown";
            }
            // Caps the text at 200 chars, so a 350-char error page posts only its first 200.
            if (errBody.length() > MAX_ERR_LENGTH) {
                errBody = errBody.substring(0, MAX_ERR_LENGTH);
            }
            onError(response.code(), errBody);
        }
    }

    @Override
    public void onFailure(final Call<R> call, final Throwable t) {
        proxyThrowable(t);
    }
}
