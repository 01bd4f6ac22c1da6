/*
 * Socket message carrying one order with user details, flagged for validation.
 */
package dorronia.app.android.services.ws;

import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.utils.entities.Validator;

public class StatusChangedResponse extends WSResponse<OrderDetailsWithUser> implements Validator {
}
