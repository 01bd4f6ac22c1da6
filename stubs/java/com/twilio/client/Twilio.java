// Stand-in for the Twilio Client SDK's Twilio: initializes (reporting to its listener on the main
// looper) and creates Devices from capability tokens. No call leaves the process.
package com.twilio.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Twilio {
    private static final String TAG = "Twilio";
    private static boolean initialized;
    private static int logLevel = Log.ERROR;

    private Twilio() {
    }

    public static void initialize(Context context, final InitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static Device createDevice(String capabilityToken, DeviceListener listener) {
        return new Device(capabilityToken, listener);
    }

    static void log(String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }
}
