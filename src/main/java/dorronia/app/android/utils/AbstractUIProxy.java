/*
 * Moves events from any thread to the event bus on the main thread. proxyMessage wraps each event
 * in a message for this main-looper Handler, and handleMessage posts it to BusProvider's bus.
 */
package dorronia.app.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dorronia.app.android.services.otto.BusProvider;

public abstract class AbstractUIProxy<T> extends Handler implements UIMessageProxy<T> {

    protected AbstractUIProxy() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message m) {
        Object evt = m.obj;
        BusProvider.get().post(evt);
    }

    @Override
    public void proxyMessage(final T evt) {
        Message m = obtainMessage(0);
        m.obj = evt;
        sendMessage(m);
    }
}
