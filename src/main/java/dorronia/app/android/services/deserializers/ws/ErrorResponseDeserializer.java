/*
 * Wraps the data of a websocket ERROR message, read as text, in an ErrorResponse.
 */
package dorronia.app.android.services.deserializers.ws;

import com.google.gson.JsonElement;

import dorronia.app.android.services.ws.ErrorResponse;

class ErrorResponseDeserializer extends BaseWsDeserializer<ErrorResponse, String> {
    ErrorResponseDeserializer() {
        super(ErrorResponse.class);
    }

    @Override
    String fromJson(JsonElement jsonData) {
        // An absent data member leaves the error text null instead of failing.
        if (jsonData == null) {
            return null;
        }
        return jsonData.getAsString();
    }
}
