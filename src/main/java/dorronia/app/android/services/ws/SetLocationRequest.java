/*
 * Outgoing socket request with a fixed SET_LOCATION message. Its data holds the driver's
 * coordinates and the ids of the displayed orders.
 */
package dorronia.app.android.services.ws;

/**
 * Class to mimic json request
 */
public class SetLocationRequest {
    private final String message = "SET_LOCATION";

    public void setData(LocationHolder data) {
        this.data = data;
    }

    private LocationHolder data;

    /**
     * The doubles are boxed into the holder, and the ordersIds array is kept by reference, not
     * copied.
     */
    public SetLocationRequest(double latitude, double longitude, Long[] ordersIds) {
        data = new LocationHolder(latitude, longitude, ordersIds);
    }

    public String getMessage() {
        return message;
    }

    public LocationHolder getData() {
        return data;
    }

    private static class LocationHolder {

        public void setCoordinates(DriverLocation coordinates) {
            this.coordinates = coordinates;
        }

        public void setDisplayedOrders(Long[] displayedOrders) {
            this.displayedOrders = displayedOrders;
        }

        LocationHolder(double latitude, double longitude, Long[] ordersIds) {
            // Works because the coordinates field initializer runs before this body. driverId
            // stays null, since only the position is set.
            coordinates.setLatLng(latitude);
            coordinates.setLogLng(longitude);
            displayedOrders = ordersIds;
        }

        private DriverLocation coordinates = new DriverLocation();
        private Long[] displayedOrders;

        public DriverLocation getCoordinates() {
            return coordinates;
        }

        public Long[] getDisplayedOrders() {
            return displayedOrders;
        }
    }
}
