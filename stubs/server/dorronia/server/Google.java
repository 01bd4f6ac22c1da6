// Stand-in for the Google Maps geocoding and directions web services the app calls: addresses and routes are
// computed from the request, in Google's JSON shapes.
package dorronia.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static dorronia.server.State.obj;

/**
 * Geocoding and routing are computed from the request alone: a point becomes an invented street
 * address near the nearest listed city, and a text becomes a remembered point, a parsed "lat,lng"
 * pair or a point derived from its hash. Reverse-geocoded addresses are remembered, so geocoding
 * them forward gives the same point back.
 */
final class Google {

    /** Known cities: name, state code, state name, country code, country name, lat, lng, postal prefix. */
    static final Object[][] CITIES = {
            {"Montreal", "QC", "Quebec", "CA", "Canada", 45.5017, -73.5673, "H2X"},
            {"Quebec City", "QC", "Quebec", "CA", "Canada", 46.8139, -71.2080, "G1R"},
            {"Ottawa", "ON", "Ontario", "CA", "Canada", 45.4215, -75.6972, "K1P"},
            {"Toronto", "ON", "Ontario", "CA", "Canada", 43.6532, -79.3832, "M5V"},
            {"New York", "NY", "New York", "US", "United States", 40.7128, -74.0060, "100"},
            {"Buffalo", "NY", "New York", "US", "United States", 42.8864, -78.8784, "142"},
            {"Boston", "MA", "Massachusetts", "US", "United States", 42.3601, -71.0589, "021"},
            {"Detroit", "MI", "Michigan", "US", "United States", 42.3314, -83.0458, "482"},
            {"Chicago", "IL", "Illinois", "US", "United States", 41.8781, -87.6298, "606"},
            {"Minneapolis", "MN", "Minnesota", "US", "United States", 44.9778, -93.2650, "554"},
            {"Denver", "CO", "Colorado", "US", "United States", 39.7392, -104.9903, "802"}};
    static final String[] STREETS = {"Maple Street", "Oak Avenue", "Pine Road", "Cedar Lane", "Elm Street",
            "Birch Boulevard", "Willow Drive", "Main Street", "Park Avenue", "Lake Road", "Hill Crescent", "River Way"};

    /** Addresses handed out or learned, with their coordinates, so geocoding them gives the same point back. */
    private final Map<String, double[]> known = new HashMap<>();

    void learn(String address, Double lat, Double lng) {
        if (address != null && lat != null && lng != null) {
            known.put(address.trim().toLowerCase(Locale.ROOT), new double[]{lat, lng});
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Object[] nearestCity(double lat, double lng) {
        Object[] best = CITIES[0];
        for (Object[] c : CITIES) {
            if (distance(lat, lng, (Double) c[5], (Double) c[6]) < distance(lat, lng, (Double) best[5], (Double) best[6])) {
                best = c;
            }
        }
        return best;
    }

    /** {"status", "results"} for latlng= (reverse) or address= (forward). */
    Map<String, Object> geocode(String latlng, String address) {
        double[] p = latlng != null ? parse(latlng) : address != null ? locate(address) : null;
        if (p == null) {
            // When neither latlng nor address is given, this stub answers ZERO_RESULTS, whereas
            // Google's geocoding service answers INVALID_REQUEST for a missing query.
            return obj("status", latlng != null ? "INVALID_REQUEST" : "ZERO_RESULTS", "results", new ArrayList<>());
        }
        Map<String, Object> r = place(p[0], p[1]);
        if (address != null) {
            r.put("formatted_address", address.trim());
        } else {
            learn((String) r.get("formatted_address"), p[0], p[1]);
        }
        List<Object> results = new ArrayList<>();
        results.add(r);
        return obj("status", "OK", "results", results);
    }

    /** A plausible street address for a point: street and number from the coordinates, nearest city. */
    static Map<String, Object> place(double lat, double lng) {
        Object[] c = nearestCity(lat, lng);
        long block = Math.abs(Math.round(lat * 1000) * 7919 + Math.round(lng * 1000));
        long fine = Math.abs(Math.round(lat * 100000) * 31 + Math.round(lng * 100000));
        String number = String.valueOf(1 + fine % 4999), street = STREETS[(int) (block % STREETS.length)];
        boolean ca = "CA".equals(c[3]);
        String postal = ca ? c[7] + " " + (block % 10) + (char) ('A' + fine % 26) + (fine % 10)
                : c[7] + String.format("%02d", block % 100);
        String formatted = number + " " + street + ", " + c[0] + ", " + c[1] + " " + postal + ", " + c[4];
        List<Object> comps = new ArrayList<>();
        comps.add(component(number, number, "street_number"));
        comps.add(component(street, street, "route"));
        comps.add(component(c[0], c[0], "locality", "political"));
        comps.add(component(c[2], c[1], "administrative_area_level_1", "political"));
        comps.add(component(c[4], c[3], "country", "political"));
        comps.add(component(postal, postal, "postal_code"));
        return obj("formatted_address", formatted, "address_components", comps,
                "geometry", obj("location", obj("lat", lat, "lng", lng), "location_type", "ROOFTOP"),
                "place_id", "local_" + Long.toHexString(fine * 31 + block), "types", new String[]{"street_address"});
    }

    static Map<String, Object> component(Object longName, Object shortName, String... types) {
        return obj("long_name", longName, "short_name", shortName, "types", types);
    }

    static double[] parse(String latlng) {
        String[] p = latlng.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Coordinates for a text: a known address, a "lat,lng" pair, or a point derived from the text
     * near the city it names (or a city picked by the text's hash), within about 5 km.
     */
    double[] locate(String text) {
        String key = text.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return null;
        }
        if (known.containsKey(key)) {
            return known.get(key);
        }
        double[] p = parse(text);
        if (p != null) {
            return p;
        }
        // Any non-empty text that is unknown still gets a point here, so a made-up address never
        // yields ZERO_RESULTS as it would from Google.
        int h = key.hashCode();
        Object[] city = CITIES[Math.abs(h % CITIES.length)];
        for (Object[] c : CITIES) {
            if (key.contains(((String) c[0]).toLowerCase(Locale.ROOT))) {
                city = c;
            }
        }
        double dLat = ((h & 0xffff) / 65535.0 - 0.5) * 0.09, dLng = (((h >>> 16) & 0xffff) / 65535.0 - 0.5) * 0.12;
        return new double[]{(Double) city[5] + dLat, (Double) city[6] + dLng};
    }

    /** A straight route between origin and destination, timed by the travel mode's speed. */
    Map<String, Object> directions(String origin, String destination, String mode) {
        double[] a = origin == null ? null : locate(origin), b = destination == null ? null : locate(destination);
        if (a == null || b == null) {
            // A missing origin or destination gives NOT_FOUND here, where Google's directions
            // service answers INVALID_REQUEST.
            return obj("status", "NOT_FOUND", "routes", new ArrayList<>(), "geocoded_waypoints", new ArrayList<>());
        }
        double metres = distance(a[0], a[1], b[0], b[1]);
        // Transit and any unrecognised mode fall back to the driving speed, and the route is one
        // straight step rather than Google's road-following legs.
        double speed = "walking".equals(mode) ? 1.4 : "bicycling".equals(mode) ? 4.2 : 13.9;
        long seconds = Math.round(metres / speed);
        String points = encode(a, b);
        String from = (String) place(a[0], a[1]).get("formatted_address"), to = (String) place(b[0], b[1]).get("formatted_address");
        Map<String, Object> dist = obj("text", metres >= 1000 ? String.format(Locale.US, "%.1f km", metres / 1000) : Math.round(metres) + " m",
                "value", Math.round(metres));
        long mins = Math.max(1, Math.round(seconds / 60.0));
        Map<String, Object> dur = obj("text", mins >= 60 ? (mins / 60) + " hours " + (mins % 60) + " mins" : mins + (mins == 1 ? " min" : " mins"),
                "value", seconds);
        Map<String, Object> start = obj("lat", a[0], "lng", a[1]), end = obj("lat", b[0], "lng", b[1]);
        Map<String, Object> step = obj("distance", dist, "duration", dur, "start_location", start, "end_location", end,
                "polyline", obj("points", points), "html_instructions", "Head to <b>" + to + "</b>",
                "travel_mode", (mode == null ? "driving" : mode).toUpperCase(Locale.ROOT));
        List<Object> steps = new ArrayList<>(), legs = new ArrayList<>(), routes = new ArrayList<>();
        steps.add(step);
        legs.add(obj("distance", dist, "duration", dur, "start_address", from, "end_address", to,
                "start_location", start, "end_location", end, "steps", steps));
        routes.add(obj("summary", to, "legs", legs, "overview_polyline", obj("points", points),
                "bounds", obj("northeast", obj("lat", Math.max(a[0], b[0]), "lng", Math.max(a[1], b[1])),
                        "southwest", obj("lat", Math.min(a[0], b[0]), "lng", Math.min(a[1], b[1]))),
                "copyrights", "Local route", "warnings", new ArrayList<>()));
        return obj("status", "OK", "routes", routes);
    }

    /** Google's encoded polyline format for a list of points. */
    static String encode(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
