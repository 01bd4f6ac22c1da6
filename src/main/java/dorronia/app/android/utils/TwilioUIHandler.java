package dorronia.app.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler for any updates on twilio call events
 *
 */
public class TwilioUIHandler extends Handler {
	/**
	 * The message type travels in arg1; what is always 0.
	 */
	private static final int STATUS = 1;
	private static final int FINISH = 2;
	private static final int ERR = 3;


	private CallActivity ui;

	public CallActivity getUi() {
		return ui;
	}

	public void setUi(CallActivity ui) {
		this.ui = ui;
	}

	public TwilioUIHandler() {
		// Bound to the main looper, so UI callbacks run on the main thread whichever thread the
		// call callbacks come from.
		super(Looper.getMainLooper());
	}

	/**
	 * Here we need own layer to pass incoming message to appropriate ui handler
	 * if it exists
	 */
	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive with no registered activity are dropped, not kept for later.
		if (ui != null) {

			if (msg.arg1 == STATUS) {
				ui.connectionStatusChange(msg.obj.toString());
			} else if (msg.arg1 == FINISH) {
				ui.finishCall(msg.obj.toString());
			} else if (msg.arg1 == ERR) {
				ui.setError(msg.obj.toString());
			}
		}
	}

	public void sendFinish(String s) {
		sendMessage(s, FINISH);
	}

	public void sendErr(String s) {
		sendMessage(s, ERR);
	}

	public void setStatus(String status) {
		sendMessage(status, STATUS);
	}

	private void sendMessage(String s, int type) {
		Message msg = obtainMessage(0);
		msg.arg1 = type;
		msg.obj = s;
		sendMessage(msg);
	}

}
