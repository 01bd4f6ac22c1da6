package dorronia.app.android.services.http.geodecode;

import java.util.List;

/**
 * Google Geocoding reply: status ("OK" on success) and the results, best match first.
 */
public class GeodecodeResponse {

	private String status;
	private List<Result> results;

	public String getStatus() {
		return status;
	}

	public List<Result> getResults() {
		return results;
	}
}
