/*
 * Gson adapter that maps a one-character JSON string to a DrivewayType through
 * DrivewayType.fromValue.
 */
package dorronia.app.android.services.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import dorronia.app.android.model.DrivewayType;

public class DriveWayTypeDeserializer implements JsonDeserializer<DrivewayType> {

    @Override
    public DrivewayType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String value = json.getAsString();
        // An empty string means no driveway type and yields null, while anything longer than one
        // character is rejected.
        if (value.isEmpty()) {
            return null;
        } else if (value.length() > 1) {
            throw new JsonParseException("DrivewayType is invalid: " + value);
        }

        // After the length checks getAsCharacter returns the whole value, e.g. "A" becomes 'A'.
        DrivewayType result = DrivewayType.fromValue(json.getAsCharacter());
        // An unmatched character is reported as a parse error rather than returned as null.
        if (result == null) {
            throw new JsonParseException("Unkown driveway type: " + value);
        }
        return result;
    }
}
