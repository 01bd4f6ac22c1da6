/*
 * Gson adapter that reads an OrderType from an integer id, passing it to OrderType.fromId and
 * returning whatever that lookup yields.
 */
package dorronia.app.android.services.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import dorronia.app.android.model.OrderType;

public class OrderTypeDeserializer implements JsonDeserializer<OrderType> {
    @Override
    public OrderType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return OrderType.fromId(json.getAsInt());
    }
}
