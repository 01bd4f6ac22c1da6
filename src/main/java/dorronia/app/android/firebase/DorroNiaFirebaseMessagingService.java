package dorronia.app.android.firebase;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import dorronia.app.android.model.OnboardingCompletionEvent;

/**
 * Receives the app's push messages (data "title" and "message"): shows each in the status bar,
 * hands it to CustomerMainScreen as the pushNotification broadcast and to the onboarding screens
 * as an OnboardingCompletionEvent.
 */
public class DorroNiaFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final String title = remoteMessage.getData().get("title");
        final String message = remoteMessage.getData().get("message");

        NotificationUtils.showNotification(getApplicationContext(), title, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pushNotification").putExtra("message", message));
        // Messages arrive on a worker thread; the onboarding screens build their alert on the
        // posting thread, so the event is posted from the main one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new OnboardingCompletionEvent(title, message));
            }
        });
    }
}
