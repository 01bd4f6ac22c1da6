// Stand-in for the app's backend server: the HTTP API under /v2/, uploaded files under /uploads/, the Google
// geocoding and directions endpoints under /google/, a websocket server, and /test/ endpoints through which
// tests and runs play the admin (codes, approval, version, ordering). Binds to 127.0.0.1 only; all state
// lives in memory.
package dorronia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.java_websocket.WebSocket;

import dorronia.server.State.Step;
import dorronia.server.State.User;

import static dorronia.server.State.obj;

public final class Backend {

    private static Backend instance;

    State state = new State();
    Google google = new Google();
    final Ws ws;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final Api api = new Api(this);

    /** Starts the servers once per JVM; later calls return the running instance. */
    public static synchronized Backend start(int httpPort, int wsPort) {
        if (instance == null) {
            try {
                instance = new Backend(httpPort, wsPort);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start(8790, 8791);
        System.out.println("[backend] HTTP on 127.0.0.1:8790, websocket on 127.0.0.1:8791");
        Thread.currentThread().join();
    }

    private Backend(int httpPort, int wsPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        ws = new Ws(this, wsPort);
        ws.start();
        http.start();
        try {
            ws.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stop() {
        synchronized (Backend.class) {
            http.stop(0);
            try {
                ws.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            executor.shutdownNow();
            instance = null;
        }
    }

    /** Runs a push a moment after the current request's reply has gone out, as a queued push would. */
    void afterReply(Runnable push) {
        executor.execute(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                push.run();
            }
        });
    }

    /** An error: shown by the app as the envelope's error text, or sent as an HTTP status. */
    static final class Fail extends RuntimeException {
        final int http;

        Fail(String message) {
            this(200, message);
        }

        Fail(int http, String message) {
            super(message);
            this.http = http;
        }
    }

    /** A reply sent as it is, without the envelope. */
    static final class Raw {
        final Object body;
        final String type;

        Raw(Object body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** Request parameters from the query, an urlencoded form or multipart parts; files by part name. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<byte[]>> files = new HashMap<>();

        String s(String k) {
            return p.get(k);
        }

        Long l(String k) {
            try {
                return p.get(k) == null || p.get(k).trim().isEmpty() ? null : Long.valueOf(p.get(k).trim());
            } catch (NumberFormatException e) {
                throw new Fail("Invalid value for " + k);
            }
        }

        Double d(String k) {
            try {
                return p.get(k) == null || p.get(k).trim().isEmpty() ? null : Double.valueOf(p.get(k).trim());
            } catch (NumberFormatException e) {
                throw new Fail("Invalid value for " + k);
            }
        }

        Boolean bool(String k) {
            return p.get(k) == null ? null : "true".equalsIgnoreCase(p.get(k)) || "1".equals(p.get(k));
        }

        List<byte[]> files(String k) {
            return files.getOrDefault(k, new ArrayList<>());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = read(ex);
            String path = ex.getRequestURI().getPath();
            Object reply;
            if (path.startsWith("/v2/users/registerDriver/") && state.uploadDelayMs > 0) {
                java.util.concurrent.locks.LockSupport.parkNanos(state.uploadDelayMs * 1000000);
            }
            synchronized (this) {
                if (path.startsWith("/uploads/")) {
                    byte[] file = state.uploads.get(path.substring("/uploads/".length()));
                    reply = file == null ? null : new Raw(file, imageType(file));
                    if (file == null) {
                        throw new Fail(404, "Not found");
                    }
                } else if (path.equals("/google/maps/api/geocode/json")) {
                    reply = new Raw(google.geocode(r.s("latlng"), r.s("address")), type);
                } else if (path.equals("/google/maps/api/directions/json")) {
                    reply = new Raw(google.directions(r.s("origin"), r.s("destination"), r.s("mode")), type);
                } else if (path.startsWith("/test/")) {
                    reply = test(path.substring("/test/".length()), r);
                } else if (path.startsWith("/v2/")) {
                    reply = api.call(path.substring("/v2/".length()), r);
                } else {
                    throw new Fail(404, "Not found");
                }
            }
            if (reply instanceof Raw) {
                Raw raw = (Raw) reply;
                type = raw.type;
                out = raw.body instanceof byte[] ? (byte[]) raw.body
                        : (raw.body instanceof String ? (String) raw.body : State.GSON.toJson(raw.body)).getBytes(StandardCharsets.UTF_8);
            } else {
                out = State.GSON.toJson(obj("success", 0, "data", reply)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.http;
            if (code == 200) {
                out = State.GSON.toJson(obj("success", 1, "error", f.getMessage())).getBytes(StandardCharsets.UTF_8);
            } else {
                type = "text/plain; charset=utf-8";
                out = (code + " " + f.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            type = "text/plain; charset=utf-8";
            out = ("500 " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        return b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : "application/octet-stream";
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r);
        } else if (ct != null && ct.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (m.find()) {
                multipart(body, m.group(1), r);
            }
        }
        return r;
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: parts with a filename are files, the others text parameters. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name"), filename = attribute(head, "filename");
            if (name != null && filename != null) {
                r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The admin side: codes sent, device ids, pushes, approval or rejection, required version, ordering, dropped sockets, upload delay, reset. */
    private Object test(String what, Req r) {
        String text = "text/plain; charset=utf-8";
        switch (what) {
            case "lastCode":
            case "lastToken":
            case "deviceId": {
                User u = state.byLogin(r.s("phone"));
                String value = u == null ? null : what.equals("lastCode") ? u.code : what.equals("lastToken") ? u.magicToken : u.deviceId;
                if (value == null) {
                    throw new Fail(404, "No code for this phone");
                }
                return new Raw(value, text);
            }
            case "lastPush": {
                Object push = state.pushes.get(r.s("device"));
                if (push == null) {
                    throw new Fail(404, "No push for this device");
                }
                return new Raw(State.GSON.toJson(push), "application/json; charset=utf-8");
            }
            case "approve": {
                User u = r.s("reg_session_id") != null ? state.regSessions.get(r.s("reg_session_id")) : state.byLogin(r.s("phone"));
                if (u == null || !u.driver()) {
                    throw new Fail(404, "No such registration");
                }
                Long step = r.l("step");
                if (step != null) {
                    Step s = step == 4 && r.l("substep") != null ? u.equipment.get(r.l("substep").intValue()) : u.steps.get(step.intValue());
                    if (s == null) {
                        throw new Fail(404, "No such step");
                    }
                    s.status = "REJECTED";
                    s.reason = r.s("reason") == null ? "Please submit this step again" : r.s("reason");
                    if (step == 4) {
                        u.steps.get(4).status = "REJECTED";
                        u.steps.get(4).reason = s.reason;
                    }
                } else {
                    // a step with nothing submitted stays NOT_PASSED (an approved photo step needs its picture)
                    for (Step s : u.steps.values()) {
                        s.status = "NOT_PASSED".equals(s.status) ? s.status : "APPROVED";
                        s.reason = null;
                    }
                    for (Step s : u.equipment.values()) {
                        s.status = "APPROVED";
                    }
                    u.approved = "1";
                }
                return new Raw(state.registration(u, true), "application/json; charset=utf-8");
            }
            case "version":
                if (r.s("required") != null) {
                    state.requiredVersion = r.s("required");
                }
                if (r.s("recommended") != null) {
                    state.recommendedVersion = r.s("recommended");
                }
                if (r.s("changes") != null) {
                    state.changes = Arrays.asList(r.s("changes").split(";"));
                }
                return new Raw("required " + state.requiredVersion + ", recommended " + state.recommendedVersion, text);
            case "ordering":
                if (r.bool("open") != null) {
                    state.orderingOpen = r.bool("open");
                }
                if (r.s("message") != null) {
                    state.orderingMessage = r.s("message");
                }
                return new Raw("ordering " + (state.orderingOpen ? "open" : "closed"), text);
            case "dropSockets":
                for (WebSocket c : ws.getConnections()) {
                    c.close();
                }
                return new Raw("dropped", text);
            case "uploadDelay":
                state.uploadDelayMs = r.l("ms") == null ? 0 : r.l("ms");
                return new Raw("upload delay " + state.uploadDelayMs + " ms", text);
            case "reset":
                for (WebSocket c : ws.getConnections()) {
                    c.close();
                }
                state = new State();
                google = new Google();
                return new Raw("reset", text);
            default:
                throw new Fail(404, "Not found");
        }
    }
}
