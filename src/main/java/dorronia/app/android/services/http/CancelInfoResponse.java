/*
 * Carries the single percent value from JSON in a public Integer field, which stays null when the
 * key is absent.
 */
package dorronia.app.android.services.http;

import com.google.gson.annotations.SerializedName;

public class CancelInfoResponse {

	@SerializedName("percent")
	public Integer percentage;

	public CancelInfoResponse() {}

	public Integer getPercentage() {
		return percentage;
	}
}
