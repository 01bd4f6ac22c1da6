package dorronia.app.android.services.http.geodecode;

import java.util.List;

/**
 * One part of a geocoded address, e.g. types ["locality", "political"]: JSON keys "long_name",
 * "short_name" and "types".
 */
public class AddressComponent {

	private String longName;
	private String shortName;
	private List<String> types;

	public String getLongName() {
		return longName;
	}

	public String getShortName() {
		return shortName;
	}

	public List<String> getTypes() {
		return types;
	}

	@Override
	public String toString() {
		return "AddressComponent(longName=" + longName + ", shortName=" + shortName + ", types=" + types + ")";
	}
}
