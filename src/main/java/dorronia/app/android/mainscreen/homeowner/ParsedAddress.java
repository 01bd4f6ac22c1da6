package dorronia.app.android.mainscreen.homeowner;

/**
 * Address split into the parts an order carries. address1 holds the whole formatted address.
 * Any part may be null when geocoding did not find it.
 */
public class ParsedAddress {

    private String address1;
    private String city;
    private String state;
    private String zip;

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public String toString() {
        return "ParsedAddress(address1=" + address1 + ", city=" + city + ", state=" + state + ", zip=" + zip + ")";
    }
}
