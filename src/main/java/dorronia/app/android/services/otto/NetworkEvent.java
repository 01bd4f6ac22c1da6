/*
 * Shared Retrofit callback that turns each HTTP outcome into a BusResponse posted on the Otto bus.
 * onResponse either posts a logout event for a 403 or hands the response to the subclass's
 * processResponse, which calls onSuccess or onError. Failures reach onError through
 * proxyThrowable. Success and error outcomes each build a fresh response object through
 * getInstance, so subclasses override that hook to preset fields.
 */
package dorronia.app.android.services.otto;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import dorronia.app.android.services.events.OnLogOut;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.ValidationException;
import dorronia.app.android.utils.entities.Validator;

/**
 * Definition of base otto event
 *
 * @param <D> data parsed from json
 * @param <R> object used by Retrofit to parse json
 */

abstract class NetworkEvent<D,R> implements Callback<R> {

    private boolean skip403;
    private Class<? extends BusResponse<D>> postActionType;


    public NetworkEvent(final Class<? extends BusResponse<D>> postActionType, boolean skip403) {
        this.postActionType = postActionType;
        this.skip403 = skip403;
    }

    abstract void processResponse(final Response<R> response);

    /**
     * Posts the body as a success. When the response class implements Validator, it first runs
     * Helper.validateData and then validate, and a ValidationException turns the same instance and
     * body into an error with code -1.
     */
    void onSuccess(D object) {
        try {
            BusResponse<D> instance = getInstance();
            instance.setBody(object);
            boolean proxyBehaviour = false;
            //inner validation of object
            if (instance instanceof Validator) {
                try {
                    Helper.validateData(object);
                    instance.validate();
                } catch (ValidationException e) {
                    proxyBehaviour = true;
                    proxyError(-1, e.getMessage(), instance);
                }
            }
            if (!proxyBehaviour) {
                handleResponse(instance);
            }

        } catch (InstantiationException e) {
            // Reflection failures, for example when postActionType has no accessible no-arg
            // constructor, are rethrown unchecked.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @CallSuper
    public void onResponse(@NonNull final Call<R> call, @NonNull final Response<R> response) {
        // With skip403 false, a 403 never reaches processResponse; the posted OnLogOut carries the
        // status message as its error.
        if (response.code() == 403 && !skip403) {
            OnLogOut event = new OnLogOut();
            event.setError(response.message());
            event.setType(BusResponse.TYPE.ERROR);
            BusProvider.get().post(event);
        } else {
            processResponse(response);
        }
    }

    protected BusResponse<D> getInstance() throws InstantiationException, IllegalAccessException {
        // Default hook that creates a new response on each call through the class's no-arg
        // constructor.
        return postActionType.newInstance();
    }

    protected void handleResponse(BusResponse<D> instance) {
        if (instance != null) {
            BusProvider.get().post(instance);
        }
    }

    void onError(final int code, final String errBody) {
        //call instance of Bus response but return error
        try {
            // The fresh instance keeps a null body; only the code, the error and the ERROR type
            // are set.
            BusResponse<D> instance = getInstance();
            proxyError(code, errBody, instance);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void proxyError(int code, String errBody, BusResponse<D> instance) {
        instance.setCode(code);
        instance.setError(errBody);
        instance.setType(BusResponse.TYPE.ERROR);
        handleResponse(instance);
    }

    void proxyThrowable(final Throwable t) {
        String message;
        // A timeout gets a fixed readable message. Otherwise the throwable's message, or its
        // toString when that is null, is posted with code -1.
        if (t instanceof SocketTimeoutException) {
            message = "Can't establish connection with the server";
        } else {
            message = t.getMessage();
        }
        if (message == null) {
            message = t.toString();
        }
        Log.e("HTTP", message);
        onError(-1, message);
    }
}
