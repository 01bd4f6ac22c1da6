/*
 * Wraps a list of map coordinates forming a polyline. The list reference is stored as given, and
 * the no-argument constructor leaves it null.
 */
package dorronia.app.android.services.http.directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class LatLngPolyline {

	private List<LatLng> points;

	public void setPoints(List<LatLng> points) {
		this.points = points;
	}

	public LatLngPolyline() {
	}

	public LatLngPolyline(List<LatLng> points) {
		this.points = points;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
