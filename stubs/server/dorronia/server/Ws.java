// Stand-in for the app's realtime backend socket: the client connects with its session in the websession
// header and sends SET_LOCATION and APPLY_NOTIFICATION; the server pushes order and driver updates as
// {"message": TYPE, "data": ...}.
package dorronia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import dorronia.server.State.Order;
import dorronia.server.State.User;

import static dorronia.server.State.obj;

final class Ws extends WebSocketServer {

    private final Backend backend;
    final CountDownLatch started = new CountDownLatch(1);

    Ws(Backend backend, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.backend = backend;
        setReuseAddr(true);
    }

    /** The session a connection opened with; it stays bound to that session. */
    static final class Conn {
        final String session;
        final User user;

        Conn(String session, User user) {
            this.session = session;
            this.user = user;
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        synchronized (backend) {
            String session = handshake.getFieldValue("websession");
            User u = backend.state.sessions.get(session);
            if (u == null) {
                conn.send(message("ERROR", "403"));
                conn.close();
                return;
            }
            conn.setAttachment(new Conn(session, u));
            if (!u.driver()) {
                // Status notifications the customer has not confirmed yet are delivered again.
                for (Map.Entry<Long, long[]> e : backend.state.notifications.entrySet()) {
                    Order o = backend.state.orders.get(e.getValue()[1]);
                    if (e.getValue()[0] == u.id && o != null) {
                        conn.send(message("ORDER_STATUS_CHANGE", backend.state.view(o, u, e.getKey())));
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (backend) {
            Conn c = conn.getAttachment();
            if (c == null) {
                return;
            }
            if (backend.state.sessions.get(c.session) != c.user) {
                conn.send(message("ERROR", "403"));
                return;
            }
            JsonObject msg = new JsonParser().parse(text).getAsJsonObject();
            JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
            String type = msg.has("message") ? msg.get("message").getAsString() : "";
            if ("SET_LOCATION".equals(type) && data.has("coordinates")) {
                JsonObject co = data.getAsJsonObject("coordinates");
                c.user.lat = co.get("gps_lat").getAsDouble();
                c.user.lng = co.get("gps_lng").getAsDouble();
                if (c.user.driver()) {
                    syncDriver(conn, c.user, data.has("displayed_orders") ? data.getAsJsonArray("displayed_orders") : null);
                    driverLocations();
                } else {
                    conn.send(message("DRIVER_LOCATIONS", locationsFor(c.user)));
                }
            } else if ("APPLY_NOTIFICATION".equals(type) && data.has("notification_id")) {
                backend.state.notifications.remove(data.get("notification_id").getAsLong());
            } else {
                conn.send(message("ERROR", "Unknown message " + type));
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Conn c = conn.getAttachment();
        if (c != null && c.user.driver()) {
            synchronized (backend) {
                driverLocations();
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[backend] websocket error: " + ex);
        if (conn == null) {
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    static String message(String type, Object data) {
        return State.GSON.toJson(obj("message", type, "data", data));
    }

    /** Open connections of users whose session is still the current one. */
    List<Conn> online() {
        List<Conn> list = new ArrayList<>();
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c != null && ws.isOpen() && c.session.equals(c.user.sessionId)) {
                list.add(c);
            }
        }
        return list;
    }

    void send(User u, String type, Object data) {
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c != null && c.user == u && c.session.equals(u.sessionId)) {
                ws.send(message(type, data));
            }
        }
    }

    /** Tells sockets opened with a session that is no longer valid that they are logged out. */
    void dropStale(User u) {
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c != null && c.user == u && !c.session.equals(u.sessionId)) {
                ws.send(message("ERROR", "403"));
                ws.close();
            }
        }
    }

    /** An order a driver may see on the map: new ones, and the ones that driver reserved. */
    static boolean offered(Order o, User driver) {
        return o.status == State.NEW || o.status == State.RESERVED && driver.id.equals(o.driverId);
    }

    /** Shows the order to, or hides it from, every online driver other than the one holding it. */
    void offer(Order o) {
        Set<User> done = new HashSet<>();
        for (Conn c : online()) {
            if (c.user.driver() && done.add(c.user) && !c.user.id.equals(o.driverId)) {
                if (offered(o, c.user)) {
                    List<Object> list = new ArrayList<>();
                    list.add(backend.state.view(o, c.user, null));
                    send(c.user, "ORDERS_NEW", list);
                } else {
                    send(c.user, "ORDER_HIDDEN", new long[]{o.id});
                }
            }
        }
    }

    /** Sends the driver the jobs it does not show yet and hides the ones it shows that are gone. */
    private void syncDriver(WebSocket conn, User driver, JsonArray displayed) {
        Set<Long> shown = new HashSet<>();
        if (displayed != null) {
            for (JsonElement e : displayed) {
                shown.add(e.getAsLong());
            }
        }
        List<Object> add = new ArrayList<>();
        List<Long> hide = new ArrayList<>();
        for (Order o : backend.state.orders.values()) {
            if (offered(o, driver) && !shown.contains(o.id)) {
                add.add(backend.state.view(o, driver, null));
            }
        }
        for (Long id : shown) {
            Order o = backend.state.orders.get(id);
            if (o == null || !offered(o, driver) && !driver.id.equals(o.driverId)) {
                hide.add(id);
            }
        }
        if (!add.isEmpty()) {
            conn.send(message("ORDERS_NEW", add));
        }
        if (!hide.isEmpty()) {
            conn.send(message("ORDER_HIDDEN", hide));
        }
    }

    /**
     * Drivers a customer sees: the driver of its current order, or else the online drivers within
     * 50 km of the customer.
     */
    List<Object> locationsFor(User customer) {
        Order current = backend.state.currentOrder(customer);
        List<Object> list = new ArrayList<>();
        Set<User> seen = new HashSet<>();
        for (Conn c : online()) {
            User d = c.user;
            if (!d.driver() || d.lat == null || !seen.add(d)) {
                continue;
            }
            boolean show = current != null && current.driverId != null ? d.id.equals(current.driverId)
                    : customer.lat == null || Google.distance(customer.lat, customer.lng, d.lat, d.lng) < 50000;
            if (show) {
                list.add(obj("driver_id", d.id, "gps_lat", d.lat, "gps_lng", d.lng));
            }
        }
        return list;
    }

    /** Pushes the driver positions to every online customer. */
    void driverLocations() {
        Set<User> done = new HashSet<>();
        for (Conn c : online()) {
            if (!c.user.driver() && done.add(c.user)) {
                send(c.user, "DRIVER_LOCATIONS", locationsFor(c.user));
            }
        }
    }
}
