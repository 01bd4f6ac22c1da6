/*
 * Bus response typed to Void, so its body can only be null.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;

public class OnDeleteCard extends BusResponse<Void>{

}
