/*
 * Socket message carrying a list of orders with user details, flagged for validation.
 */
package dorronia.app.android.services.ws;

import java.util.List;

import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.utils.entities.Validator;

public class OrdersNewResponse extends WSResponse<List<OrderDetailsWithUser>> implements Validator {
}
