/*
 * Holds a rectangular map area as its north-east and south-west corners, read and written through
 * plain accessors; either corner stays null until set.
 */
package dorronia.app.android.services.http.directions;

import com.google.android.gms.maps.model.LatLng;

public class Bound {

	private LatLng northEast;
	private LatLng southWest;

	public void setNorthEast(LatLng northEast) {
		this.northEast = northEast;
	}

	public void setSouthWest(LatLng southWest) {
		this.southWest = southWest;
	}

	public LatLng getNorthEast() {
		return northEast;
	}

	public LatLng getSouthWest() {
		return southWest;
	}
}
