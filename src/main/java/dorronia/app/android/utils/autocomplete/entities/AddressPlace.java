package dorronia.app.android.utils.autocomplete.entities;

import com.google.android.gms.location.places.Place;

/**
 * A chosen place, copied out of the Places buffer so it stays valid after the buffer is released.
 */
public class AddressPlace {
    private final String name;
    private final String address;
    private final double latitude;
    private final double longitude;

    private AddressPlace(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * A place without an address or name gets an empty one, never null.
     */
    public static AddressPlace fromGooglePlace(Place place) {
        return new AddressPlace(
                place.getName() == null ? "" : place.getName().toString(),
                place.getAddress() == null ? "" : place.getAddress().toString(),
                place.getLatLng().latitude,
                place.getLatLng().longitude
        );
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
