/*
 * Marks a bus response whose payload type is String; it declares no members of its own.
 */
package dorronia.app.android.onboarding.signin.responses;

import dorronia.app.android.services.otto.BusResponse;

public class OnCodeSend extends BusResponse<String> {
}
