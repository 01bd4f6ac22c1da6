/*
 * A road item that keeps its matched road and derives its key, labels and value from it, always
 * with flags 1|2|4 = 7.
 */
package dorronia.app.android.services.http.orders;

import dorronia.app.android.services.http.AppUpdateResponse;

public class RoadOrderField extends OrderField {

	private AppUpdateResponse.Road road;

	public AppUpdateResponse.Road getRoad() {
		return road;
	}

	public RoadOrderField(AppUpdateResponse.Road road) {
		super(OrderField.ITEM_ROAD + road.getType(), road.getTypeName(), road.getTypeName() + " is cleared",
				OrderField.FLAG_SIMPLE_ITEM | OrderField.FLAG_IMPORTANT | OrderField.FLAG_SHOULD_BE_CHECKED);
		// Joins value name and unit with a space; for example, "12" and "m" give "12 m".
		setValue(road.getValueName() + " " + road.getUnit());
		this.road = road;
	}

	/**
	 * Both labels build on the display name, which is the road's type name.
	 */
	public String getProcessingName() {
		return "Clean " + getDisplayName();
	}

	public String getLengthName() {
		return getDisplayName() + " Length";
	}

}
