/*
 * Turns the JSON array payload of a websocket DRIVER_LOCATIONS message into a
 * DriverLocationResponse that holds a list of DriverLocation entries.
 */
package dorronia.app.android.services.deserializers.ws;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.services.ws.DriverLocation;
import dorronia.app.android.services.ws.DriverLocationResponse;
import dorronia.app.android.utils.Helper;

class DriverLocationResponseDeserializer extends BaseWsDeserializer<DriverLocationResponse, List<DriverLocation>> {

    /**
     * The anonymous TypeToken subclass keeps the generic element type that erasure would drop, so
     * Gson builds DriverLocation objects rather than maps.
     */
    private static final Type LOCATION_LIST = new TypeToken<ArrayList<DriverLocation>>(){}.getType();

    DriverLocationResponseDeserializer() {
        super(DriverLocationResponse.class);
    }

    @Override
    List<DriverLocation> fromJson(JsonElement jsonData) {
        return Helper.getGson().fromJson(jsonData, LOCATION_LIST);
    }
}
