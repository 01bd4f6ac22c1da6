/*
 * Gson adapter that turns a route polyline object holding an encoded "points" string into a
 * LatLngPolyline. The string is expanded into coordinates by the Maps utility library's
 * PolyUtil.decode, which implements the encoded polyline algorithm.
 */
package dorronia.app.android.services.deserializers;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.maps.android.PolyUtil;

import java.lang.reflect.Type;
import java.util.List;

import dorronia.app.android.services.http.directions.LatLngPolyline;

public class PolylineDeserializer implements JsonDeserializer<LatLngPolyline> {
    @Override
    public LatLngPolyline deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        LatLngPolyline polyline = new LatLngPolyline();

        if (json.isJsonObject()) {
            JsonElement points = json.getAsJsonObject().get("points");
            // Without a points member the polyline is still returned, just with no points set.
            if (points != null) {
                String encoded = points.getAsString();
                List<LatLng> latLngs = PolyUtil.decode(encoded);
                polyline.setPoints(latLngs);
            }
        } else {
            // Arrays and primitives are rejected here instead of yielding an empty polyline.
            throw new JsonParseException("Polyline is not an object");
        }

        return polyline;
    }
}
