/*
 * Holds one address suggestion as a place id, two separate lines and a full address string, all
 * set once in the constructor and read afterwards only through getters.
 */
package dorronia.app.android.utils.autocomplete.entities;

public class Address {
    private String placeId;

    private String line1;
    private String line2;

    private String fullAddress;

    public Address(String placeId, String line1, String line2, String fullAddress) {
        this.placeId = placeId;
        this.line1 = line1;
        this.line2 = line2;
        this.fullAddress = fullAddress;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    @Override
    public String toString() {
        return fullAddress;
    }
}
