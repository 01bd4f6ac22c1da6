// Stand-in for the app's backend API (HttpRemoteApi and UploadImageRemoteApi paths under /v2/): each call
// reads and changes the in-memory State and pushes the websocket messages that follow.
package dorronia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dorronia.server.Backend.Fail;
import dorronia.server.Backend.Raw;
import dorronia.server.Backend.Req;
import dorronia.server.State.Order;
import dorronia.server.State.Step;
import dorronia.server.State.User;

import static dorronia.server.State.obj;
import static dorronia.server.State.round2;

final class Api {

    static final String PENDING = "We are still in process of approving your registration";

    private final Backend b;

    Api(Backend b) {
        this.b = b;
    }

    private State s() {
        return b.state;
    }

    /** The user of a login session; an unknown or ended session is HTTP 403. */
    private User user(Req r) {
        User u = s().sessions.get(r.s("session_id"));
        if (u == null) {
            throw new Fail(403, "Forbidden");
        }
        return u;
    }

    private User customer(Req r) {
        User u = user(r);
        if (u.driver()) {
            throw new Fail("This is available to customers only");
        }
        return u;
    }

    private User driver(Req r) {
        User u = user(r);
        if (!u.driver()) {
            throw new Fail("This is available to contractors only");
        }
        return u;
    }

    /** The driver of a login session or of a registration session. */
    private User registering(Req r) {
        User u = s().sessions.get(r.s("session_id"));
        if (u == null) {
            u = s().regSessions.get(r.s("session_id"));
        }
        if (u == null || !u.driver()) {
            throw new Fail(403, "Forbidden");
        }
        return u;
    }

    /** An order of this customer, or held by this driver. */
    private Order own(User u, Long id) {
        Order o = id == null ? null : s().orders.get(id);
        if (o == null || !(u.id.equals(o.userId) || u.id.equals(o.driverId))) {
            throw new Fail("Order not found");
        }
        return o;
    }

    private Order open(Long id) {
        Order o = id == null ? null : s().orders.get(id);
        if (o == null) {
            throw new Fail("Order not found");
        }
        return o;
    }

    private static byte[] picture(Req r) {
        if (r.files("picture").isEmpty()) {
            throw new Fail("No picture was sent");
        }
        return r.files("picture").get(0);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares dotted versions number by number; "3.100" is above "3.95". */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        String digits = s.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String now() {
        return State.utc(System.currentTimeMillis());
    }

    private static String append(String list, String path) {
        return list == null || list.isEmpty() ? path : list + "," + path;
    }

    private static Map<String, Object> roadChoice(String json) {
        Map<String, Object> m = json == null || json.isEmpty() ? null
                : State.GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        return m == null ? new LinkedHashMap<>() : m;
    }

    private static List<Long> ids(String json) {
        List<Long> l = json == null || json.isEmpty() ? null : State.GSON.fromJson(json, new TypeToken<List<Long>>() { }.getType());
        return l == null ? new ArrayList<>() : l;
    }

    Object call(String ep, Req r) {
        State s = s();
        switch (ep) {
            // Start-up and configuration
            case "users/versionCheck":
                return versionCheck(r.s("app_version"));
            case "orders/isOpened":
                return obj("ordering_opened", s.orderingOpen, "message", s.orderingMessage);
            case "states/list":
                return s.states(r.l("country_id"));
            case "orders/prices":
                return new Raw(prices(), "text/html; charset=utf-8");

            // Login
            case "users/LoginSendSmsCode":
            case "users/loginSendSms":
            case "users/loginSendEmail": {
                User u = s.byLogin(r.s("login"));
                if (u == null) {
                    throw new Fail("No account is registered with this phone number");
                }
                if (u.driver() && !u.isApproved() && !ep.equals("users/loginSendSms")) {
                    throw new Fail(PENDING);
                }
                u.deviceId = r.s("device_id") != null ? r.s("device_id") : u.deviceId;
                if (ep.equals("users/loginSendEmail")) {
                    s.magicTokens.remove(u.magicToken);
                    u.magicToken = State.token(16);
                    s.magicTokens.put(u.magicToken, u);
                    // The login link is only printed to standard output; no e-mail leaves this
                    // process.
                    System.out.println("[backend] login link to " + u.login + ": /v2/users/loginRedirect?token=" + u.magicToken);
                    return "A login link was sent";
                }
                s.newCode(u);
                return "A code was sent by SMS";
            }
            case "users/loginCheckCode": {
                User u = s.byLogin(r.s("login"));
                if (u == null || u.code == null || !md5(u.code).equalsIgnoreCase(String.valueOf(r.s("code")))) {
                    throw new Fail("The code is not correct");
                }
                if (u.driver() && !u.isApproved()) {
                    throw new Fail(PENDING);
                }
                u.code = null;
                u.confirmed = true;
                s.newSession(u);
                b.ws.dropStale(u);
                return u;
            }
            case "users/generateSessionFromToken": {
                User u = s.magicTokens.remove(String.valueOf(r.s("token")));
                if (u == null) {
                    throw new Fail("The login link is not valid");
                }
                u.magicToken = null;
                u.confirmed = true;
                s.newSession(u);
                b.ws.dropStale(u);
                return u.sessionId;
            }
            case "users/checkSession": {
                User u = s.sessions.get(r.s("session_id"));
                if (u != null && r.s("device_id") != null) {
                    u.deviceId = r.s("device_id");
                }
                return u;
            }
            case "users/logout":
                s.endSession(user(r));
                return true;

            // Customer sign-up
            case "users/registerSendSms": {
                User u = s.byLogin(r.s("login"));
                if (State.phone(r.s("login")) == null || State.phone(r.s("login")).isEmpty()) {
                    throw new Fail("Enter your phone number");
                }
                if (u != null && (u.confirmed || u.driver())) {
                    throw new Fail("This phone number is already registered");
                }
                if (u == null) {
                    u = s.newUser(r.s("login"), false, r.l("country"));
                } else if (r.l("country") != null) {
                    u.setCountry(r.l("country"));
                }
                u.name = r.s("name");
                u.email = r.s("email");
                s.newCode(u);
                return "A code was sent by SMS";
            }
            case "users/sendPromoCode": {
                User u = user(r);
                String code = r.s("promo_code") == null ? "" : r.s("promo_code").trim().toUpperCase();
                Double credit = s.promoCodes.get(code);
                if (credit == null) {
                    throw new Fail("Promo code " + code + " is not valid");
                }
                if (code.equals(u.equipementPromoCode) || code.equals("SHARE" + u.id) || !u.promos.add(code)) {
                    throw new Fail("Promo code " + code + " can't be used again");
                }
                u.bonus += credit;
                return "Promo code applied: $" + String.format("%.2f", credit) + " credit";
            }

            // Driver sign-up
            case "users/registerSendSmsDriver": {
                User u = s.byLogin(r.s("login"));
                if (State.phone(r.s("login")) == null || State.phone(r.s("login")).isEmpty()) {
                    throw new Fail("Enter your phone number");
                }
                if (u != null && !u.driver()) {
                    throw new Fail("This phone number is registered to a customer account");
                }
                if (u == null) {
                    u = s.newUser(r.s("login"), true, r.l("country"));
                    s.promoCodes.put(u.equipementPromoCode, 5.0);
                }
                s.newCode(u);
                return true;
            }
            case "users/registerCheckCodeDriver": {
                User u = s.byLogin(r.s("login"));
                if (u == null || !u.driver() || u.code == null || !u.code.equals(r.s("code"))) {
                    throw new Fail("The code is not correct");
                }
                u.code = null;
                u.deviceId = r.s("device_id") != null ? r.s("device_id") : u.deviceId;
                return s.registration(u, true);
            }
            case "users/registerGetDriverStepInfo":
                return s.registration(registering(r), false);
            case "users/registerDriver/1":
            case "users/registerDriver/3":
            case "users/registerDriver/5": {
                User u = registering(r);
                Step step = u.steps.get(Integer.parseInt(ep.substring(ep.length() - 1)));
                step.data.put("pic_url", s.store("drivers/" + u.id, picture(r)));
                step.status = State.submitted(u);
                step.reason = null;
                return step.json();
            }
            case "users/registerDriver/4": {
                User u = registering(r);
                Long sub = r.l("substep");
                if (sub == null || sub < 1 || sub > 5) {
                    throw new Fail("Unknown equipment");
                }
                Step e = equipment(u, sub.intValue());
                e.data.put("pictures_path", s.store("drivers/" + u.id, picture(r)));
                e.status = State.submitted(u);
                e.reason = null;
                stepFour(u);
                Map<String, Object> m = e.json();
                m.put("pic_url", e.data.get("pictures_path"));
                return m;
            }
            case "users/deleteStepImage": {
                User u = registering(r);
                Long step = r.l("step");
                if (step != null && step == 4) {
                    u.equipment.remove(r.l("substep") == null ? 1 : r.l("substep").intValue());
                    stepFour(u);
                } else if (step != null && u.steps.containsKey(step.intValue())) {
                    u.steps.get(step.intValue()).data.remove("pic_url");
                    u.steps.get(step.intValue()).status = "NOT_PASSED";
                } else {
                    throw new Fail("Unknown step");
                }
                return "The picture was deleted";
            }
            case "users/registerDriver/2": {
                User u = registering(r);
                Step step = u.steps.get(2);
                for (String k : new String[]{"firstname", "lastname", "email"}) {
                    if (r.s(k) == null || r.s(k).trim().isEmpty()) {
                        throw new Fail("Fill in " + k);
                    }
                    step.data.put(k, r.s(k).trim());
                }
                u.name = r.s("firstname").trim() + " " + r.s("lastname").trim();
                u.email = r.s("email").trim();
                step.status = State.submitted(u);
                step.reason = null;
                return step.json();
            }
            case "users/registerDriver/6": {
                User u = registering(r);
                Step step = u.steps.get(6);
                for (String k : new String[]{"account_type", "account_name", "account_number", "routing_number", "bank_name",
                        "address", "city", "state", "zip"}) {
                    step.data.put(k, r.s(k));
                    u.profile.put(k, r.s(k));
                }
                String number = u.country == 4 ? "sin" : "social_secure_number";
                step.data.put(number, r.s("number"));
                u.profile.put(u.country == 4 ? "sin" : "ssn", r.s("number"));
                step.status = State.submitted(u);
                step.reason = null;
                return step.json();
            }
            case "users/registerDriver/7": {
                User u = registering(r);
                Step step = u.steps.get(7);
                boolean agreed = Boolean.TRUE.equals(r.bool("agreed"));
                step.data.put("agreed", agreed);
                step.status = agreed ? State.submitted(u) : "NOT_PASSED";
                return step.json();
            }
            case "users/updateEquipments": {
                User u = registering(r);
                JsonElement list = r.s("equipments") == null ? new JsonArray() : new JsonParser().parse(r.s("equipments"));
                for (JsonElement e : list.getAsJsonArray()) {
                    int sub = e.getAsJsonObject().get("step").getAsInt();
                    if (e.getAsJsonObject().get("checked").getAsBoolean()) {
                        equipment(u, sub);
                    } else {
                        u.equipment.remove(sub);
                    }
                }
                stepFour(u);
                return s.registration(u, false);
            }
            case "users/getEquipments":
                return s.steps4(registering(r));

            // Profile and settings
            case "users/changeSettings":
                return changeSettings(user(r), r);
            case "users/updateUserInfo": {
                User u = user(r);
                for (Map.Entry<String, String> e : r.p.entrySet()) {
                    if (!e.getKey().equals("session_id")) {
                        u.profile.put(e.getKey(), e.getValue());
                    }
                }
                return "Your information was saved";
            }
            case "users/userSessionInfo": {
                User u = user(r);
                String name = u.name == null ? "" : u.name.trim();
                int sp = name.indexOf(' ');
                Map<String, Object> m = obj("id", u.id, "first_name", sp < 0 ? name : name.substring(0, sp),
                        "last_name", sp < 0 ? "" : name.substring(sp + 1));
                m.putAll(u.profile);
                return new ArrayList<>(Arrays.asList(m));
            }
            case "users/setAddress": {
                User u = user(r);
                u.defaultAddress = r.s("address");
                u.defaultLat = r.d("lat");
                u.defaultLng = r.d("lng");
                b.google.learn(u.defaultAddress, u.defaultLat, u.defaultLng);
                return "The address was saved";
            }
            case "users/upload": {
                User u = user(r);
                String type = r.s("type");
                Order o = "3".equals(type) ? own(u, r.l("order_id")) : null;
                List<String> paths = new ArrayList<>();
                for (byte[] pic : r.files("picture")) {
                    String path = s.store(o != null ? "orders/" + o.id : "users/" + u.id, pic);
                    paths.add(path);
                    if ("0".equals(type)) {
                        u.profilePicUrl = path;
                    } else if ("1".equals(type)) {
                        u.vehiclePicUrl = path;
                    } else if (o != null) {
                        o.picAfterUrl = append(o.picAfterUrl, path);
                    }
                }
                if (paths.isEmpty()) {
                    throw new Fail("No picture was sent");
                }
                return paths.size() == 1 ? paths.get(0) : paths;
            }
            case "users/token": {
                User u = user(r);
                if (u.twilioToken == null) {
                    // The token is a random string made here, not a Twilio access token, which is
                    // a signed JWT.
                    u.twilioToken = "TWT" + State.token(24);
                }
                return u.twilioToken;
            }
            case "users/testNotification": {
                User u = user(r);
                if (u.deviceId == null) {
                    throw new Fail("This device has no push token");
                }
                s.pushes.put(u.deviceId, obj("title", "DorroNia", "message", "This is a test notification"));
                return "A test notification was sent";
            }
            case "users/getEarnings": {
                User d = driver(r);
                double sum = 0;
                for (Order o : s.orders.values()) {
                    if (d.id.equals(o.driverId) && o.status == State.DONE) {
                        sum += (o.driverFee == null ? 0 : o.driverFee) + (o.creditDriverFee == null ? 0 : o.creditDriverFee);
                    }
                }
                return round2(sum);
            }
            case "users/getSharePromo": {
                User u = user(r);
                String code = "SHARE" + u.id;
                s.promoCodes.putIfAbsent(code, 5.0);
                return obj("promo_code", code, "amount", 5.0, "text", "Use my code " + code + " to get $5 off your first snow removal");
            }
            case "users/driverPromoCode":
                return driver(r).equipementPromoCode;

            // Orders: customer
            case "orders/calculateOrderPrice": {
                User u = customer(r);
                Map<String, Object> p = s.price(u, roadChoice(r.s("deicing")), ids(r.s("services")), r.d("lat"), r.d("lng"));
                if (((Map<?, ?>) p.get("roads")).isEmpty()) {
                    throw new Fail("Choose what to clear");
                }
                return obj("price", p.get("price"), "dept", p.get("dept"), "tax", p.get("tax"), "bonuses", p.get("bonuses"),
                        "tax_percents", p.get("tax_percents"), "roads", p.get("roads"));
            }
            case "customer/charge":
                return charge(customer(r), r);
            case "orders/getCurrentOrder": {
                User u = user(r);
                Order o = s.currentOrder(u);
                return o == null ? null : s.view(o, u, null);
            }
            case "orders/getCustomerOrders":
            case "orders/getDriverOrders": {
                User u = ep.endsWith("CustomerOrders") ? customer(r) : driver(r);
                List<Object> list = new ArrayList<>();
                for (Order o : s.orders.values()) {
                    if (u.id.equals(u.driver() ? o.driverId : o.userId)) {
                        list.add(0, s.view(o, u, null));
                    }
                }
                return list;
            }
            case "orders/orderCancelable": {
                User u = customer(r);
                Order o = r.l("id") == null ? null : s.orders.get(r.l("id"));
                if (o == null || !u.id.equals(o.userId) || !s.isCurrent(o)) {
                    throw new Fail(404, "Not found");
                }
                return obj("percent", cancelPercent(o));
            }
            case "orders/cancelOrder": {
                User u = customer(r);
                Order o = own(u, r.l("id"));
                if (!s.isCurrent(o)) {
                    throw new Fail("The order is already finished");
                }
                double fee = round2((o.orderPrice == null ? 0 : o.orderPrice) * cancelPercent(o) / 100);
                u.debt += fee;
                o.status = State.CANCELED;
                notify(o, u);
                b.ws.offer(o);
                return fee > 0 ? "The order was canceled; a fee of $" + String.format("%.2f", fee) + " applies" : "The order was canceled";
            }
            case "orders/changeAddress": {
                User u = customer(r);
                Order o = own(u, r.l("order_id"));
                if (o.status == State.IN_PROGRESS || !s.isCurrent(o)) {
                    throw new Fail("The address of this order can't be changed any more");
                }
                o.address = r.s("address");
                o.gpsLat = r.d("lat");
                o.gpsLng = r.d("lng");
                b.google.learn(o.address, o.gpsLat, o.gpsLng);
                Map<String, Object> moved = obj("id", o.id, "lat", o.gpsLat, "lon", o.gpsLng, "address", o.address);
                for (Ws.Conn c : b.ws.online()) {
                    if (c.user.driver() && (c.user.id.equals(o.driverId) || Ws.offered(o, c.user))) {
                        b.ws.send(c.user, "ORDER_ADDRESS_CHANGE", moved);
                    }
                }
                return s.view(o, u, null);
            }
            case "orders/rateOrder": {
                User u = user(r);
                Order o = own(u, r.l("id"));
                Long rate = r.l("rate");
                if (u.driver()) {
                    o.userRateByDriver = rate == null ? null : rate.intValue();
                } else {
                    o.driverRateByUser = rate == null ? null : rate.intValue();
                    Long tip = r.l("tip_percent");
                    if (tip != null && tip > 0) {
                        o.tipPercent = tip.intValue();
                        o.creditDriverFee = round2((o.orderPrice == null ? 0 : o.orderPrice) * tip / 100);
                    }
                }
                return "Thank you for your rating";
            }
            case "orders/customerOrderReview": {
                Order o = own(customer(r), r.l("order_id"));
                o.review = r.s("review");
                return "Thank you for your review";
            }
            case "orders/removeReserved": {
                User u = user(r);
                Order o = own(u, r.l("order_id"));
                if (o.status != State.RESERVED) {
                    throw new Fail("The order is not reserved");
                }
                User holder = s.users.get(o.driverId);
                o.status = State.NEW;
                o.driverId = null;
                o.eta = null;
                if (u.id.equals(o.userId)) {
                    // The customer's own unreserve is pushed to it too, after the reply it reads first.
                    b.afterReply(() -> notify(o, null));
                } else {
                    notify(o, u);
                }
                if (holder != null && holder != u) {
                    b.ws.send(holder, "ORDER_STATUS_CHANGE", s.view(o, holder, null));
                }
                b.ws.offer(o);
                return s.view(o, u, null);
            }

            // Orders: driver
            case "orders/addReserved": {
                User d = driver(r);
                Order o = open(r.l("order_id"));
                if (o.status != State.NEW) {
                    throw new Fail("This job is no longer available");
                }
                o.status = State.RESERVED;
                o.driverId = d.id;
                notify(o, d);
                b.ws.offer(o);
                return s.view(o, d, null);
            }
            case "orders/acceptOrder": {
                User d = driver(r);
                Order o = open(r.l("id"));
                if (!(o.status == State.NEW || o.status == State.RESERVED && d.id.equals(o.driverId))) {
                    throw new Fail("This job is no longer available");
                }
                if (s.currentOrder(d) != null) {
                    throw new Fail("Finish your current job first");
                }
                o.status = State.ACCEPTED;
                o.driverId = d.id;
                o.accepted = now();
                o.eta = null;
                notify(o, d);
                b.ws.offer(o);
                return "The job is yours";
            }
            case "orders/setETA": {
                User d = driver(r);
                Order o = own(d, r.l("id"));
                if (o.status != State.ACCEPTED && o.status != State.RESERVED || r.l("time_stamp") == null) {
                    throw new Fail("The arrival time can't be set for this job");
                }
                o.eta = State.utc(r.l("time_stamp") * 1000);
                notify(o, d);
                return "The arrival time was saved";
            }
            case "orders/uploadInProgressImage": {
                User d = driver(r);
                Order o = own(d, r.l("order_id"));
                String path = s.store("orders/" + o.id, picture(r));
                o.picBeforeUrl = append(o.picBeforeUrl, path);
                return obj("order_id", o.id, "picture_before_url", path);
            }
            case "orders/setInProgress": {
                User d = driver(r);
                Order o = own(d, r.l("order_id"));
                if (o.status != State.ACCEPTED) {
                    throw new Fail("Order is not in status accepted");
                }
                o.status = State.IN_PROGRESS;
                o.inProgress = now();
                o.actualInches = o.expectedInches;
                notify(o, d);
                // The app reads this pair as the job's credit driver fee and debt (FragmentHaveArrived).
                return obj("order_id", o.id, "debt", obj("driver_fee", o.creditDriverFee, "stripe_fee", o.stripeFee,
                        "profit_fee", o.profitFee, "tax", o.tax, "order_price", o.debt, "expected_inches", o.expectedInches));
            }
            case "customer/capture": {
                User d = driver(r);
                Order o = own(d, r.l("id"));
                if (o.status != State.IN_PROGRESS) {
                    throw new Fail("The job is not in progress");
                }
                o.status = State.DONE;
                o.done = now();
                notify(o, d);
                // Capturing only marks the order done; no payment service is called, unlike a
                // Stripe capture, which settles the held charge.
                return o.chargeId == null ? "The job is finished" : "The payment was captured";
            }
            case "orders/releaseOrder": {
                User d = driver(r);
                Order o = own(d, r.l("id"));
                if (o.status != State.ACCEPTED && o.status != State.IN_PROGRESS) {
                    throw new Fail("You can't get out of this job");
                }
                if (Boolean.TRUE.equals(r.bool("cancel"))) {
                    o.status = State.CANCELED;
                } else {
                    o.status = State.NEW;
                    o.driverId = null;
                    o.accepted = null;
                    o.inProgress = null;
                    o.eta = null;
                }
                notify(o, d);
                b.ws.offer(o);
                return "You got out of the job";
            }
            case "orders/setOrderStatus": {
                User u = user(r);
                Order o = own(u, r.l("id"));
                Long status = r.l("status");
                if (status == null || status < 0 || status > 7) {
                    throw new Fail("Unknown status");
                }
                o.status = status.intValue();
                notify(o, u);
                b.ws.offer(o);
                return "The status was changed";
            }

            // Payments
            case "customer": {
                User u = s.sessions.get(r.s("session_id"));
                if (u == null) {
                    throw new Fail(403, "Forbidden");
                }
                return new Raw(s.stripeCustomer(u), "application/json; charset=utf-8");
            }
            case "customer/sources": {
                User u = s.sessions.get(r.s("session_id"));
                if (u == null) {
                    throw new Fail(403, "Forbidden");
                }
                if (r.s("source") == null || r.s("source").trim().isEmpty()) {
                    throw new Fail(400, "No card token was sent");
                }
                return new Raw(s.addCard(u, r.s("source").trim()), "application/json; charset=utf-8");
            }
            case "customer/deleteCard": {
                User u = customer(r);
                if (!u.cards.removeIf(c -> c.id.equals(r.s("card_id")))) {
                    throw new Fail("No such card");
                }
                return null;
            }
            default:
                throw new Fail(404, "Not found");
        }
    }

    private Map<String, Object> versionCheck(String appVersion) {
        State s = s();
        boolean force = compareVersions(appVersion, s.requiredVersion) < 0;
        boolean recommend = compareVersions(appVersion, s.recommendedVersion) < 0;
        String latest = compareVersions(s.recommendedVersion, s.requiredVersion) >= 0 ? s.recommendedVersion : s.requiredVersion;
        List<Object> services = new ArrayList<>(), roads = new ArrayList<>();
        for (Object[] x : State.SERVICES) {
            services.add(obj("id", x[0], "name", x[1]));
        }
        for (Object[] x : State.ROADS) {
            roads.add(obj("id", x[0], "type", x[1], "type_name", x[2], "name", x[3], "min", x[4], "max", x[5]));
        }
        return obj("force_update", force, "recommend_update", recommend,
                "list_of_changes", force || recommend ? s.changes : new ArrayList<>(),
                "latest_version", latest, "stripe_key_set", obj("US", "pk_test_local_us", "CA", "pk_test_local_ca"),
                "eta_enabled", true, "ein_enabled", true, "become_contractor_enabled", true, "dibs_enabled", true,
                "tips_enabled", true, "services", services, "roads", roads,
                "ordering_opened", s.orderingOpen, "message", s.orderingMessage);
    }

    private String prices() {
        StringBuilder sb = new StringBuilder("<html><body><h2>Prices</h2><table border=\"1\">"
                + "<tr><th>Area</th><th>Length (ft)</th><th>Clearing</th><th>De-icing</th></tr>");
        for (Object[] x : State.ROADS) {
            sb.append(String.format("<tr><td>%s</td><td>%s</td><td>$%.2f</td><td>$%.2f</td></tr>", x[2], x[3], x[6], x[7]));
        }
        for (Object[] x : State.SERVICES) {
            if ((Double) x[2] > 0) {
                sb.append(String.format("<tr><td>%s</td><td></td><td>$%.2f</td><td></td></tr>", x[1], x[2]));
            }
        }
        return sb.append("</table></body></html>").toString();
    }

    /** Cancelling is free until a driver has accepted; then 10%, and 50% once work has started. */
    private static int cancelPercent(Order o) {
        return o.status == State.ACCEPTED ? 10 : o.status == State.IN_PROGRESS ? 50 : 0;
    }

    private Step equipment(User u, int substep) {
        return u.equipment.computeIfAbsent(substep, k -> {
            Step e = new Step(State.submitted(u));
            e.data.put("user_id", u.id);
            e.data.put("step", 4);
            e.data.put("substep", k);
            return e;
        });
    }

    private static void stepFour(User u) {
        u.steps.get(4).status = u.equipment.isEmpty() ? "NOT_PASSED" : State.submitted(u);
        u.steps.get(4).reason = null;
    }

    private String changeSettings(User u, Req r) {
        String login = State.phone(r.s("login")), email = r.s("email");
        if (login != null && !login.isEmpty() && !login.equals(u.login)) {
            if (s().byLogin(login) != null) {
                throw new Fail("This phone number is used by another account");
            }
            u.login = login;
            b.ws.send(u, "SETTING_CHANGE", obj("type", "LOGIN", "value", login));
        }
        if (email != null && !email.isEmpty() && !email.equals(u.email)) {
            u.email = email;
            b.ws.send(u, "SETTING_CHANGE", obj("type", "EMAIL", "value", email));
        }
        if (r.s("first_name") != null || r.s("last_name") != null) {
            u.name = ((r.s("first_name") == null ? "" : r.s("first_name")) + " " + (r.s("last_name") == null ? "" : r.s("last_name"))).trim();
        }
        if (r.l("distance") != null) {
            u.distance = r.l("distance").intValue();
        }
        return "Your settings were saved";
    }

    /** Places an order at the computed price; online drivers are offered it. */
    private Object charge(User u, Req r) {
        State s = s();
        if (!s.orderingOpen) {
            throw new Fail(s.orderingMessage.isEmpty() ? "Ordering is closed at the moment" : s.orderingMessage);
        }
        if (s.currentOrder(u) != null) {
            throw new Fail("You already have an order in progress");
        }
        if (r.d("lat") == null || r.d("lng") == null) {
            throw new Fail("The address is not set");
        }
        String source = r.s("source");
        if (source != null && u.cards.stream().noneMatch(c -> c.id.equals(source))) {
            throw new Fail("No such card");
        }
        Map<String, Object> choice = roadChoice(r.s("deicing"));
        List<Long> services = ids(r.s("services"));
        Map<String, Object> p = s.price(u, choice, services, r.d("lat"), r.d("lng"));
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> priced = (Map<String, Map<String, Object>>) p.get("roads");
        if (priced.isEmpty()) {
            throw new Fail("Choose what to clear");
        }
        Order o = new Order();
        o.id = s.nextOrderId++;
        o.userId = u.id;
        o.status = State.NEW;
        o.type = Long.valueOf(2).equals(r.l("type")) ? 2 : 1;
        o.gpsLat = r.d("lat");
        o.gpsLng = r.d("lng");
        o.address1 = r.s("address1");
        o.city = r.s("city");
        o.state = r.s("state");
        o.zip = r.s("zip");
        o.address = r.s("address");
        if (o.address == null || o.address.trim().isEmpty()) {
            o.address = o.address1 != null && !o.address1.isEmpty()
                    ? String.join(", ", o.address1, String.valueOf(o.city), (o.state + " " + o.zip).trim())
                    : (String) Google.place(o.gpsLat, o.gpsLng).get("formatted_address");
        }
        o.receiverName = r.s("order_receiver_name");
        o.receiverPhone = r.s("order_receiver_phone");
        o.otherConsideration = r.s("other_consideration");
        o.promoCode = r.s("promo_code");
        o.drivewayIsMarked = r.bool("driveway_is_marked");
        o.walkwayIsMarked = r.bool("walkway_is_marked");
        o.sidewalkIsMarked = r.bool("sidewalk_is_marked");
        o.preferableTime = r.l("preferable_time") == null ? null : State.utc(r.l("preferable_time") * 1000);
        o.roads = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : priced.entrySet()) {
            o.roads.put(e.getKey(), obj("road_length_id", Long.valueOf(e.getKey()), "deicing", e.getValue().get("deicing")));
        }
        o.doNotSalt = o.roads.values().stream().noneMatch(x -> (Double) x.get("deicing") > 0);
        o.services = services;
        o.created = now();
        o.expectedInches = (Integer) p.get("depth");
        o.orderPrice = (Double) p.get("order_price");
        o.tax = (Double) p.get("tax");
        o.debt = round2(u.debt);
        u.debt = 0;
        u.bonus -= (Double) p.get("bonuses");
        o.driverFee = round2((Double) p.get("subtotal") * 0.7);
        // The card fee is worked out locally as 2.9% plus 0.30 of the order price and debt; for a
        // 40.00 order with no debt that gives 1.46.
        o.stripeFee = source == null ? 0.0 : round2((o.orderPrice + o.debt) * 0.029 + 0.30);
        o.profitFee = round2(o.orderPrice - o.tax - o.driverFee - o.stripeFee);
        o.source = source;
        // The charge id is a random local token and no card is charged, whereas a Stripe charge id
        // is issued by Stripe when it creates the charge.
        o.chargeId = source == null ? null : "ch_" + State.token(12);
        s.orders.put(o.id, o);
        b.google.learn(o.address, o.gpsLat, o.gpsLng);
        b.ws.offer(o);
        return s.view(o, u, null);
    }

    /**
     * Tells the other party of an order about its new state: the customer (with a notification id
     * it confirms over the socket) and the driver holding the order.
     */
    private void notify(Order o, User actor) {
        State s = s();
        User customer = s.users.get(o.userId);
        if (customer != null && customer != actor) {
            long id = s.nextNotificationId++;
            s.notifications.values().removeIf(v -> v[1] == o.id);
            s.notifications.put(id, new long[]{customer.id, o.id});
            b.ws.send(customer, "ORDER_STATUS_CHANGE", s.view(o, customer, id));
        }
        User driver = o.driverId == null ? null : s.users.get(o.driverId);
        if (driver != null && driver != actor) {
            b.ws.send(driver, "ORDER_STATUS_CHANGE", s.view(o, driver, null));
        }
    }
}
