/*
 * Gson adapter that accepts a boolean sent either as a number or as a true/false literal.
 */
package dorronia.app.android.services.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class BooleanDeserializer implements JsonDeserializer<Boolean> {
    private static final Integer TRUE_VALUE = 1;

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The cast assumes a primitive, so a JSON object or array here throws ClassCastException.
        JsonPrimitive primitive = (JsonPrimitive) json;
        if (primitive.isNumber()) {
            // Only the number 1 maps to true; 0, 2 or -1 all give false.
            return TRUE_VALUE.equals(primitive.getAsInt());
        } else {
            return primitive.getAsBoolean();
        }
    }
}
