/*
 * Declares two Retrofit calls to the Google Maps web services: reverse geocoding of a "lat,lng"
 * string, and directions between an origin and a destination. Each method returns a Call that does
 * nothing until it is executed or enqueued. The API key is passed as a query parameter on every
 * call.
 */
package dorronia.app.android.services.http;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import dorronia.app.android.services.http.directions.RouteResponse;
import dorronia.app.android.services.http.geodecode.GeodecodeResponse;

public interface GoogleApi {

	@GET("maps/api/geocode/json")
	Call<GeodecodeResponse> getLocationName(
			@Query(value = "latlng") String latlng,
			@Query(value = "key") String api_key
	);

	/**
	 * Retrofit leaves out any query parameter passed as null, so a null sensor or mode is simply
	 * not sent.
	 */
	@GET("maps/api/directions/json")
	Call<RouteResponse> getDirection(
			@Query(value = "key") String api_key,
			@Query(value = "origin") String origin,
			@Query(value = "destination") String destination,
			@Query(value = "sensor") Boolean sensor,
			@Query(value = "mode") String mode
	);
}
