/*
 * Each subclass passes its response class to the constructor and supplies fromJson for the
 * payload; deserialize then creates the response reflectively, fills its data and returns it.
 */
package dorronia.app.android.services.deserializers.ws;

import com.google.gson.JsonElement;

import dorronia.app.android.services.ws.WSResponse;

/**
 * Base class to deserialize data from Json to web socket messages
 */
abstract class BaseWsDeserializer<T extends WSResponse<D>, D> {
    private final Class<T> tClass;

    BaseWsDeserializer(Class<T> tClass) {
        this.tClass = tClass;
    }

    T deserialize(JsonElement jsonData) {
        try {
            // Each response class needs an accessible no-argument constructor; otherwise the
            // reflective errors below are rethrown unchecked.
            WSResponse<D> wsResponse = tClass.newInstance();
            wsResponse.setData(this.fromJson(jsonData));
            return (T)wsResponse;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    abstract D fromJson(JsonElement jsonData);
}
