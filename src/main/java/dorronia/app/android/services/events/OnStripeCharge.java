/*
 * Concrete OnCharge event, kept separate by type from OnDetailsCharge.
 */
package dorronia.app.android.services.events;

public class OnStripeCharge extends OnCharge {
}
