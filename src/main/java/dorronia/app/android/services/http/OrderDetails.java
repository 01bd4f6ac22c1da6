/*
 * Holds one service order as exchanged over HTTP through Gson, with snake_case JSON keys mapped
 * onto fields. It also turns raw values into the forms the screens use: dates, prices, photo
 * links, road entries and a distance check. Orders are filled by Gson through the no-argument
 * constructor, or by the nested builder, whose build passes every collected value to the
 * all-arguments constructor. Some fields keep loose wire shapes: roads and the preferred time are
 * plain Objects and the arrival estimate is UTC text, so getters convert them on each call. Road
 * entries are converted once and cached, and many display getters shift stored times by the
 * device's whole-hour UTC offset before formatting.
 */
package dorronia.app.android.services.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.SphericalUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.DrivewayType;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.model.OrderType;
import dorronia.app.android.services.SafeDate;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.FeaturesConfig;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.JsonRequired;

/**
 * Extends OrderFee, whose price field is added to the debt in getTotalPrice.
 */
public class OrderDetails extends OrderFee {

    /**
     * Returns a fresh builder on each call; nothing is shared between builders, and any value left
     * unset stays null in the built order.
     */
    public static OrderDetailsBuilder builder() {
        return new OrderDetailsBuilder();
    }

    /**
     * Public and also read directly; getNullAddress substitutes a resource text when it is null.
     */
    @SerializedName("address")
    @JsonRequired
    public String address;
    /**
     * Maps to gps_lat and serves as the latitude in getLocation.
     */
    @SerializedName("gps_lat")
    @JsonRequired
    private Double latLng;
    /**
     * Maps to gps_lng and serves as the longitude in getLocation; a location exists only when both
     * coordinates are present.
     */
    @SerializedName("gps_lng")
    @JsonRequired
    private Double logLng;
    @SerializedName("charge_id")
    private String chargeId;
    @SerializedName("driver_id")
    private Long driverId;
    @SerializedName("id")
    @JsonRequired
    private Long id;
    @SerializedName("actual_inches")
    protected Integer actualInches;
    @SerializedName("promo_code")
    protected String promoCode;
    @SerializedName("other_consideration")
    private String otherConsiderations;
    @SerializedName("driveway_type")
    @Nullable
    private DrivewayType drivewayType;
    @SerializedName("actual_road_length")
    public Integer actualRoadLength;
    @SerializedName("status")
    @JsonRequired
    private OrderStatus status;
    @SerializedName("created")
    private Date created;
    @SerializedName("accepted")
    private Date accepted;
    /**
     * Kept as text in the "yyyy-MM-dd'T'HH:mm:ss" pattern read as UTC; the Date getter and setter
     * convert through the shared UTC formatter.
     */
    @SerializedName("eta")
    private String estimatedTimeOfArrival;
    @SerializedName("in_progress")
    private Date actualTimeOfArrival;
    @SerializedName("done")
    private Date finished;
    @SerializedName("services_now")
    private Boolean servicesNow;
    @SerializedName("services_next")
    private Boolean servicesNext;
    @SerializedName("services_every")
    private Boolean servicesEvery;
    @SerializedName("user_id")
    private Long userId;
    @SerializedName("driver_rate_by_user")
    private Integer driverRateByUser;
    @SerializedName("user_rate_by_driver")
    private Integer userRateByDriver;
    /**
     * Holds one or more upload paths separated by commas; getPicBeforeUrl splits them into
     * separate links.
     */
    @SerializedName("pic_before_url")
    private String picBeforeUrl;
    /**
     * Comma-separated like the before photos; getPicAfterUrls splits it, while getPicAfterUrl
     * passes it whole.
     */
    @SerializedName("pic_after_url")
    private String picAfterUrl;
    @SerializedName("driveway_is_marked")
    private Boolean drivewayMarked;
    @SerializedName("walkway_is_marked")
    private Boolean walkwayMarked;
    @SerializedName("sidewalk_is_marked")
    private Boolean sidewalkMarked;
    @SerializedName("do_not_salt")
    private Boolean doNotSalt;
    /**
     * Loose shape left to Gson: a JSON object arrives as a Map keyed by id text, and an array
     * arrives as a collection of Maps. getRoads turns either shape into OrderRoad entries.
     */
    @SerializedName("roads")
    private Object roads;
    /**
     * Cache built by getRoads. It is transient, so Gson neither writes nor reads it, and it stays
     * null until the first getRoads call or a setParsedRoads call.
     */
    private transient List<OrderRoad> parsedRoads;
    @SerializedName("services")
    private List<Long> serviceIds;
    @SerializedName("address1")
    private String address1;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zip")
    private String zip;
    @SerializedName("receiver_name")
    private String receiverName;
    @SerializedName("receiver_phone")
    private String receiverPhone;
    @SerializedName("review")
    private String review;

    @SerializedName("road_length_meaning")
    private String roadLengthMeaning;
    @SerializedName("in_radius")
    private Boolean inRadius;

    /**
     * A null here is reported as the default type by getOrderType, while the field itself stays
     * null.
     */
    @SerializedName("type")
    private OrderType orderType;

    /**
     * Read through SafeDate.getTimestamp as seconds; setPreferredOrderTimestamp writes a Long
     * count of seconds here.
     */
    @SerializedName("preferable_time")
    private Object preferredOrderTime;

    /**
     * Added to price in getTotalPrice, where null counts as zero.
     */
    public Double debt;

    @SerializedName("tip_percent")
    private Integer tip;


    public void setAccepted(Date accepted) {
        this.accepted = accepted;
    }

    public void setActualInches(Integer actualInches) {
        this.actualInches = actualInches;
    }

    public void setActualRoadLength(Integer actualRoadLength) {
        this.actualRoadLength = actualRoadLength;
    }

    public void setActualTimeOfArrival(Date actualTimeOfArrival) {
        this.actualTimeOfArrival = actualTimeOfArrival;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDebt(Double debt) {
        this.debt = debt;
    }

    public void setDoNotSalt(Boolean doNotSalt) {
        this.doNotSalt = doNotSalt;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public void setDriverRateByUser(Integer driverRateByUser) {
        this.driverRateByUser = driverRateByUser;
    }

    public void setDrivewayMarked(Boolean drivewayMarked) {
        this.drivewayMarked = drivewayMarked;
    }

    public void setDrivewayType(@Nullable DrivewayType drivewayType) {
        this.drivewayType = drivewayType;
    }

    public void setFinished(Date finished) {
        this.finished = finished;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInRadius(Boolean inRadius) {
        this.inRadius = inRadius;
    }

    public void setLatLng(Double latLng) {
        this.latLng = latLng;
    }

    public void setLogLng(Double logLng) {
        this.logLng = logLng;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public void setOtherConsiderations(String otherConsiderations) {
        this.otherConsiderations = otherConsiderations;
    }

    /**
     * Replaces the road cache, and getRoads returns this list unchanged; passing null makes the
     * next getRoads call rebuild from roads.
     */
    public void setParsedRoads(List<OrderRoad> parsedRoads) {
        this.parsedRoads = parsedRoads;
    }

    public void setPicAfterUrl(String picAfterUrl) {
        this.picAfterUrl = picAfterUrl;
    }

    public void setPicBeforeUrl(String picBeforeUrl) {
        this.picBeforeUrl = picBeforeUrl;
    }

    /**
     * Stores any raw value as given; both timestamp getters read it back through
     * SafeDate.getTimestamp.
     */
    public void setPreferredOrderTime(Object preferredOrderTime) {
        this.preferredOrderTime = preferredOrderTime;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setRoadLengthMeaning(String roadLengthMeaning) {
        this.roadLengthMeaning = roadLengthMeaning;
    }

    /**
     * Changes only the raw roads. Once getRoads has filled the cache, the new value is not seen
     * until the cache is reset through setParsedRoads(null).
     */
    public void setRoads(Object roads) {
        this.roads = roads;
    }

    public void setServiceIds(List<Long> serviceIds) {
        this.serviceIds = serviceIds;
    }

    public void setServicesEvery(Boolean servicesEvery) {
        this.servicesEvery = servicesEvery;
    }

    public void setServicesNext(Boolean servicesNext) {
        this.servicesNext = servicesNext;
    }

    public void setServicesNow(Boolean servicesNow) {
        this.servicesNow = servicesNow;
    }

    public void setSidewalkMarked(Boolean sidewalkMarked) {
        this.sidewalkMarked = sidewalkMarked;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserRateByDriver(Integer userRateByDriver) {
        this.userRateByDriver = userRateByDriver;
    }

    public void setWalkwayMarked(Boolean walkwayMarked) {
        this.walkwayMarked = walkwayMarked;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Collects values by chained calls, each returning this builder. build may be called more than
     * once, and each call yields a new order holding the same references.
     */
    public static class OrderDetailsBuilder {
        private String address;
        private Double latLng;
        private Double logLng;
        private String chargeId;
        private Long driverId;
        private Long id;
        private Integer actualInches;
        private String promoCode;
        private String otherConsiderations;
        private DrivewayType drivewayType;
        private Integer actualRoadLength;
        private OrderStatus status;
        private Date created;
        private Date accepted;
        private String estimatedTimeOfArrival;
        private Date actualTimeOfArrival;
        private Date finished;
        private Boolean servicesNow;
        private Boolean servicesNext;
        private Boolean servicesEvery;
        private Long userId;
        private Integer driverRateByUser;
        private Integer userRateByDriver;
        private String picBeforeUrl;
        private String picAfterUrl;
        private Boolean drivewayMarked;
        private Boolean walkwayMarked;
        private Boolean sidewalkMarked;
        private Boolean doNotSalt;
        private Object roads;
        private List<OrderRoad> parsedRoads;
        private List<Long> serviceIds;
        private String address1;
        private String city;
        private String state;
        private String zip;
        private String receiverName;
        private String receiverPhone;
        private String review;
        private String roadLengthMeaning;
        private Boolean inRadius;
        private OrderType orderType;
        private Object preferredOrderTime;

        private Double debt;
        private Integer tip;

        /**
         * Package-private, so callers outside the package start from OrderDetails.builder().
         */
        OrderDetailsBuilder() {
        }

        public OrderDetailsBuilder accepted(Date accepted) {
            this.accepted = accepted;
            return this;
        }

        public OrderDetailsBuilder actualInches(Integer actualInches) {
            this.actualInches = actualInches;
            return this;
        }

        public OrderDetailsBuilder actualRoadLength(Integer actualRoadLength) {
            this.actualRoadLength = actualRoadLength;
            return this;
        }

        public OrderDetailsBuilder actualTimeOfArrival(Date actualTimeOfArrival) {
            this.actualTimeOfArrival = actualTimeOfArrival;
            return this;
        }

        public OrderDetailsBuilder address(String address) {
            this.address = address;
            return this;
        }

        public OrderDetailsBuilder address1(String address1) {
            this.address1 = address1;
            return this;
        }

        /**
         * Passes every collected value positionally to the all-arguments constructor. The order
         * must match that constructor's parameter list exactly, since neighbouring parameters of
         * the same type, such as latLng and logLng, would swap without any compile error.
         */
        public OrderDetails build() {
            return new OrderDetails(address, latLng, logLng, chargeId, driverId, id, actualInches, promoCode, otherConsiderations, drivewayType, actualRoadLength, status, created, accepted, estimatedTimeOfArrival, actualTimeOfArrival, finished, servicesNow, servicesNext, servicesEvery, userId, driverRateByUser, userRateByDriver, picBeforeUrl, picAfterUrl, drivewayMarked, walkwayMarked, sidewalkMarked, doNotSalt, roads, parsedRoads, serviceIds, address1, city, state, zip, receiverName, receiverPhone, review, roadLengthMeaning, inRadius, orderType, preferredOrderTime, debt, tip);
        }

        public OrderDetailsBuilder chargeId(String chargeId) {
            this.chargeId = chargeId;
            return this;
        }

        public OrderDetailsBuilder city(String city) {
            this.city = city;
            return this;
        }

        public OrderDetailsBuilder created(Date created) {
            this.created = created;
            return this;
        }

        public OrderDetailsBuilder debt(Double debt) {
            this.debt = debt;
            return this;
        }

        public OrderDetailsBuilder doNotSalt(Boolean doNotSalt) {
            this.doNotSalt = doNotSalt;
            return this;
        }

        public OrderDetailsBuilder driverId(Long driverId) {
            this.driverId = driverId;
            return this;
        }

        public OrderDetailsBuilder driverRateByUser(Integer driverRateByUser) {
            this.driverRateByUser = driverRateByUser;
            return this;
        }

        public OrderDetailsBuilder drivewayMarked(Boolean drivewayMarked) {
            this.drivewayMarked = drivewayMarked;
            return this;
        }

        public OrderDetailsBuilder drivewayType(DrivewayType drivewayType) {
            this.drivewayType = drivewayType;
            return this;
        }

        /**
         * Takes the arrival estimate as raw text and stores it as given, without the UTC
         * formatting that the order's Date setter applies.
         */
        public OrderDetailsBuilder estimatedTimeOfArrival(String estimatedTimeOfArrival) {
            this.estimatedTimeOfArrival = estimatedTimeOfArrival;
            return this;
        }

        public OrderDetailsBuilder finished(Date finished) {
            this.finished = finished;
            return this;
        }

        public OrderDetailsBuilder id(Long id) {
            this.id = id;
            return this;
        }

        public OrderDetailsBuilder inRadius(Boolean inRadius) {
            this.inRadius = inRadius;
            return this;
        }

        public OrderDetailsBuilder latLng(Double latLng) {
            this.latLng = latLng;
            return this;
        }

        public OrderDetailsBuilder logLng(Double logLng) {
            this.logLng = logLng;
            return this;
        }

        public OrderDetailsBuilder orderType(OrderType orderType) {
            this.orderType = orderType;
            return this;
        }

        public OrderDetailsBuilder otherConsiderations(String otherConsiderations) {
            this.otherConsiderations = otherConsiderations;
            return this;
        }

        public OrderDetailsBuilder parsedRoads(List<OrderRoad> parsedRoads) {
            this.parsedRoads = parsedRoads;
            return this;
        }

        public OrderDetailsBuilder picAfterUrl(String picAfterUrl) {
            this.picAfterUrl = picAfterUrl;
            return this;
        }

        public OrderDetailsBuilder picBeforeUrl(String picBeforeUrl) {
            this.picBeforeUrl = picBeforeUrl;
            return this;
        }

        public OrderDetailsBuilder preferredOrderTime(Object preferredOrderTime) {
            this.preferredOrderTime = preferredOrderTime;
            return this;
        }

        public OrderDetailsBuilder promoCode(String promoCode) {
            this.promoCode = promoCode;
            return this;
        }

        public OrderDetailsBuilder receiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public OrderDetailsBuilder receiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
            return this;
        }

        public OrderDetailsBuilder review(String review) {
            this.review = review;
            return this;
        }

        public OrderDetailsBuilder roadLengthMeaning(String roadLengthMeaning) {
            this.roadLengthMeaning = roadLengthMeaning;
            return this;
        }

        public OrderDetailsBuilder roads(Object roads) {
            this.roads = roads;
            return this;
        }

        public OrderDetailsBuilder serviceIds(List<Long> serviceIds) {
            this.serviceIds = serviceIds;
            return this;
        }

        public OrderDetailsBuilder servicesEvery(Boolean servicesEvery) {
            this.servicesEvery = servicesEvery;
            return this;
        }

        public OrderDetailsBuilder servicesNext(Boolean servicesNext) {
            this.servicesNext = servicesNext;
            return this;
        }

        public OrderDetailsBuilder servicesNow(Boolean servicesNow) {
            this.servicesNow = servicesNow;
            return this;
        }

        public OrderDetailsBuilder sidewalkMarked(Boolean sidewalkMarked) {
            this.sidewalkMarked = sidewalkMarked;
            return this;
        }

        public OrderDetailsBuilder state(String state) {
            this.state = state;
            return this;
        }

        public OrderDetailsBuilder status(OrderStatus status) {
            this.status = status;
            return this;
        }

        public OrderDetailsBuilder tip(Integer tip) {
            this.tip = tip;
            return this;
        }

        /**
         * Lists every collected value in declaration order, for logging or debugging.
         */
        @Override
        public String toString() {
            return "OrderDetails.OrderDetailsBuilder(address=" + this.address + ", latLng=" + this.latLng + ", logLng=" + this.logLng + ", chargeId=" + this.chargeId + ", driverId=" + this.driverId + ", id=" + this.id + ", actualInches=" + this.actualInches + ", promoCode=" + this.promoCode + ", otherConsiderations=" + this.otherConsiderations + ", drivewayType=" + this.drivewayType + ", actualRoadLength=" + this.actualRoadLength + ", status=" + this.status + ", created=" + this.created + ", accepted=" + this.accepted + ", estimatedTimeOfArrival=" + this.estimatedTimeOfArrival + ", actualTimeOfArrival=" + this.actualTimeOfArrival + ", finished=" + this.finished + ", servicesNow=" + this.servicesNow + ", servicesNext=" + this.servicesNext + ", servicesEvery=" + this.servicesEvery + ", userId=" + this.userId + ", driverRateByUser=" + this.driverRateByUser + ", userRateByDriver=" + this.userRateByDriver + ", picBeforeUrl=" + this.picBeforeUrl + ", picAfterUrl=" + this.picAfterUrl + ", drivewayMarked=" + this.drivewayMarked + ", walkwayMarked=" + this.walkwayMarked + ", sidewalkMarked=" + this.sidewalkMarked + ", doNotSalt=" + this.doNotSalt + ", roads=" + this.roads + ", parsedRoads=" + this.parsedRoads + ", serviceIds=" + this.serviceIds + ", address1=" + this.address1 + ", city=" + this.city + ", state=" + this.state + ", zip=" + this.zip + ", receiverName=" + this.receiverName + ", receiverPhone=" + this.receiverPhone + ", review=" + this.review + ", roadLengthMeaning=" + this.roadLengthMeaning + ", inRadius=" + this.inRadius + ", orderType=" + this.orderType + ", preferredOrderTime=" + this.preferredOrderTime + ", debt=" + this.debt + ", tip=" + this.tip + ")";
        }

        public OrderDetailsBuilder userId(Long userId) {
            this.userId = userId;
            return this;
        }

        public OrderDetailsBuilder userRateByDriver(Integer userRateByDriver) {
            this.userRateByDriver = userRateByDriver;
            return this;
        }

        public OrderDetailsBuilder walkwayMarked(Boolean walkwayMarked) {
            this.walkwayMarked = walkwayMarked;
            return this;
        }

        public OrderDetailsBuilder zip(String zip) {
            this.zip = zip;
            return this;
        }
    }

    /**
     * Used by Gson, which then fills fields from the JSON keys; every field starts out null.
     */
    public OrderDetails() {
    }

    /**
     * Assigns each argument to its field without checks or copies, so lists, maps and dates stay
     * shared with the caller.
     */
    public OrderDetails(String address, Double latLng, Double logLng, String chargeId, Long driverId, Long id, Integer actualInches, String promoCode, String otherConsiderations, @Nullable DrivewayType drivewayType, Integer actualRoadLength, OrderStatus status, Date created, Date accepted, String estimatedTimeOfArrival, Date actualTimeOfArrival, Date finished, Boolean servicesNow, Boolean servicesNext, Boolean servicesEvery, Long userId, Integer driverRateByUser, Integer userRateByDriver, String picBeforeUrl, String picAfterUrl, Boolean drivewayMarked, Boolean walkwayMarked, Boolean sidewalkMarked, Boolean doNotSalt, Object roads, List<OrderRoad> parsedRoads, List<Long> serviceIds, String address1, String city, String state, String zip, String receiverName, String receiverPhone, String review, String roadLengthMeaning, Boolean inRadius, OrderType orderType, Object preferredOrderTime, Double debt, Integer tip) {
        this.address = address;
        this.latLng = latLng;
        this.logLng = logLng;
        this.chargeId = chargeId;
        this.driverId = driverId;
        this.id = id;
        this.actualInches = actualInches;
        this.promoCode = promoCode;
        this.otherConsiderations = otherConsiderations;
        this.drivewayType = drivewayType;
        this.actualRoadLength = actualRoadLength;
        this.status = status;
        this.created = created;
        this.accepted = accepted;
        this.estimatedTimeOfArrival = estimatedTimeOfArrival;
        this.actualTimeOfArrival = actualTimeOfArrival;
        this.finished = finished;
        this.servicesNow = servicesNow;
        this.servicesNext = servicesNext;
        this.servicesEvery = servicesEvery;
        this.userId = userId;
        this.driverRateByUser = driverRateByUser;
        this.userRateByDriver = userRateByDriver;
        this.picBeforeUrl = picBeforeUrl;
        this.picAfterUrl = picAfterUrl;
        this.drivewayMarked = drivewayMarked;
        this.walkwayMarked = walkwayMarked;
        this.sidewalkMarked = sidewalkMarked;
        this.doNotSalt = doNotSalt;
        this.roads = roads;
        this.parsedRoads = parsedRoads;
        this.serviceIds = serviceIds;
        this.address1 = address1;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.receiverName = receiverName;
        this.receiverPhone = receiverPhone;
        this.review = review;
        this.roadLengthMeaning = roadLengthMeaning;
        this.inRadius = inRadius;
        this.orderType = orderType;
        this.preferredOrderTime = preferredOrderTime;
        this.debt = debt;
        this.tip = tip;
    }

    /**
     * Pattern shared by parsing and formatting of the arrival estimate; the text itself carries no
     * zone suffix.
     */
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Locale-default date-and-time style, used only by getETAString.
     */
    private static final DateFormat BASE_FORMATTER = DateFormat.getDateTimeInstance();
    /**
     * A single instance shared by getEstimatedTimeOfArrival and setEstimatedTimeOfArrival, so a
     * value written by the setter parses back to the same second.
     */
    private static final SimpleDateFormat UTC_FORMATTER = new SimpleDateFormat(FORMAT);

    static {
        // Runs once at class load; without it, the stored text would be read in the device zone
        // rather than UTC.
        UTC_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public String getAddress() {
        return address;
    }

    public Double getLatLng() {
        return latLng;
    }

    public Double getLogLng() {
        return logLng;
    }

    public String getChargeId() {
        return chargeId;
    }

    public Long getDriverId() {
        return driverId;
    }

    public Long getId() {
        return id;
    }

    public Integer getActualInches() {
        return actualInches;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getOtherConsiderations() {
        return otherConsiderations;
    }

    @Nullable
    public DrivewayType getDrivewayType() {
        return drivewayType;
    }

    public Integer getActualRoadLength() {
        return actualRoadLength;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public Date getCreated() {
        return created;
    }

    public Date getAccepted() {
        return accepted;
    }

    public Date getActualTimeOfArrival() {
        return actualTimeOfArrival;
    }

    public Date getFinished() {
        return finished;
    }

    public Boolean getServicesNow() {
        return servicesNow;
    }

    public Boolean getServicesNext() {
        return servicesNext;
    }

    public Boolean getServicesEvery() {
        return servicesEvery;
    }

    public Long getUserId() {
        return userId;
    }

    public Integer getDriverRateByUser() {
        return driverRateByUser;
    }

    public Integer getUserRateByDriver() {
        return userRateByDriver;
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

    public Boolean getDoNotSalt() {
        return doNotSalt;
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

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getReview() {
        return review;
    }

    public String getRoadLengthMeaning() {
        return roadLengthMeaning;
    }

    public Boolean getInRadius() {
        return inRadius;
    }

    public Object getPreferredOrderTime() {
        return preferredOrderTime;
    }

    public Double getDebt() {
        return debt;
    }

    public Integer getTip() {
        return tip;
    }

    /**
     * Treats SafeDate's result as seconds and scales it to milliseconds, so 1,700 becomes
     * 1,700,000. A null from SafeDate stays null rather than turning into zero.
     */
    public Long getPreferredOrderTimestamp() {
        Long timestamp = SafeDate.getTimestamp(preferredOrderTime);
        if (timestamp == null) {
            return null;
        }
        return timestamp * 1000L;
    }

    /**
     * Returns the same SafeDate value without scaling, still in seconds.
     */
    public Long getPreferredOrderTimestampInSeconds() {
        return SafeDate.getTimestamp(preferredOrderTime);
    }

    /**
     * Takes a Date and stores whole seconds. The remainder is dropped, so 1,999 ms becomes 1. Null
     * clears the value.
     */
    public void setPreferredOrderTimestamp(Date time) {
        if (time == null) {
            preferredOrderTime = null;
        } else {
            preferredOrderTime = time.getTime() / 1000L;
        }
    }

    /**
     * Never returns null: an order without a type reports OrderType.getDefault().
     */
    public OrderType getOrderType() {
        if (orderType == null) {
            return OrderType.getDefault();
        }
        return orderType;
    }

    /**
     * Splits the stored comma-separated list and maps each part through Helper.getUploadUrl, so
     * "a.jpg,b.jpg" yields two links. Null gives null, while an empty text gives one element built
     * from "".
     */
    public String[] getPicBeforeUrl() {
        if (picBeforeUrl == null) {
            return null;
        }

        // String.split drops trailing empty parts, so "a.jpg," yields one element; spaces around
        // commas stay inside each part.
        String [] imageUrl = picBeforeUrl.split(",");

        for (int i = 0; i < imageUrl.length; i++) {
            imageUrl[i] = Helper.getUploadUrl(imageUrl[i]);
        }

        return imageUrl;
    }

    /**
     * Splits and maps the after photos the same way getPicBeforeUrl does for the before photos,
     * with the same null and empty cases.
     */
    public String[] getPicAfterUrls() {
        if (picAfterUrl == null) {
            return null;
        }

        String [] imageUrl = picAfterUrl.split(",");

        for (int i = 0; i < imageUrl.length; i++) {
            imageUrl[i] = Helper.getUploadUrl(imageUrl[i]);
        }

        return imageUrl;
    }

    /**
     * Passes the whole stored text, unsplit, to Helper.getUploadUrl and returns a single link.
     */
    public String getPicAfterUrl() {
        return Helper.getUploadUrl(picAfterUrl);
    }

    /**
     * Falls back to the no_address_txt resource only when address is null; an empty address is
     * returned as is.
     */
    public String getNullAddress(Context context) {
        return address == null ? context.getString(R.string.no_address_txt) : address;
    }

    /**
     * True only when the device location, the order location and a context are all present, and
     * the order lies within the current user's notification distance. The setting is taken as
     * miles and turned into kilometres, and SphericalUtil's great-circle distance in metres is
     * divided by 1000. For a 5-mile setting the limit is 8.04672 km, so an order 7,500 m away is
     * in radius and one 9,000 m away is not.
     */
    public Boolean isInRadius(Context context) {
        LatLng currentLocation = ServicesApi.getInstance().getCurrentLocation();

        // The early returns keep the distance code from running on a missing location or context.
        if (currentLocation == null) {
            return false;
        } else if (getLocation() == null) {
            return false;
        } else if (context == null) {
            return false;
        }

        try {
            // Miles to Kilometers conversion
            double distance = UserManager.getInstance().getCurrentUser(context).getNotificationsDistance() * 1.609344;
            // Distance in kilometers
            double orderDistance = SphericalUtil.computeDistanceBetween(currentLocation, getLocation()) / 1000;

            return orderDistance <= distance;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the stored text as UTC in the shared pattern. Both null text and text that fails to
     * parse give null, and a parse error is printed.
     */
    public Date getEstimatedTimeOfArrival() {
        if (estimatedTimeOfArrival == null) {
            return null;
        }

        try {
            return UTC_FORMATTER.parse(estimatedTimeOfArrival);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the Date as UTC text in the shared pattern, dropping milliseconds; null clears the
     * stored text.
     */
    public void setEstimatedTimeOfArrival(Date date) {
        if (date == null) {
            estimatedTimeOfArrival = null;
            return;
        }

        estimatedTimeOfArrival = UTC_FORMATTER.format(date);
    }

    /**
     * Returns the finish time shifted by the device's whole-hour UTC offset, or null when the
     * order has no finish time.
     */
    public Date getFinishedDateWithTimezone() {
        if (finished == null) {
            return null;
        }

        return getDateWithCurrentTimezone(finished);
    }

    /**
     * Parses the UTC estimate and formats it in the locale default style. It gives null both when
     * nothing is stored and when parsing fails.
     */
    public String getETAString() {
        if (estimatedTimeOfArrival == null) {
            return null;
        }

        Date eta = getEstimatedTimeOfArrival();
        return eta == null ? null : BASE_FORMATTER.format(eta);
    }

    /**
     * Formats the arrival date as MM/dd/yyyy, without the hour shift that the time getters apply.
     */
    public String getAtaDay() {
        return actualTimeOfArrival != null
                ? new SimpleDateFormat("MM/dd/yyyy").format(actualTimeOfArrival)
                : null;
    }

    /**
     * Shifts the arrival time by the device's whole-hour offset, then formats it with the quoted "
     * ETA " prefix. The result looks like " ETA 14:05", leading space included.
     */
    public String getAtaTime() {
        return actualTimeOfArrival != null
                ? new SimpleDateFormat("' ETA 'HH:mm").format(getDateWithCurrentTimezone(actualTimeOfArrival))
                : null;
    }

    /**
     * Formats the creation time as HH:mm without the hour shift, or returns null when there is no
     * creation time.
     */
    public String getCreatedTime() {
        return created != null
                ? new SimpleDateFormat("HH:mm").format(created)
                : null;
    }

    /**
     * Formats the shifted creation time as hours and minutes, then month name, day and year. It
     * returns an empty text, not null, when created is missing.
     */
    public String getCreatedDateTimeForDisplay() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm | MMMM dd, yyyy");

        if (created == null) {
            return "";
        }

        Date dateHere = getDateWithCurrentTimezone(created);

        return formatter.format(dateHere);
    }

    /**
     * A null or zero preferred time gives null. Otherwise the millisecond value is formatted in
     * the device's default zone, without the hour shift used for creation and arrival times.
     */
    public String getPreferredEtaTimeToDisplay() {
        if (getPreferredOrderTimestamp() == null || getPreferredOrderTimestamp() == 0) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm | MMMM dd, yyyy");
        Date dateHere = new Date(getPreferredOrderTimestamp());
        return formatter.format(dateHere);
    }

    /**
     * Adds the current UTC offset, in whole hours, to a copy of the date through Calendar; the
     * Date passed in is not changed.
     */
    private Date getDateWithCurrentTimezone(Date date) {
        int hrs = getIntGMT();
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        cl.add(Calendar.HOUR_OF_DAY, hrs);
        return cl.getTime();
    }

    /**
     * Reads the device's present UTC offset from the "Z" pattern, such as "-0500" or "+0530",
     * drops a leading plus, parses the rest and divides by 100. So "-0500" gives -500 and then -5,
     * and "+0530" gives 530 and then 5, losing the minutes. The offset used is the one in force
     * now, not the one at the date being shifted.
     */
    private int getIntGMT() {
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("Z");
        String timeZone = df.format(d);

        if (timeZone.startsWith("+")) {
            timeZone = timeZone.replace("+", "");
        }

        return Integer.parseInt(timeZone) / 100;
    }

    /**
     * Formats the creation date as MM/dd/yyyy in the device zone, or returns an empty text when
     * created is missing.
     */
    public String getCreatedDateDisplay() {
        return created != null ? new SimpleDateFormat("MM/dd/yyyy").format(created) : "";
    }

    /**
     * Covers three cases: "Info is missing" when created is null, "Today" when DateUtils.isToday
     * matches the device's current day, and otherwise the date as MM/dd/yyyy.
     */
    public String getCreatedDay() {
        return created == null ? "Info is missing"
                : DateUtils.isToday(created.getTime())
                ? "Today" : new SimpleDateFormat("MM/dd/yyyy").format(created);
    }

    /**
     * Chooses the end of the span: the finish time when the work is done, otherwise the present
     * moment. With no arrival time it returns the fixed text "00:00".
     */
    public String getSpentTimeStr() {
        if (actualTimeOfArrival != null) {
            if (finished != null) {
                // Both ends get the same hour shift, so for a finished order the shift cancels out
                // in the difference.
                Date calculatedFinishedTime = getDateWithCurrentTimezone(finished);
                Date calculatedArrivedTime = getDateWithCurrentTimezone(actualTimeOfArrival);
                return DateUtils.formatElapsedTime((calculatedFinishedTime.getTime() - calculatedArrivedTime.getTime()) / 60000L);
            }
            Date calculatedArrivedTime = getDateWithCurrentTimezone(actualTimeOfArrival);
            return DateUtils.formatElapsedTime((new Date().getTime() - calculatedArrivedTime.getTime()) / 60000L);
        }

        return "00:00";
    }

    /**
     * Builds a map point only when both coordinates exist, creating a fresh LatLng on each call.
     */
    public LatLng getLocation() {
        if (latLng != null && logLng != null) {
            return new LatLng(latLng, logLng);
        }
        return null;
    }

    /**
     * Formats the price-plus-debt total through Helper.formatPrice.
     */
    public String getStrPriceWithDebt() {
        return Helper.formatPrice(getTotalPrice());
    }

    /**
     * Converts the raw roads once and caches the result; later calls return the same list, so
     * edits to it persist and a changed roads value is ignored until the cache is cleared. A Map
     * is read as id text to road fields and a collection as a list of road field maps. Anything
     * else, including null, caches an empty list.
     */
    public List<OrderRoad> getRoads() {
        if (parsedRoads != null) {
            return parsedRoads;
        }
        parsedRoads = new ArrayList<>();
        if (roads instanceof Map) {
            Set<Map.Entry> set = ((Map) roads).entrySet();
            for (Map.Entry entry : set) {
                try {
                    // The key must be decimal text such as "12". A key that is not, or a value
                    // that is not a Map, throws, and that entry is skipped after the error is
                    // printed.
                    parsedRoads.add(parseMap(Long.valueOf((String) entry.getKey()), (Map) entry.getValue()));
                } catch (Exception e) {
                    // never mind
                    e.printStackTrace();
                }
            }
        } else if (roads instanceof Collection) {
            Collection<Map> list = (Collection<Map>) roads;
            for (Map map : list) {
                try {
                    // Collection entries have no outer key, so each road keeps the id from its own
                    // road_length_id value.
                    parsedRoads.add(parseMap(null, map));
                } catch (Exception e) {
                    // never mind
                    e.printStackTrace();
                }
            }
        }
        return parsedRoads;
    }

    /**
     * Serialises the map back to JSON and reads it as an OrderRoad, so the map's keys must match
     * the road's JSON names. A non-null key then overrides the road_length_id read from the map.
     */
    private OrderRoad parseMap(@Nullable Long idKey, Map<String, String> map) {
        String json = Helper.getGson().toJson(map);
        OrderRoad road = Helper.getGson().fromJson(json, OrderRoad.class);
        if (idKey != null) {
            road.id = idKey;
        }
        return road;
    }

    /**
     * Never null: price from the fee base class and debt are each added only when present. Price
     * 25.0 with debt 5.5 gives 30.5, and both missing gives 0.0.
     */
    @NonNull
    public Double getTotalPrice() {
        Double totalPrice = 0D;
        if (price != null) {
            totalPrice += price;
        }

        if (debt != null) {
            totalPrice += debt;
        }

        return totalPrice;
    }

    /**
     * One road entry of an order, produced by parseMap from a raw map; its type id is looked up
     * lazily from the feature configuration.
     */
    public static class OrderRoad implements Serializable {
        @SerializedName("deicing")
        private Object deicing;
        @SerializedName("road_length_id")
        private Long id;

        /**
         * Cache for findTypeId, where null means no match has been found yet.
         */
        private Integer roadTypeId = null;

        public Long getId() {
            return id;
        }

        public Object getDeicing() {
            return deicing;
        }

        /**
         * Delegates the check to Helper.hasPrice on the raw deicing value, whatever shape Gson
         * gave it.
         */
        public boolean hasDeicing() {
            return Helper.hasPrice(deicing);
        }

        /**
         * Returns the cached type once found. Otherwise it scans the FeaturesConfig roads for one
         * whose id equals this entry's id, stores its type and stops at the first match. When
         * nothing matches, the result is null and the scan runs again on the next call; a null id
         * here never matches, because equals is called on the config road's id.
         */
        @Nullable
        public Integer findTypeId() {
            if (roadTypeId != null) {
                return roadTypeId;
            } else {
                for (AppUpdateResponse.Road road : FeaturesConfig.instance().getRoads()) {
                    if (road.id != null && road.id.equals(id)) {
                        roadTypeId = road.getType();
                        break;
                    }
                }

                return roadTypeId;
            }
        }
    }


    /**
     * Joins the texts whose condition holds, putting the separator only between appended parts.
     * Appending "a" and "b" with ", " while skipping a false one gives "a, b".
     */
    private class TextBuilder {
        private boolean started = false;
        private StringBuilder sb = new StringBuilder();
        private final String separator;

        TextBuilder(String separator) {
            this.separator = separator;
        }

        /**
         * A false condition leaves both the text and the started flag unchanged, so a skipped
         * first part never causes a leading separator.
         */
        TextBuilder append(boolean cond, String add) {
            if (cond) {
                if (started) {
                    sb.append(separator);
                }
                sb.append(add);
                started = true;
            }
            return this;
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
