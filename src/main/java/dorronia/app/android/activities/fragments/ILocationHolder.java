/*
 * Lets a component expose its current position as a Google Maps LatLng.
 */
package dorronia.app.android.activities.fragments;

import com.google.android.gms.maps.model.LatLng;

public interface ILocationHolder {

    LatLng getLocation();
}
