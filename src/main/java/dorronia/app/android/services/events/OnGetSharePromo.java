/*
 * Bus response carrying a GetSharePromoResponse; it implements Validator with no checks of its
 * own.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.http.GetSharePromoResponse;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public class OnGetSharePromo extends BusResponse<GetSharePromoResponse>
        implements Validator {
}
