package dorronia.app.android.services.http;

/**
 * Data of the ORDER_ADDRESS_CHANGE socket message: the order id and its new address and position.
 * Any field may be null.
 */
public class NewAddress {

    private Long id;
    private String address;
    private Double lat;
    private Double lon;

    public Long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }
}
