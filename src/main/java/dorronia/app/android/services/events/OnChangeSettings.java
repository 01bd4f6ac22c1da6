/*
 * Separate bus response type with a String body, adding no fields or overrides.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnChangeSettings extends BusResponse<String> {
}
