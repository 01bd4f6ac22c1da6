// Stand-in for Firebase messaging's RemoteMessage: a received push, made from the extras of the
// MESSAGING_EVENT intent that delivers it; its data are the extras that are not Firebase's own.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!key.startsWith("google.") && !key.startsWith("gcm.") && extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
