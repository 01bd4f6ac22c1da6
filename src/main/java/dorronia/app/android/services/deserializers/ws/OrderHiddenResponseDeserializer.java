/*
 * Wraps the payload of a websocket ORDER_HIDDEN message, an array of numbers, in an
 * OrderHiddenResponse as a list of Long.
 */
package dorronia.app.android.services.deserializers.ws;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.services.ws.OrderHiddenResponse;
import dorronia.app.android.utils.Helper;

class OrderHiddenResponseDeserializer extends BaseWsDeserializer<OrderHiddenResponse, List<Long>> {
    /**
     * Without this element type, Gson would read the numbers as Double rather than Long.
     */
    private static final Type HIDDEN_ORDER_TYPE = new TypeToken<ArrayList<Long>>(){}.getType();

    OrderHiddenResponseDeserializer() {
        super(OrderHiddenResponse.class);
    }

    @Override
    List<Long> fromJson(JsonElement jsonData) {
        return Helper.getGson().fromJson(jsonData, HIDDEN_ORDER_TYPE);
    }
}
