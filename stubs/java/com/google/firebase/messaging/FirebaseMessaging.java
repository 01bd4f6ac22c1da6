// Stand-in for Firebase's FirebaseMessaging: keeps the topics this device subscribed to. Messages
// reach the app through FirebaseMessagingService.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        if (topics.add(topic)) {
            Log.d(TAG, "subscribed to " + topic + ", now " + topics);
        }
    }
}
