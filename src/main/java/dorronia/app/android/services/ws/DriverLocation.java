/*
 * Driver position exchanged as JSON: a driver id plus latitude and longitude, mapped from
 * driver_id, gps_lat and gps_lng. Instances come from the constructors or the builder. Equality
 * and hashing look only at the driver id, so two positions of the same driver compare equal and
 * collapse to one entry in a set.
 */
package dorronia.app.android.services.ws;

import com.google.gson.annotations.SerializedName;

import dorronia.app.android.utils.JsonRequired;

public class DriverLocation {

    @JsonRequired
    @SerializedName("driver_id")
    private Long driverId;

    @SerializedName("gps_lat")
    @JsonRequired
    private Double latLng;

    @SerializedName("gps_lng")
    @JsonRequired
    private Double logLng;

    /**
     * Leaves all three fields null; setters fill them later.
     */
    public DriverLocation() {
    }

    public DriverLocation(Long driverId) {
        this.driverId = driverId;
    }

    public DriverLocation(Long driverId, Double latLng, Double logLng) {
        this.driverId = driverId;
        this.latLng = latLng;
        this.logLng = logLng;
    }

    public static DriverLocationBuilder builder() {
        return new DriverLocationBuilder();
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public Double getLatLng() {
        return latLng;
    }

    public void setLatLng(Double latLng) {
        this.latLng = latLng;
    }

    public Double getLogLng() {
        return logLng;
    }

    public void setLogLng(Double logLng) {
        this.logLng = logLng;
    }

    /**
     * Part of the canEqual pattern: equals asks the other object's canEqual, so a subclass that
     * overrides it can refuse equality with a plain DriverLocation.
     */
    protected boolean canEqual(Object other) {
        return other instanceof DriverLocation;
    }

    // equality is based on the driver only
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DriverLocation)) {
            return false;
        }
        DriverLocation other = (DriverLocation) o;
        // Checked on the other object, so equality stays symmetric with subclasses that narrow
        // canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        Long thisDriverId = getDriverId();
        Long otherDriverId = other.getDriverId();
        // Two null ids are equal, and latitude and longitude never take part.
        return thisDriverId == null ? otherDriverId == null : thisDriverId.equals(otherDriverId);
    }

    @Override
    public int hashCode() {
        Long thisDriverId = getDriverId();
        // Mirrors equals by hashing only the id: id 7 gives 59 + 7 = 66, and a null id gives 59 +
        // 43 = 102.
        return 59 + (thisDriverId == null ? 43 : thisDriverId.hashCode());
    }

    /**
     * Fluent builder; any value not set stays null in the built object.
     */
    public static class DriverLocationBuilder {
        private Long driverId;
        private Double latLng;
        private Double logLng;

        /**
         * Package-private, so outside callers start from DriverLocation.builder().
         */
        DriverLocationBuilder() {
        }

        public DriverLocationBuilder driverId(Long driverId) {
            this.driverId = driverId;
            return this;
        }

        public DriverLocationBuilder latLng(Double latLng) {
            this.latLng = latLng;
            return this;
        }

        public DriverLocationBuilder logLng(Double logLng) {
            this.logLng = logLng;
            return this;
        }

        public DriverLocation build() {
            return new DriverLocation(driverId, latLng, logLng);
        }

        @Override
        public String toString() {
            return "DriverLocation.DriverLocationBuilder(driverId=" + driverId + ", latLng=" + latLng
                    + ", logLng=" + logLng + ")";
        }
    }
}
