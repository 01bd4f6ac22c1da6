/*
 * Bus response whose body is a list of AddressState values; it adds no behaviour to BusResponse.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import java.util.List;

import dorronia.app.android.onboarding.signup.contractor.models.AddressState;
import dorronia.app.android.services.otto.BusResponse;

public class OnGetStatesResponse extends BusResponse<List<AddressState>> {
}
