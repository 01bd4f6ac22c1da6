/*
 * Gathers the inputs for an order price calculation: promo code, coordinates, three marked-area
 * flags, road selections, service ids and an address. The class has no setters, and because its
 * constructor has package access, code outside the package builds instances through
 * CalculateOrderPriceRequestBuilder. Static helpers turn selections into JSON text:
 * roadsInfoToJson maps each road id to a 0/1 deicing flag, while servicesToJson and roadsToIdArray
 * produce plain id arrays. Nothing is validated, so any unset builder field reaches the getters as
 * null.
 */
package dorronia.app.android.services.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculateOrderPriceRequest implements Serializable {
    private String promoCode;
    private Double lat;
    private Double lng;
    private Boolean drivewayMarked;
    private Boolean walkwayMarked;
    private Boolean sidewalkMarked;
    private List<RoadInfo> roads;
    private List<Long> serviceIds;
    private String address1;
    private String city;
    private String state;
    private String zip;

    /**
     * Stores the lists by reference, not as copies, so later edits to the caller's roads or
     * serviceIds list show up in this request.
     */
    CalculateOrderPriceRequest(String promoCode, Double lat, Double lng, Boolean drivewayMarked, Boolean walkwayMarked,
                               Boolean sidewalkMarked, List<RoadInfo> roads, List<Long> serviceIds,
                               String address1, String city, String state, String zip) {
        this.promoCode = promoCode;
        this.lat = lat;
        this.lng = lng;
        this.drivewayMarked = drivewayMarked;
        this.walkwayMarked = walkwayMarked;
        this.sidewalkMarked = sidewalkMarked;
        this.roads = roads;
        this.serviceIds = serviceIds;
        this.address1 = address1;
        this.city = city;
        this.state = state;
        this.zip = zip;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Boolean getDrivewayMarked() {
        return drivewayMarked;
    }

    public Boolean getWalkwayMarked() {
        return walkwayMarked;
    }

    public Boolean getSidewalkMarked() {
        return sidewalkMarked;
    }

    public List<RoadInfo> getRoads() {
        return roads;
    }

    public List<Long> getServiceIds() {
        return serviceIds;
    }

    public String getAddress1() {
        return address1;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Builds one JSON object keyed by road id as a string, with value 1 when deicing is set and 0
     * otherwise; roads (5, true) and (7, false) give {"5":1,"7":0}. A repeated road id overwrites
     * the earlier entry, so only the last flag for that id survives. The list must be non-null,
     * and an empty list gives "{}".
     */
    public static String roadsInfoToJson(List<RoadInfo> roads) {
        JSONObject jsonObject = new JSONObject();
        for (RoadInfo roadInfo : roads)
            try {
                jsonObject.put(String.valueOf(roadInfo.roadId), roadInfo.deicing ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return jsonObject.toString();
    }

    /**
     * Writes the ids in list order as a JSON array; for example, [3, 4] gives "[3,4]". Duplicates
     * are kept, and an empty list gives "[]".
     */
    public static String servicesToJson(List<Long> ids) {
        JSONArray array = new JSONArray();
        for (Long id : ids)
            array.put(id);
        return array.toString();
    }

    /**
     * Reads the package-access id field of each catalog road directly and writes the ids in order;
     * roads with ids 2 and 8 give "[2,8]". Road validity is not checked here.
     */
    public static String roadsToIdArray(List<AppUpdateResponse.Road> roads) {
        JSONArray array = new JSONArray();
        for (AppUpdateResponse.Road road : roads)
            array.put(road.id);
        return array.toString();
    }

    /**
     * The primitive fields mean every road selection has an id and a deicing flag. Expose only
     * takes effect when Gson is built to skip unexposed fields; roadsInfoToJson does not use Gson
     * and reads the fields directly.
     */
    public static class RoadInfo implements Serializable {
        @Expose @SerializedName("id") private long roadId;
        @Expose @SerializedName("deicing") private boolean deicing;

        public RoadInfo(long roadId, boolean deicing) {
            this.roadId = roadId;
            this.deicing = deicing;
        }
    }

    public static CalculateOrderPriceRequestBuilder builder() {
        return new CalculateOrderPriceRequestBuilder();
    }

    /**
     * Each setter stores its value and returns the same builder for chaining. build can be called
     * repeatedly, and each call creates a new request from the current values, with all results
     * sharing the same list references.
     */
    public static class CalculateOrderPriceRequestBuilder {
        private String promoCode;
        private Double lat;
        private Double lng;
        private Boolean drivewayMarked;
        private Boolean walkwayMarked;
        private Boolean sidewalkMarked;
        private List<RoadInfo> roads;
        private List<Long> serviceIds;
        private String address1;
        private String city;
        private String state;
        private String zip;

        CalculateOrderPriceRequestBuilder() {
        }

        public CalculateOrderPriceRequestBuilder promoCode(String promoCode) {
            this.promoCode = promoCode;
            return this;
        }

        public CalculateOrderPriceRequestBuilder lat(Double lat) {
            this.lat = lat;
            return this;
        }

        public CalculateOrderPriceRequestBuilder lng(Double lng) {
            this.lng = lng;
            return this;
        }

        public CalculateOrderPriceRequestBuilder drivewayMarked(Boolean drivewayMarked) {
            this.drivewayMarked = drivewayMarked;
            return this;
        }

        public CalculateOrderPriceRequestBuilder walkwayMarked(Boolean walkwayMarked) {
            this.walkwayMarked = walkwayMarked;
            return this;
        }

        public CalculateOrderPriceRequestBuilder sidewalkMarked(Boolean sidewalkMarked) {
            this.sidewalkMarked = sidewalkMarked;
            return this;
        }

        public CalculateOrderPriceRequestBuilder roads(List<RoadInfo> roads) {
            this.roads = roads;
            return this;
        }

        public CalculateOrderPriceRequestBuilder serviceIds(List<Long> serviceIds) {
            this.serviceIds = serviceIds;
            return this;
        }

        public CalculateOrderPriceRequestBuilder address1(String address1) {
            this.address1 = address1;
            return this;
        }

        public CalculateOrderPriceRequestBuilder city(String city) {
            this.city = city;
            return this;
        }

        public CalculateOrderPriceRequestBuilder state(String state) {
            this.state = state;
            return this;
        }

        public CalculateOrderPriceRequestBuilder zip(String zip) {
            this.zip = zip;
            return this;
        }

        public CalculateOrderPriceRequest build() {
            return new CalculateOrderPriceRequest(promoCode, lat, lng, drivewayMarked, walkwayMarked, sidewalkMarked, roads, serviceIds, address1, city, state, zip);
        }

        /**
         * Renders every builder value in one string, with unset fields printed as "null" and lists
         * shown through their own toString.
         */
        public String toString() {
            return "CalculateOrderPriceRequest.CalculateOrderPriceRequestBuilder(promoCode=" + this.promoCode + ", lat=" + this.lat + ", lng=" + this.lng + ", drivewayMarked=" + this.drivewayMarked + ", walkwayMarked=" + this.walkwayMarked + ", sidewalkMarked=" + this.sidewalkMarked + ", roads=" + this.roads + ", serviceIds=" + this.serviceIds + ", address1=" + this.address1 + ", city=" + this.city + ", state=" + this.state + ", zip=" + this.zip + ")";
        }
    }
}
