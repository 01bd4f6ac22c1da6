/*
 * Abstract bus response that pairs a RouteResponse body with the route's start and end points and
 * a force flag. Callers fill these through the setters, and subclasses reuse them under their own
 * event types.
 */
package dorronia.app.android.services.events;

import com.google.android.gms.maps.model.LatLng;

import dorronia.app.android.services.http.directions.RouteResponse;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public abstract class BaseMapDirectionsResponse extends BusResponse<RouteResponse>
        implements Validator{

    /**
     * Protected, so subclasses can read these fields directly.
     */
    protected boolean force;
    protected LatLng from;
    protected LatLng to;

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setFrom(LatLng from) {
        this.from = from;
    }

    public void setTo(LatLng to) {
        this.to = to;
    }

    public boolean isForce() {
        return force;
    }

    public LatLng getTo() {
        return to;
    }

    public LatLng getFrom() {
        return from;
    }
    
    
}
