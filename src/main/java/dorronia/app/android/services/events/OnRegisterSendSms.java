/*
 * Bus response with a String body; everything is inherited from BusResponse.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnRegisterSendSms extends BusResponse<String> {
}
