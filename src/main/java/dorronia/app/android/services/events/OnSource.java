/*
 * Bus response whose body is a Stripe Android Card, with nothing added.
 */
package dorronia.app.android.services.events;

import com.stripe.android.model.Card;

import dorronia.app.android.services.otto.BusResponse;

public class OnSource extends BusResponse<Card> {

}
