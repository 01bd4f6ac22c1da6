/*
 * Converts the payload of a websocket ORDER_STATUS_CHANGE message into a single
 * OrderDetailsWithUser, and the base class wraps it in a StatusChangedResponse.
 */
package dorronia.app.android.services.deserializers.ws;

import com.google.gson.JsonElement;

import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.ws.StatusChangedResponse;
import dorronia.app.android.utils.Helper;

class StatusChangedResponseDeserializer extends BaseWsDeserializer<StatusChangedResponse, OrderDetailsWithUser> {
    StatusChangedResponseDeserializer() {
        super(StatusChangedResponse.class);
    }

    @Override
    OrderDetailsWithUser fromJson(JsonElement jsonData) {
        return Helper.getGson().fromJson(jsonData, OrderDetailsWithUser.class);
    }
}
