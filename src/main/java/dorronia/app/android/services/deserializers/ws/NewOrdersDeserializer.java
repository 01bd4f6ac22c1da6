/*
 * Turns the array payload of a websocket ORDERS_NEW message into an OrdersNewResponse that holds a
 * list of OrderDetailsWithUser, parsed with the shared Gson instance.
 */
package dorronia.app.android.services.deserializers.ws;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.ws.OrdersNewResponse;
import dorronia.app.android.utils.Helper;

class NewOrdersDeserializer extends BaseWsDeserializer<OrdersNewResponse, List<OrderDetailsWithUser>> {

    /**
     * The TypeToken keeps the element type, so each array entry is built as an
     * OrderDetailsWithUser.
     */
    private static final Type NEW_ORDER_LIST = new TypeToken<ArrayList<OrderDetailsWithUser>>(){}.getType();

    NewOrdersDeserializer() {
        super(OrdersNewResponse.class);
    }

    @Override
    List<OrderDetailsWithUser> fromJson(JsonElement jsonData) {
        return Helper.getGson().fromJson(jsonData, NEW_ORDER_LIST);
    }
}
