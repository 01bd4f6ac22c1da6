/*
 * Gson adapter that reads an ApprovedType from a JSON primitive by passing its string form to
 * ApprovedType.fromValue and returning whatever that lookup yields.
 */
package dorronia.app.android.services.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import dorronia.app.android.model.ApprovedType;

public class ApproveTypeDeserializer implements JsonDeserializer<ApprovedType> {
    @Override
    public ApprovedType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return ApprovedType.fromValue(json.getAsString());
    }
}
