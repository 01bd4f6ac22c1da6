/*
 * Gson adapter that reads an OrderStatus from an integer code, leaving the code-to-status mapping
 * to OrderStatus.fromValue.
 */
package dorronia.app.android.services.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import dorronia.app.android.model.OrderStatus;

public class OrderStatusDeserializer implements JsonDeserializer<OrderStatus> {
    @Override
    public OrderStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A numeric string such as "3" is accepted too; non-numeric text throws
        // NumberFormatException.
        int code = json.getAsInt();
        return OrderStatus.fromValue(code);
    }
}
