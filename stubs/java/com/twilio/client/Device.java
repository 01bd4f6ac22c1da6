// Stand-in for the Twilio Client SDK's Device: starts listening once made from a capability token (or
// stops with an error for an empty token) and opens Connections.
package com.twilio.client;

import java.util.Map;

public class Device {
    private final String capabilityToken;
    private final DeviceListener listener;
    private boolean listening;

    Device(String capabilityToken, final DeviceListener listener) {
        this.capabilityToken = capabilityToken;
        this.listener = listener;
        Twilio.post(new Runnable() {
            @Override
            public void run() {
                if (Device.this.capabilityToken == null || Device.this.capabilityToken.isEmpty()) {
                    listener.onStopListening(Device.this, 0, "Invalid capability token");
                    return;
                }
                listening = true;
                Twilio.log("device listening");
                listener.onStartListening(Device.this);
                // Presence of other clients: there are none here, so nothing is sent either way.
                listener.receivePresenceEvents(Device.this);
            }
        });
    }

    /**
     * The connection reports connecting, then connected, to its listener on the main looper.
     */
    public Connection connect(Map<String, String> parameters, ConnectionListener listener) {
        Twilio.log("connecting to " + parameters.get("To") + " (device listening: " + listening + ")");
        return new Connection(parameters, listener);
    }
}
