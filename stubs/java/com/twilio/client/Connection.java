// Stand-in for the Twilio Client SDK's Connection: one call that reports connecting and connected to
// its listener, and disconnected once disconnect() is called.
package com.twilio.client;

import java.util.HashMap;
import java.util.Map;

/**
 * No call leaves the process, unlike the Twilio SDK; disconnect() before the posted runnable runs
 * skips onConnecting and onConnected.
 */
public class Connection {
    private enum State { CONNECTING, CONNECTED, DISCONNECTED }

    private final Map<String, String> parameters;
    private final ConnectionListener listener;
    private State state = State.CONNECTING;

    Connection(Map<String, String> parameters, final ConnectionListener listener) {
        this.parameters = new HashMap<>(parameters);
        this.listener = listener;
        Twilio.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.CONNECTING) {
                    return;
                }
                listener.onConnecting(Connection.this);
                state = State.CONNECTED;
                Twilio.log("connected " + Connection.this.parameters);
                listener.onConnected(Connection.this);
            }
        });
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        Twilio.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(Connection.this);
            }
        });
    }
}
