/*
 * Sends one step number and its checked flag under the step and checked keys. Both are primitives,
 * so both keys are always written.
 */
package dorronia.app.android.services.http;

import com.google.gson.annotations.SerializedName;

public class EquipmentsRequest {

	@SerializedName("step") int step;
	@SerializedName("checked") boolean checked;

	public EquipmentsRequest(int step, boolean checked) {
		this.step = step;
		this.checked = checked;
	}
}
