/*
 * Bus response whose body is a String; it adds no behaviour.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.services.otto.BusResponse;

public class OnUsePromoCodeResponse extends BusResponse<String> {
}
