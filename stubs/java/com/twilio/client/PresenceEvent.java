// Stand-in for the Twilio Client SDK's PresenceEvent: a change in another client's availability. The
// stand-in has no other clients, so none is ever made.
package com.twilio.client;

public class PresenceEvent {
    private PresenceEvent() {
    }
}
