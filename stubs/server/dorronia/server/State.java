// Stand-in for the app's backend data store: users, sessions, codes, driver registrations, orders, cards,
// uploads and the settings the admin can change, all kept in memory. Field names become the app's snake_case
// JSON keys through the same naming policy the app's Gson uses.
package dorronia.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

final class State {

    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    static final SecureRandom RND = new SecureRandom();
    static final String[] STEP_STATUS = {"APPROVED", "PASSED", "NOT_PASSED", "REJECTED", "HIDDEN"};

    // Order statuses (the app's OrderStatus codes).
    static final int NEW = 0, ACCEPTED = 1, IN_PROGRESS = 2, DONE = 3, CANCELED = 4, SCHEDULED = 5, SUSPENDED = 6, RESERVED = 7;

    /** Road length options: id, type, type name, name, min, max, clearing rate, de-icing price. */
    static final Object[][] ROADS = {
            {1L, 1, "Driveway", "0-50", 0, 50, 35.0, 10.0},
            {2L, 1, "Driveway", "50-100", 50, 100, 50.0, 15.0},
            {3L, 1, "Driveway", "100-200", 100, 200, 70.0, 20.0},
            {4L, 2, "Walkway", "0-25", 0, 25, 15.0, 5.0},
            {5L, 2, "Walkway", "25-50", 25, 50, 25.0, 8.0},
            {6L, 3, "Sidewalk", "0-50", 0, 50, 20.0, 8.0},
            {7L, 3, "Sidewalk", "50-100", 50, 100, 30.0, 12.0}};
    /** Services: id, name, surcharge. 4 and 5 come with salting, priced per road. */
    static final Object[][] SERVICES = {{1L, "Plow", 0.0}, {2L, "Snow blower", 10.0}, {3L, "Shovel", 5.0},
            {4L, "Salt", 0.0}, {5L, "De-icing", 0.0}};
    static final String US_STATES = "AL:Alabama,AK:Alaska,AZ:Arizona,AR:Arkansas,CA:California,CO:Colorado,CT:Connecticut,"
            + "DE:Delaware,DC:District of Columbia,FL:Florida,GA:Georgia,HI:Hawaii,ID:Idaho,IL:Illinois,IN:Indiana,IA:Iowa,"
            + "KS:Kansas,KY:Kentucky,LA:Louisiana,ME:Maine,MD:Maryland,MA:Massachusetts,MI:Michigan,MN:Minnesota,"
            + "MS:Mississippi,MO:Missouri,MT:Montana,NE:Nebraska,NV:Nevada,NH:New Hampshire,NJ:New Jersey,NM:New Mexico,"
            + "NY:New York,NC:North Carolina,ND:North Dakota,OH:Ohio,OK:Oklahoma,OR:Oregon,PA:Pennsylvania,RI:Rhode Island,"
            + "SC:South Carolina,SD:South Dakota,TN:Tennessee,TX:Texas,UT:Utah,VT:Vermont,VA:Virginia,WA:Washington,"
            + "WV:West Virginia,WI:Wisconsin,WY:Wyoming";
    static final String CA_PROVINCES = "AB:Alberta,BC:British Columbia,MB:Manitoba,NB:New Brunswick,NL:Newfoundland and Labrador,"
            + "NS:Nova Scotia,NT:Northwest Territories,NU:Nunavut,ON:Ontario,PE:Prince Edward Island,QC:Quebec,"
            + "SK:Saskatchewan,YT:Yukon";
    static final String SUPPORT_PHONE = "5550100100", URGENT_PHONE = "5550100911";

    /** A customer or driver, serialized as the app's User. Transient fields stay on the server. */
    static final class User {
        Long id;
        String name, email, login, webtokenId;
        Boolean isDriver;
        String vehicleModel, vehiclePicUrl, profilePicUrl, defaultAddress;
        Double defaultLat, defaultLng;
        String equipementPromoCode, approved;
        Integer distance;
        String supportPhone = SUPPORT_PHONE, urgentPhone = URGENT_PHONE, sessionId;
        Long country;
        String countryA2code, countryCurrency;

        transient boolean confirmed;
        transient String code, regSessionId, deviceId, magicToken, twilioToken;
        transient double debt, bonus;
        transient Double lat, lng;
        transient final Map<Integer, Step> steps = new TreeMap<>();
        transient final Map<Integer, Step> equipment = new TreeMap<>();
        transient final Map<String, String> profile = new LinkedHashMap<>();
        transient final List<Card> cards = new ArrayList<>();
        transient final Set<String> promos = new HashSet<>();

        boolean driver() {
            return Boolean.TRUE.equals(isDriver);
        }

        boolean isApproved() {
            return "1".equals(approved);
        }

        void setCountry(Long c) {
            country = c != null && c == 4 ? 4L : 1L;
            countryA2code = country == 4 ? "CA" : "US";
            countryCurrency = country == 4 ? "CAD" : "USD";
        }
    }

    /** A registration step (or a step 4 equipment substep): status, reason and its own fields. */
    static final class Step {
        String status = "NOT_PASSED", reason;
        final Map<String, Object> data = new LinkedHashMap<>();

        Step(String status) {
            this.status = status;
        }

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("step_status", status);
            m.put("reason", reason);
            m.putAll(data);
            return m;
        }
    }

    /** A stored card, listed in the Stripe-like customer JSON. */
    static final class Card {
        String id, object = "card", brand, last4, country, funding = "credit";
        transient String tokenId;
        Integer expMonth, expYear;
    }

    /** An order; serialized as the app's OrderDetailsWithUser minus the other party's fields. */
    static final class Order {
        Long id, userId, driverId;
        String address;
        Double gpsLat, gpsLng;
        Integer status, type;
        String chargeId, promoCode, otherConsideration;
        String created, accepted, inProgress, done, eta, preferableTime;
        Integer driverRateByUser, userRateByDriver, tipPercent, expectedInches, actualInches;
        String picBeforeUrl, picAfterUrl;
        Boolean drivewayIsMarked, walkwayIsMarked, sidewalkIsMarked, doNotSalt;
        Map<String, Map<String, Object>> roads;
        List<Long> services;
        String address1, city, state, zip, receiverName, receiverPhone, review;
        Double debt, driverFee, stripeFee, profitFee, tax, orderPrice, creditDriverFee;
        transient String source;
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, User> regSessions = new HashMap<>();
    final Map<String, User> magicTokens = new HashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Unconfirmed status notifications: id -> {customer id, order id}. */
    final Map<Long, long[]> notifications = new LinkedHashMap<>();
    /** The last push for each device id: {"title", "message"}, as Firebase would deliver it. */
    final Map<String, Map<String, Object>> pushes = new HashMap<>();
    /** Promo codes with the credit they give. */
    final Map<String, Double> promoCodes = new HashMap<>();
    long nextUserId = 1, nextOrderId = 1001, nextNotificationId = 1, nextUploadId = 1, nextCardId = 1;
    String requiredVersion = "3.0", recommendedVersion = "3.95";
    /** What the update dialog lists as new; none unless the admin gives it. */
    List<String> changes = new ArrayList<>();
    boolean orderingOpen = true;
    String orderingMessage = "";
    /** A slow network for driver step uploads: each waits this long before it is answered. */
    long uploadDelayMs;

    State() {
        promoCodes.put("WELCOME10", 10.0);
        promoCodes.put("SNOW5", 5.0);
    }

    static String token(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RND.nextInt(256)));
        }
        return sb.toString();
    }

    static String phone(String s) {
        return s == null ? null : s.replaceAll("[^0-9]", "");
    }

    /** UTC wall-clock time without a zone, the format the app parses. */
    static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    User byLogin(String login) {
        String p = phone(login);
        for (User u : users.values()) {
            if (p != null && p.equals(u.login)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String login, boolean driver, Long country) {
        User u = new User();
        u.id = nextUserId++;
        u.login = phone(login);
        u.isDriver = driver;
        u.webtokenId = "wt" + token(12);
        u.approved = driver ? "0" : "1";
        u.distance = 5;
        u.setCountry(country);
        if (driver) {
            u.equipementPromoCode = "DRV" + u.id + token(2).toUpperCase();
            u.regSessionId = token(16);
            regSessions.put(u.regSessionId, u);
            for (int i = 1; i <= 7; i++) {
                u.steps.put(i, new Step(i == 6 ? "HIDDEN" : "NOT_PASSED"));
            }
        }
        users.put(u.id, u);
        return u;
    }

    /** Gives the user a fresh login session; the previous one stops working. */
    String newSession(User u) {
        if (u.sessionId != null) {
            sessions.remove(u.sessionId);
        }
        u.sessionId = token(16);
        sessions.put(u.sessionId, u);
        return u.sessionId;
    }

    void endSession(User u) {
        if (u.sessionId != null) {
            sessions.remove(u.sessionId);
        }
        u.sessionId = null;
    }

    String newCode(User u) {
        u.code = String.format("%04d", RND.nextInt(10000));
        System.out.println("[backend] SMS to " + u.login + ": code " + u.code);
        return u.code;
    }

    String store(String dir, byte[] bytes) {
        String path = dir + "/" + (nextUploadId++) + "_" + token(4) + ".jpg";
        uploads.put(path, bytes);
        return path;
    }

    static Object[] road(Long id) {
        for (Object[] r : ROADS) {
            if (r[0].equals(id)) {
                return r;
            }
        }
        return null;
    }

    static double taxPercent(User u) {
        return u.country != null && u.country == 4 ? 13.0 : 8.0;
    }

    /** Snow depth in inches for a place: 3 to 10, derived from the coordinates. */
    static int snowDepth(Double lat, Double lng) {
        if (lat == null || lng == null) {
            return 6;
        }
        return 3 + (int) Math.abs((Math.round(lat * 10) * 31 + Math.round(lng * 10)) % 8);
    }

    /**
     * Prices the chosen roads (road id -> salt 1/0) and services for a user: per-road entries,
     * subtotal, the user's promo credit, tax, and debt.
     */
    Map<String, Object> price(User u, Map<String, Object> deicing, List<Long> services, Double lat, Double lng) {
        Map<String, Object> roads = new LinkedHashMap<>();
        double subtotal = 0;
        int depth = snowDepth(lat, lng);
        for (Map.Entry<String, Object> e : deicing.entrySet()) {
            Object[] r = road(Long.valueOf(e.getKey()));
            if (r == null) {
                continue;
            }
            boolean salt = e.getValue() != null && Double.parseDouble(e.getValue().toString()) > 0;
            double rate = (Double) r[6], salting = salt ? (Double) r[7] : 0;
            subtotal += rate + salting;
            roads.put(e.getKey(), obj("name", r[3], "type", r[2], "snow_depth", depth, "rate", rate, "deicing", salting));
        }
        for (Object[] s : SERVICES) {
            if (services.contains(s[0])) {
                subtotal += (Double) s[2];
            }
        }
        double bonus = Math.min(u.bonus, subtotal);
        double tax = round2((subtotal - bonus) * taxPercent(u) / 100);
        Map<String, Object> m = obj("subtotal", subtotal, "bonuses", round2(bonus), "tax", tax,
                "tax_percents", taxPercent(u), "dept", round2(u.debt), "roads", roads, "depth", depth);
        m.put("order_price", round2(subtotal - bonus + tax));
        m.put("price", round2(subtotal - bonus + tax + u.debt));
        return m;
    }

    boolean isCurrent(Order o) {
        return o.status != DONE && o.status != CANCELED;
    }

    /** The customer's latest current order, or the driver's accepted or in-progress job. */
    Order currentOrder(User u) {
        Order found = null;
        for (Order o : orders.values()) {
            if (u.driver() ? u.id.equals(o.driverId) && (o.status == ACCEPTED || o.status == IN_PROGRESS)
                    : u.id.equals(o.userId) && isCurrent(o)) {
                found = o;
            }
        }
        return found;
    }

    /** The order as the viewer sees it: the order plus the other party's name, phone and pictures. */
    JsonObject view(Order o, User viewer, Long notificationId) {
        JsonObject m = GSON.toJsonTree(o).getAsJsonObject();
        User other = viewer != null && viewer.id.equals(o.userId) ? users.get(o.driverId) : users.get(o.userId);
        if (other != null) {
            m.add("name", GSON.toJsonTree(other.name));
            m.add("login", GSON.toJsonTree(other.login));
            m.add("profile_pic_url", GSON.toJsonTree(other.profilePicUrl));
            m.add("vehicle_pic_url", GSON.toJsonTree(other.vehiclePicUrl));
            m.add("vehicle_model", GSON.toJsonTree(other.vehicleModel));
        }
        if (viewer != null && viewer.driver() && viewer.lat != null) {
            double miles = Google.distance(viewer.lat, viewer.lng, o.gpsLat, o.gpsLng) / 1609.344;
            m.addProperty("in_radius", miles <= (viewer.distance == null || viewer.distance == 0 ? 5 : viewer.distance));
        }
        if (notificationId != null) {
            m.addProperty("notification_id", notificationId);
        }
        return m;
    }

    List<Map<String, Object>> steps4(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Step s : u.equipment.values()) {
            list.add(s.json());
        }
        return list;
    }

    Map<String, Object> stepsInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<Integer, Step> e : u.steps.entrySet()) {
            Map<String, Object> j = e.getValue().json();
            if (e.getKey() == 4) {
                j.put("equipements", steps4(u));
            }
            m.put(String.valueOf(e.getKey()), j);
        }
        return m;
    }

    /** The driver registration reply; an approved driver also gets a login session. */
    Map<String, Object> registration(User u, boolean withRegSession) {
        if (u.isApproved() && u.sessionId == null) {
            newSession(u);
        }
        Map<String, Object> m = obj("steps_info", stepsInfo(u), "country", u.country, "contest", 0, "login", u.login,
                "session_id", u.isApproved() ? u.sessionId : null);
        if (withRegSession) {
            m.put("session_id_reg", u.regSessionId);
        }
        return m;
    }

    /** Submitted data puts a step to review; an approved driver's edits stay approved. */
    static String submitted(User u) {
        return u.isApproved() ? "APPROVED" : "PASSED";
    }

    Map<String, Object> stripeCustomer(User u) {
        List<Object> data = new ArrayList<>();
        for (Card c : u.cards) {
            data.add(c);
        }
        String id = "cus_" + u.id;
        return obj("id", id, "object", "customer", "email", u.email, "livemode", false,
                "sources", obj("object", "list", "data", data, "has_more", false, "total_count", data.size(),
                        "url", "/v1/customers/" + id + "/sources"));
    }

    /**
     * A card made from a token id. The server only sees the token, which carries what Stripe keeps
     * of the card: "tok_" + last four + "_" + brand + "_" + expiry month + "_" + year + "_" + a number.
     */
    Card addCard(User u, String tokenId) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^tok_(\\d{4})_([^_]+)_(\\d{1,2})_(\\d{4})_\\d+$").matcher(tokenId);
        if (!m.matches()) {
            throw new Backend.Fail(400, "No such token: " + tokenId);
        }
        Card c = new Card();
        c.id = "card_" + (nextCardId++) + token(6);
        c.tokenId = tokenId;
        c.last4 = m.group(1);
        c.brand = m.group(2);
        c.expMonth = Integer.valueOf(m.group(3));
        c.expYear = Integer.valueOf(m.group(4));
        c.country = u.countryA2code;
        u.cards.add(c);
        return c;
    }

    List<Map<String, Object>> states(Long countryId) {
        List<Map<String, Object>> list = new ArrayList<>();
        boolean ca = countryId != null && countryId == 4;
        int id = ca ? 100 : 1;
        for (String s : (ca ? CA_PROVINCES : US_STATES).split(",")) {
            String[] p = s.split(":");
            list.add(obj("id", id++, "country_id", ca ? 4 : 1, "a2code", p[0], "name", p[1], "is_active", 1));
        }
        return list;
    }
}
