/*
 * Converts the object payload of a websocket SETTING_CHANGE message into a SettingChange with the
 * shared Gson instance, and the base class wraps it in a SettingChangeResponse.
 */
package dorronia.app.android.services.deserializers.ws;

import com.google.gson.JsonElement;

import dorronia.app.android.model.SettingChange;
import dorronia.app.android.services.ws.SettingChangeResponse;
import dorronia.app.android.utils.Helper;

class SettingsChangeResponseDeserializer extends BaseWsDeserializer<SettingChangeResponse, SettingChange> {
    SettingsChangeResponseDeserializer() {
        super(SettingChangeResponse.class);
    }

    @Override
    SettingChange fromJson(JsonElement jsonData) {
        return Helper.getGson().fromJson(jsonData, SettingChange.class);
    }
}
