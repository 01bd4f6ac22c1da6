/*
 * Receives SMS broadcasts and tests each message text against a regular expression. On a full
 * match, the string built by the subclass's prepareRes goes to the listener. Any failure while
 * reading or matching is logged and dropped, so no exception leaves onReceive.
 */
package dorronia.app.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SmsMatcher extends BroadcastReceiver {

	private final Pattern pattern;
	public OnSmsMatch listener;

	public SmsMatcher(String regexp, OnSmsMatch listener) {
		pattern = Pattern.compile(regexp);
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String messageBody = getMessageBody(intent);

			Matcher matcher = pattern.matcher(messageBody);
			if (matcher.matches()) {
				listener.onSmsMatch(prepareRes(matcher));
			}
		} catch (Exception e) {
			Log.e("SmsMatcher", "Failed to read incoming sms " + e.getMessage());
		}
	}

	protected String getMessageBody(Intent intent) {
		Bundle bundle = intent.getExtras();
		Object[] pdus = (Object[]) bundle.get("pdus");
		// Only the first PDU is decoded, so a message split across several parts is matched on its
		// first part alone.
		final SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0]);
		return message.getMessageBody();
	}

	public abstract String prepareRes(Matcher matcher);
}
