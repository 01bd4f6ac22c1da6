package dorronia.app.android.utils;

import android.content.Context;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.twilio.client.Connection;
import com.twilio.client.ConnectionListener;
import com.twilio.client.Device;
import com.twilio.client.DeviceListener;
import com.twilio.client.PresenceEvent;
import com.twilio.client.Twilio;

import java.util.HashMap;
import java.util.Map;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.services.events.OnGetToken;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.user.UserManager;

/**
 * Class to manage and handle twilio calls
 *
 */
public class TwilioCall implements DeviceListener, ConnectionListener, ICall, Twilio.InitListener {

	private static final String TAG = "TWILIO";
	private static TwilioCall instance;
	private final TwilioUIHandler mhandler = new TwilioUIHandler();

	private String pendingPhoneCall;	// phone number waiting to be dialed
	private Connection activeConnection;
	private Device clientDevice;

	/**
	 * Without microphone permission, the UI is told to finish and the instance is never registered
	 * on the bus, so onTokenGet never runs for it.
	 */
	private TwilioCall(Context ctx) {
		Twilio.initialize(ctx, this);
		if (!PermissionUtils.isMicrophoneGranted(ctx)) {
			mhandler.sendFinish("Microphone permission is required");
		} else {
			BusProvider.get().register(this);
		}
	}

	@Override
	public void onInitialized() {
		// The SDK is initialized, request a new token
		Twilio.setLogLevel(Log.DEBUG);
		ServicesApi.getInstance().getTwilioUrl();
	}

	@Override
	public void onError(Exception error) {
		Log.e(TAG, error.toString());
		mhandler.sendFinish("Failed to initialize calls because" + error.getMessage());
	}

	/**
	 * Creates the instance on the first call; later calls ignore ctx.
	 */
	public static TwilioCall getInstance(Context ctx) {
		if (instance == null) {
			instance = new TwilioCall(ctx);
			return instance;
		} else {
			return instance;
		}
	}

	@Subscribe
	public void onTokenGet(OnGetToken ev) {
		// On success, a Device is built from the token and any number waiting for it is dialed. On
		// failure, the waiting number is dropped and the error is shown.
		if (ev.isSuccess()) {

			Log.i(TAG, "Twilio new token received");

			clientDevice = Twilio.createDevice(ev.getBody(), this);
			if (pendingPhoneCall != null) {
				dial(pendingPhoneCall);
			}
		} else {
			pendingPhoneCall = null;
			mhandler.sendErr(ev.getErrorMessage());
		}
	}

	@Override
	public void registerCallback(CallActivity ca) {
		mhandler.setUi(ca);
	}

	@Override
	public void unregisterCallback(CallActivity ca) {
		// Only the currently registered activity can detach, and detaching it also ends any active
		// call.
		if (ca.equals(mhandler.getUi())) {
			mhandler.setUi(null);
			finish();
		}
	}

	/**
	 * This method creates new connection at demand of user
	 */
	@Override
	public void dial(String phoneNo) {
		// Once a device exists, the number is dialed at once and nothing stays pending.
		if (clientDevice != null) {

			Map<String, String> params = new HashMap<>();
			params.put("To", phoneNo);
			// The number and the current session ID are sent as connection parameters.
			params.put("session_id", UserManager.getInstance().getCurrentSessionID());
			activeConnection = clientDevice.connect(params, TwilioCall.this);
			pendingPhoneCall = null;

		} else {

			// A token is fetched only if no number is already waiting, so repeated dials before
			// the token arrives cause one request. Before initialization, onInitialized makes that
			// request instead.
			if (Twilio.isInitialized() && pendingPhoneCall == null) {
				// we need to fetch a new token
				ServicesApi.getInstance().getTwilioUrl();
			}
			// A later dial replaces the waiting number; only the last one is dialed.
			pendingPhoneCall = phoneNo;
		}
	}

	@Override
	public void finish() {
		// Clearing the waiting number stops a token that arrives later from starting a call.
		pendingPhoneCall = null;

		if (activeConnection != null) {
			activeConnection.disconnect();
			activeConnection = null;
		}
	}

	@Override
	public void onStartListening(Device device) {
		// The device is now receiving incoming events
		Log.e(TAG, "onStartListening");
	}

	@Override
	public void onStopListening(Device device) {
		// The device is now not receiving incoming events
		Log.e(TAG, "onStopListening");
	}

	@Override
	public void onStopListening(Device device, int i, String s) {
		Log.e(TAG, "onStopListening");
	}

	/**
	 * Reports routing status; presence updates are not requested
	 */
	@Override
	public boolean receivePresenceEvents(Device device) {
		mhandler.setStatus("Routing device...");
		// False means presence events are not delivered to this listener.
		return false;
	}

	@Override
	public void onPresenceChanged(Device device, PresenceEvent presenceEvent) {
		// The availability of some client has been updated
		Log.e(TAG, "onPresenceChanged");
	}

	@Override
	public void onConnecting(Connection connection) {
		// The connection is connecting
		mhandler.setStatus("Establishing connection...");
	}

	@Override
	public void onConnected(Connection connection) {
		// The connection is connected
		mhandler.setStatus("Connected, dialing...");
	}

	@Override
	public void onDisconnected(Connection connection) {
		// The connection is disconnected and cleaned up
		mhandler.sendFinish("Hanged up");
	}

	@Override
	public void onDisconnected(Connection connection, int i, String s) {
		// The connection is disconnected due to an error
		mhandler.sendErr(s);
	}
}
