/*
 * Gson adapter that builds a Maps LatLng from an object with numeric "lat" and "lng" members, e.g.
 * {"lat":1.5,"lng":2.0}.
 */
package dorronia.app.android.services.deserializers;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LatLngDeserializer implements JsonDeserializer<LatLng> {
    @Override
    public LatLng deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject latLngJson = json.getAsJsonObject();
        JsonElement lat = latLngJson.get("lat");
        JsonElement lng = latLngJson.get("lng");
        // If either member is missing, its element is null and getAsDouble throws
        // NullPointerException instead of JsonParseException.
        return new LatLng(lat.getAsDouble(), lng.getAsDouble());
    }
}
