/*
 * Fetches a route and tags each posted response with the request's start, end and force flag, so
 * subscribers can tell which request it answers.
 */
package dorronia.app.android.services.otto;

import com.google.android.gms.maps.model.LatLng;

import dorronia.app.android.services.events.BaseMapDirectionsResponse;
import dorronia.app.android.services.http.directions.RouteResponse;

public class MapDirectionsEvent<T extends BaseMapDirectionsResponse> extends JsonNetworkEvent<RouteResponse> {

    private LatLng to;

    private boolean force;

    private final LatLng from;

    public MapDirectionsEvent(Class<T> postActionType, boolean force, LatLng to, LatLng from) {
        // Passes skip403 as true, so a 403 becomes an ordinary error response instead of a logout
        // event.
        super(postActionType, true);
        this.to = to;
        this.force = force;
        this.from = from;
    }

    @Override
    protected BusResponse<RouteResponse> getInstance() throws InstantiationException, IllegalAccessException {
        // The cast holds because T is bound to BaseMapDirectionsResponse.
        BaseMapDirectionsResponse instance =  (BaseMapDirectionsResponse) super.getInstance();
        instance.setForce(force);
        instance.setTo(to);
        instance.setFrom(from);
        return instance;
    }
}
