/*
 * Overrides nothing, so BusResponse's success and error logic apply unchanged, with no route
 * status check.
 */
package dorronia.app.android.services.events;

public class JobMapDirectionsResponse extends BaseMapDirectionsResponse {
}
