/*
 * Gson adapter for incoming websocket messages, each an object with a "message" type string and a
 * "data" payload. The type string picks one of the deserializers registered in the static map,
 * which builds the matching WSResponse subclass and converts the payload. A missing or
 * unregistered type is reported as a JsonParseException.
 */
package dorronia.app.android.services.deserializers.ws;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import dorronia.app.android.services.ws.WSResponse;

public class WSResponseDeserializer implements JsonDeserializer<WSResponse> {

    private static final String MESSAGE = "message";
    private static final String DATA = "data";

    /**
     * Keys must match the message strings exactly. One instance per type is shared by every call,
     * which works because each holds only its final response class.
     */
    private static Map<String, BaseWsDeserializer> deserializers = new HashMap<>();

    static {
        deserializers.put("DRIVER_LOCATIONS", new DriverLocationResponseDeserializer());
        deserializers.put("ORDER_STATUS_CHANGE", new StatusChangedResponseDeserializer());
        deserializers.put("ERROR", new ErrorResponseDeserializer());
        deserializers.put("ORDERS_NEW", new NewOrdersDeserializer());
        deserializers.put("SETTING_CHANGE", new SettingsChangeResponseDeserializer());
        deserializers.put("ORDER_HIDDEN", new OrderHiddenResponseDeserializer());
        deserializers.put("ORDER_ADDRESS_CHANGE", new AddressChangedDeserializer());
    }

    @Override
    public WSResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject wsResponseJson = json.getAsJsonObject();

        JsonElement message = wsResponseJson.get(MESSAGE);
        if (message == null) {
            throw new JsonParseException("message param is absent");
        }

        // The data member may be absent and is then passed on as null; only
        // ErrorResponseDeserializer checks for null, while the others hand it straight to Gson.
        JsonElement data = wsResponseJson.get(DATA);

        String messageType = message.getAsString();
        BaseWsDeserializer deserializer = deserializers.get(messageType);
        if (deserializer != null) {
            return deserializer.deserialize(data);
        }
        throw new JsonParseException("Message type '" + messageType + "' is unknown");
    }
}
