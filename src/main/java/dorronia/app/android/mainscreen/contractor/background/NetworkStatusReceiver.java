package dorronia.app.android.mainscreen.contractor.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dorronia.app.android.utils.NetworkConnection;

/**
 * Registered for CONNECTIVITY_ACTION: once the network is back, the queued photo uploads start
 * instead of waiting for the hourly retry.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkConnection.isConnected(context)) {
			UploadingImagesServiceCalls.startUploading(context);
		}
	}
}
