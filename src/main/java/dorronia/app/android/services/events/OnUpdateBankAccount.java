/*
 * Bus response with a String body, adding nothing beyond its distinct class.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnUpdateBankAccount extends BusResponse<String> {
}
