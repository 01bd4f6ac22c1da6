/*
 * Holds one geocoding match, the full address string and its typed parts, with getters only;
 * toString nests each AddressComponent's own toString through the list's toString.
 */
package dorronia.app.android.services.http.geodecode;

import java.util.List;

/**
 * One geocoding result: JSON keys "formatted_address" and "address_components".
 */
public class Result {

	private String formattedAddress;
	private List<AddressComponent> addressComponents;

	public String getFormattedAddress() {
		return formattedAddress;
	}

	public List<AddressComponent> getAddressComponents() {
		return addressComponents;
	}

	@Override
	public String toString() {
		return "Result(formattedAddress=" + formattedAddress + ", addressComponents=" + addressComponents + ")";
	}
}
