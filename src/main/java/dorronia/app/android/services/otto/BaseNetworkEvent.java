package dorronia.app.android.services.otto;

import android.util.Log;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

import dorronia.app.android.services.http.HttpResponse;

/**
 * Base event that just parses json and broadcasts parsed result
 *
 * @param <R> class for response parsing
 * @param <D> data class (usual POJO)
 */

public class BaseNetworkEvent<R extends HttpResponse<D>, D>
        extends NetworkEvent<D,R> {

    public static final String TAG = BaseNetworkEvent.class.getSimpleName();
    /**
     * Boxed, so equals() treats a null success flag from the body as an error instead of failing
     * on unboxing.
     */
    private static final Integer SUCCESS_CODE = 0;

    public BaseNetworkEvent(final Class<? extends BusResponse<D>> postActionType) {
        this(postActionType, false);
    }

    public BaseNetworkEvent(final Class<? extends BusResponse<D>> postActionType, boolean skip403) {
        super(postActionType, skip403);
    }

    @Override
    public void processResponse(final Response<R> response) {
        // Retrofit leaves body() null for non-2xx replies or empty content, so the HTTP status
        // line becomes the error text.
        if (response.body() == null) {
            //report the error message returned from server
            // as format is not 100% clear
            onError(response.code(),
                    String.format(Locale.getDefault(), "Server returned '%s' (code %d)",
                            response.message(), response.code()));
        } else {
            if (SUCCESS_CODE.equals(response.body().getSuccess())) {
                onSuccess(response.body().getData());
            } else {
                // The HTTP code goes with the server's error text, so a 200 reply with a failed
                // flag reports code 200.
                onError(response.code(), response.body().getError());
            }
        }
    }

    @Override
    public void onFailure(final Call<R> call, final Throwable t) {
        Log.e(TAG, "Error!", t);
        // Logged here, then turned into an error response by the shared handler.
        proxyThrowable(t);
    }

}
