package dorronia.app.android.services.http.directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * Google Directions reply. Only the status and the first route's overview polyline are read.
 */
public class RouteResponse {

	private String status;
	private List<Route> routes;

	public String getStatus() {
		return status;
	}

	/**
	 * Points of the first route, or an empty list when there is none; never null.
	 */
	public List<LatLng> getPoints() {
		if (routes == null || routes.isEmpty() || routes.get(0).overviewPolyline == null
				|| routes.get(0).overviewPolyline.getPoints() == null) {
			return Collections.emptyList();
		}
		return routes.get(0).overviewPolyline.getPoints();
	}

	private static class Route {
		// JSON key "overview_polyline", read by PolylineDeserializer.
		private LatLngPolyline overviewPolyline;
	}
}
