/*
 * Handles the ORDER_ADDRESS_CHANGE websocket message: the base class creates the
 * AddressChangedResponse, and this class converts the data payload into a NewAddress with the
 * app's shared Gson instance.
 */
package dorronia.app.android.services.deserializers.ws;

import com.google.gson.JsonElement;

import dorronia.app.android.services.http.NewAddress;
import dorronia.app.android.services.ws.AddressChangedResponse;
import dorronia.app.android.utils.Helper;

public class AddressChangedDeserializer extends BaseWsDeserializer<AddressChangedResponse, NewAddress> {

    public AddressChangedDeserializer() {
        super(AddressChangedResponse.class);
    }

    @Override
    NewAddress fromJson(JsonElement jsonData) {
        return Helper.getGson().fromJson(jsonData, NewAddress.class);
    }
}
