// Stand-in for the vendor's lock-box web service (the server behind com.jalvono.api.ApiService),
// which can't be had here: a small HTTP server on 127.0.0.1 that keeps its data in memory,
// seeded from standin/webservice.json. Written from the app's calls, as our own code.
package com.jalvono.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInWebService {

    /** An account: an owner (acct_premiums), or an agent or guest made by the account above it. */
    public static class User {
        public String id, email, password, name, phone, office_name, office_phone, role, parent_id;
    }

    /** One of a box's three time windows; day_type "0" weekdays, "1" Saturday, "2" Sunday. */
    public static class Window {
        public String day_type, enabled;
        public int start_hour, start_minute, end_hour, end_minute;
    }

    public static class Box {
        public int id;
        public String owner_id, device_mac, sn, lock_key, digital_password, mlsid, address, is_timed_access, createdat_local;
        public Map<String, Window> tas = new LinkedHashMap<>();
    }

    /** Whether an agent or guest may use a box. */
    public static class BoxAccess {
        public int id, inv_id;
        public String user_id, enabled;
    }

    public static class Ota {
        public String id, user_id, creator_id, code, start_date, end_date, createdat_local, closedat_local, feedback;
        public int inv_id, start_hour, start_min, end_hour, end_min;
        public boolean closed;
    }

    /** A box's activity record. */
    public static class Showing {
        public int id, inv_id;
        public String user_id, device_mac, feedback, timestamp_local;
    }

    /** An open request of a box (okl). */
    public static class Okl {
        public int id, inv_id, req_rdn;
        public String user_id, createdat_local;
    }

    private static class Data {
        List<User> users = new ArrayList<>();
        List<Box> boxes = new ArrayList<>();
        List<BoxAccess> boxAccesses = new ArrayList<>();
    }

    private static class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final String OWNER = "acct_premiums", AGENT = "agents", GUEST = "guests";
    /** The port of the last server, taken again so a client built for it keeps reaching us. */
    private static int lastPort;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Data data;
    private final List<Ota> accesses = new ArrayList<>();
    private final List<Showing> showings = new ArrayList<>();
    private final List<Okl> okls = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int nextId = 1;

    private StandInWebService(HttpServer server, Data data) {
        this.server = server;
        this.data = data;
        for (Box b : data.boxes) nextId = Math.max(nextId, b.id + 1);
        for (BoxAccess a : data.boxAccesses) nextId = Math.max(nextId, a.id + 1);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized StandInWebService start() throws IOException {
        Data data;
        try (InputStream in = StandInWebService.class.getResourceAsStream("/standin/webservice.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        InetAddress host = InetAddress.getByName("127.0.0.1");
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(host, lastPort), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        }
        lastPort = server.getAddress().getPort();
        return new StandInWebService(server, data);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(data.users);
    }

    public synchronized List<Box> boxes() {
        return new ArrayList<>(data.boxes);
    }

    public synchronized List<BoxAccess> boxAccesses() {
        return new ArrayList<>(data.boxAccesses);
    }

    public synchronized List<Ota> accesses() {
        return new ArrayList<>(accesses);
    }

    public synchronized List<Showing> showings() {
        return new ArrayList<>(showings);
    }

    public synchronized List<Okl> okls() {
        return new ArrayList<>(okls);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, query, body,
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, error(String.valueOf(e.getMessage())));
        }
        byte[] out = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, String body, String contentType, String authorization) {
        if (method.equals("POST") && path.equals("Token")) {
            return token(contentType, parseForm(body));
        }
        User me = authorization != null && authorization.startsWith("Bearer ")
                ? find(data.users, tokens.get(authorization.substring(7))) : null;
        if (me == null) {
            return new Reply(401, error("Authorization has been denied for this request."));
        }
        JsonObject json = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        String[] p = path.split("/", -1);
        String last = p[p.length - 1];
        switch (method + " " + path) {
            case "GET api/user/current":
                return ok(currentUser(me));
            case "GET api/user":
                return ok(userList(me));
            case "POST api/user/create":
                return ok(createUser(me, json));
            case "PUT api/user/update":
                return ok(updateUser(me, json));
            case "PUT api/user/changemypassword":
                return ok(changeMyPassword(me, json));
            case "GET api/inventory":
                return me.role.equals(OWNER) ? ok(boxList(myBoxes(me), null)) : forbidden();
            case "GET api/inventory/agentinv":
                return me.role.equals(AGENT) ? ok(boxList(myBoxes(me), me)) : forbidden();
            case "GET api/inventory/guestinv":
                return me.role.equals(GUEST) ? ok(boxList(myBoxes(me), me)) : forbidden();
            case "GET api/inventory/userinv":
                return userInventory(me, query.get("userid"));
            case "PUT api/inventory/updateaccess":
                return ok(updateAccess(me, json));
            case "POST api/inventory/checkexist":
                return ok(checkExist(json));
            case "POST api/inventory/create":
                return ok(createBox(me, json));
            case "PUT api/inventory/update":
                return ok(updateBox(me, json));
            case "PUT api/inventory/updateinvta":
                return ok(updateWindow(me, json));
            case "GET api/ota":
                return me.role.equals(OWNER) ? otaList(me, query, false) : forbidden();
            case "GET api/ota/user":
                return otaList(me, query, true);
            case "GET api/ota/closedone":
                return closedOta(me, query.get("id"));
            case "POST api/ota/create":
                return ok(createOta(me, json));
            case "POST api/ota/req":
                return ok(requestOta(me, json));
            case "PUT api/ota/close":
                return ok(closeOta(me, json));
            case "GET api/showing":
                return showingList(me, query);
            case "POST api/showing/create":
                return ok(createShowing(me, json));
            case "POST api/okl/create":
                return ok(createOkl(me, json));
        }
        if (p.length == 3 && p[0].equals("api")) {
            if (method.equals("DELETE") && p[1].equals("user")) return ok(deleteUser(me, last));
            if (method.equals("DELETE") && p[1].equals("inventory")) return ok(deleteBox(me, last));
            if (method.equals("GET") && p[1].equals("ota")) return otaById(me, last);
            if (method.equals("DELETE") && p[1].equals("ota")) return ok(deleteOta(me, last));
            if (method.equals("GET") && p[1].equals("showing")) return showingById(me, last);
        }
        return new Reply(404, error("No HTTP resource was found that matches the request URI."));
    }

    // ---- token and users ----

    private Reply token(String contentType, Map<String, String> form) {
        if (contentType == null || !contentType.startsWith("application/x-www-form-urlencoded")) {
            return new Reply(400, oauthError("invalid_request", "The request must be form-encoded."));
        }
        if (!"password".equals(form.get("grant_type"))) {
            return new Reply(400, oauthError("unsupported_grant_type", "Only the password grant is served."));
        }
        User u = byEmail(form.get("username"));
        if (u == null || !u.password.equals(form.get("password"))) {
            return new Reply(400, oauthError("invalid_grant", "The user name or password is incorrect."));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("token_type", "bearer");
        m.put("userName", u.email);
        m.put("roles", u.role);
        return ok(m);
    }

    private Map<String, Object> currentUser(User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", me.email);
        m.put("name", me.name);
        m.put("roles", me.role);
        return m;
    }

    private List<Map<String, Object>> userList(User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : data.users) {
            if (manages(me, u)) list.add(userJson(u));
        }
        return list;
    }

    private Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("name", u.name);
        m.put("phone", u.phone);
        m.put("email", u.email);
        m.put("office_name", u.office_name);
        m.put("office_phone", u.office_phone);
        m.put("role", u.role);
        return m;
    }

    private Map<String, Object> createUser(User me, JsonObject j) {
        String role = str(j, "RoleName");
        boolean allowed = me.role.equals(OWNER) ? AGENT.equals(role) || GUEST.equals(role)
                : me.role.equals(AGENT) && GUEST.equals(role);
        if (!allowed) return error("You may not create a user with the role " + role + ".");
        String email = str(j, "Username");
        if (isEmpty(email) || isEmpty(str(j, "Password"))) return error("Username and password are required.");
        if (byEmail(email) != null) return error("The username " + email + " is already taken.");
        User u = new User();
        u.id = UUID.randomUUID().toString();
        u.email = email;
        u.password = str(j, "Password");
        u.name = str(j, "Name");
        u.phone = str(j, "Phone");
        u.office_name = str(j, "OfficeName");
        u.office_phone = str(j, "OfficePhone");
        u.role = role;
        u.parent_id = me.id;
        data.users.add(u);
        return result(u.id);
    }

    private Map<String, Object> updateUser(User me, JsonObject j) {
        User u = find(data.users, str(j, "id"));
        if (u == null || !manages(me, u)) return error("No such user.");
        String value = str(j, "value");
        switch (String.valueOf(str(j, "column"))) {
            case "name": u.name = value; break;
            case "phone": u.phone = value; break;
            case "office_name": u.office_name = value; break;
            case "office_phone": u.office_phone = value; break;
            case "password":
                if (isEmpty(value)) return error("The password must not be empty.");
                u.password = value;
                break;
            default:
                return error("No such column.");
        }
        return result("");
    }

    private Map<String, Object> changeMyPassword(User me, JsonObject j) {
        String password = str(j, "password");
        if (isEmpty(password)) return error("The password must not be empty.");
        me.password = password;
        return result("");
    }

    private Map<String, Object> deleteUser(User me, String id) {
        User u = find(data.users, id);
        if (u == null || !manages(me, u)) return error("No such user.");
        data.users.remove(u);
        for (User child : data.users) {
            if (u.id.equals(child.parent_id)) child.parent_id = u.parent_id;
        }
        data.boxAccesses.removeIf(a -> a.user_id.equals(u.id));
        tokens.values().removeIf(u.id::equals);
        return result("");
    }

    // ---- inventory ----

    /** The owner's own boxes, or the boxes enabled for an agent or guest. */
    private List<Box> myBoxes(User me) {
        List<Box> list = new ArrayList<>();
        for (Box b : data.boxes) {
            if (me.role.equals(OWNER) ? me.id.equals(b.owner_id) : "Y".equals(enabled(b, me))) list.add(b);
        }
        return list;
    }

    private List<Map<String, Object>> boxList(List<Box> boxes, User accessOf) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Box b : boxes) list.add(boxJson(b, accessOf));
        return list;
    }

    private Map<String, Object> boxJson(Box b, User accessOf) {
        User owner = find(data.users, b.owner_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("owner", owner == null ? null : owner.email);
        m.put("owner_role", owner == null ? null : owner.role);
        m.put("device_mac", b.device_mac);
        m.put("sn", b.sn);
        m.put("lock_key", b.lock_key);
        m.put("digital_password", b.digital_password);
        m.put("mlsid", b.mlsid);
        m.put("address", b.address);
        m.put("is_timed_access", b.is_timed_access);
        m.put("createdat_local", b.createdat_local);
        if (accessOf != null) {
            BoxAccess a = access(b, accessOf);
            m.put("access_id", a == null ? 0 : a.id);
            m.put("enabled", a == null ? "N" : a.enabled);
        }
        m.put("tas", b.tas);
        return m;
    }

    private Reply userInventory(User me, String userId) {
        User u = find(data.users, userId);
        if (u == null || !manages(me, u)) return new Reply(404, error("No such user."));
        return ok(boxList(myBoxes(me), u));
    }

    private Map<String, Object> updateAccess(User me, JsonObject j) {
        User u = find(data.users, str(j, "user_id"));
        Box b = box(me, str(j, "inv_id"), false);
        String enabled = str(j, "enabled");
        if (u == null || !manages(me, u)) return error("No such user.");
        if (b == null || !b.device_mac.equalsIgnoreCase(str(j, "device_mac"))) return error("No such keybox.");
        if (!"Y".equals(enabled) && !"N".equals(enabled)) return error("enabled must be Y or N.");
        BoxAccess a = access(b, u);
        if (a == null) {
            a = new BoxAccess();
            a.id = nextId++;
            a.inv_id = b.id;
            a.user_id = u.id;
            data.boxAccesses.add(a);
        }
        a.enabled = enabled;
        return result("");
    }

    private Map<String, Object> checkExist(JsonObject j) {
        String mac = str(j, "device_mac");
        if (isEmpty(mac)) return error("device_mac is required.");
        return byMac(mac) == null ? result("") : error("The keybox " + mac + " is already registered.");
    }

    private Map<String, Object> createBox(User me, JsonObject j) {
        if (!me.role.equals(OWNER)) return error("Only an owner may register a keybox.");
        String mac = str(j, "device_mac");
        String lockKey = str(j, "lock_key");
        if (isEmpty(mac)) return error("device_mac is required.");
        if (byMac(mac) != null) return error("The keybox " + mac + " is already registered.");
        if (lockKey == null || !lockKey.matches("[0-9A-Fa-f]{6}")) return error("lock_key must be six hex digits.");
        Box b = new Box();
        b.id = nextId++;
        b.owner_id = me.id;
        b.device_mac = mac;
        b.sn = mac;
        b.lock_key = lockKey;
        b.digital_password = str(j, "digital_password");
        b.mlsid = str(j, "mlsid");
        b.address = Objects.toString(str(j, "address"), "");
        b.is_timed_access = "Y".equals(str(j, "timed_access")) ? "Y" : "N";
        b.createdat_local = str(j, "createdat_local");
        for (int i = 0; i < 3; i++) {
            JsonElement w = j.get("tacs" + (i + 1));
            if (w != null && w.isJsonObject()) b.tas.put("tas" + i, gson.fromJson(w, Window.class));
        }
        data.boxes.add(b);
        return result("" + b.id);
    }

    private Map<String, Object> updateBox(User me, JsonObject j) {
        Box b = box(me, str(j, "id"), true);
        if (b == null) return error("No such keybox.");
        String value = str(j, "value");
        switch (String.valueOf(str(j, "column"))) {
            case "timed_access":
                if (!"Y".equals(value) && !"N".equals(value)) return error("timed_access must be Y or N.");
                b.is_timed_access = value;
                break;
            case "address": b.address = Objects.toString(value, ""); break;
            case "digital_password": b.digital_password = value; break;
            default:
                return error("No such column.");
        }
        return result("");
    }

    private Map<String, Object> updateWindow(User me, JsonObject j) {
        Box b = box(me, str(j, "inv_id"), true);
        if (b == null) return error("No such keybox.");
        String day = str(j, "day_type");
        if (!"0".equals(day) && !"1".equals(day) && !"2".equals(day)) return error("day_type must be 0, 1 or 2.");
        Window w = new Window();
        w.day_type = day;
        w.enabled = "Y".equals(str(j, "enabled")) ? "Y" : "N";
        w.start_hour = num(j, "start_hour");
        w.start_minute = num(j, "start_min");
        w.end_hour = num(j, "end_hour");
        w.end_minute = num(j, "end_min");
        b.tas.put("tas" + day, w);
        return result("");
    }

    private Map<String, Object> deleteBox(User me, String id) {
        Box b = box(me, id, true);
        if (b == null) return error("No such keybox.");
        data.boxes.remove(b);
        data.boxAccesses.removeIf(a -> a.inv_id == b.id);
        accesses.removeIf(o -> o.inv_id == b.id);
        return result("");
    }

    // ---- one-time accesses ----

    private Reply otaList(User me, Map<String, String> q, boolean ofUser) {
        String status = q.get("status");
        if (!"valid".equals(status) && !"closed".equals(status) && !"expired".equals(status)) {
            return new Reply(400, error("status must be valid, closed or expired."));
        }
        LocalDateTime now = localNow(q.get("offset_secs"));
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Ota o : accesses) {
            Box b = find(data.boxes, o.inv_id);
            boolean mine = ofUser ? me.id.equals(o.user_id) || me.id.equals(o.creator_id) : b != null && me.id.equals(b.owner_id);
            String s = o.closed ? "closed" : now.isBefore(end(o)) ? "valid" : "expired";
            if (mine && s.equals(status)) matching.add(otaJson(o));
        }
        return ok(page(matching, q.get("skip"), q.get("count")));
    }

    private Map<String, Object> otaJson(Ota o) {
        Box b = find(data.boxes, o.inv_id);
        User u = find(data.users, o.user_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("inv_id", o.inv_id);
        m.put("device_mac", b == null ? null : b.device_mac);
        m.put("sn", b == null ? null : b.sn);
        m.put("address", b == null ? null : b.address);
        m.put("user_id", o.user_id);
        m.put("name", u == null ? null : u.name);
        m.put("code", o.code);
        m.put("date", o.start_date.equals(o.end_date) ? o.start_date : o.start_date + " - " + o.end_date);
        m.put("time", String.format("%02d:%02d - %02d:%02d", o.start_hour, o.start_min, o.end_hour, o.end_min));
        m.put("createdat_local", o.createdat_local);
        m.put("closedat_local", o.closedat_local);
        m.put("feedback", o.feedback);
        return m;
    }

    /** The creator, the user it is for and the box's owner see a one-time access. */
    private Ota ota(User me, String id) {
        for (Ota o : accesses) {
            if (!o.id.equals(id)) continue;
            Box b = find(data.boxes, o.inv_id);
            boolean sees = me.id.equals(o.user_id) || me.id.equals(o.creator_id) || b != null && me.id.equals(b.owner_id);
            return sees ? o : null;
        }
        return null;
    }

    private Reply otaById(User me, String id) {
        Ota o = ota(me, id);
        return o == null ? new Reply(404, error("No such access.")) : ok(otaJson(o));
    }

    private Reply closedOta(User me, String id) {
        Ota o = ota(me, id);
        return o == null || !o.closed ? new Reply(404, error("No such closed access.")) : ok(otaJson(o));
    }

    private Map<String, Object> createOta(User me, JsonObject j) {
        Box b = box(me, str(j, "inv_id"), false);
        User u = find(data.users, str(j, "user_id"));
        if (b == null) return error("No such keybox.");
        if (u == null || u != me && !manages(me, u)) return error("No such user.");
        if (isEmpty(str(j, "ota_code"))) return error("ota_code is required.");
        Ota o = new Ota();
        o.id = "" + nextId++;
        o.inv_id = b.id;
        o.user_id = u.id;
        o.creator_id = me.id;
        o.code = str(j, "ota_code");
        o.start_date = str(j, "start_date");
        o.start_hour = num(j, "start_hour");
        o.start_min = num(j, "start_min");
        o.end_date = str(j, "end_date");
        o.end_hour = num(j, "end_hour");
        o.end_min = num(j, "end_min");
        o.createdat_local = str(j, "createdat_local");
        if (!start(o).isBefore(end(o))) return error("The access must end after it starts.");
        accesses.add(o);
        return result(o.id);
    }

    private Map<String, Object> deleteOta(User me, String id) {
        Ota o = ota(me, id);
        if (o == null || me.id.equals(o.user_id) && !me.id.equals(o.creator_id)) return error("No such access.");
        accesses.remove(o);
        return result("");
    }

    private Map<String, Object> requestOta(User me, JsonObject j) {
        Ota o = ota(me, str(j, "ota_id"));
        if (o == null || o.closed) return error("No such open access.");
        Box b = find(data.boxes, o.inv_id);
        if (b == null || !b.device_mac.equalsIgnoreCase(str(j, "device_mac"))) return error("The access is not for this keybox.");
        if (!o.code.equals(str(j, "req_code"))) return error("Wrong access code.");
        LocalDateTime now = localNow(str(j, "offset_secs"));
        if (now.isBefore(start(o)) || !now.isBefore(end(o))) return error("The access is not open at this time.");
        return result("" + (openCode(b) ^ num(j, "req_rdn")));
    }

    private Map<String, Object> closeOta(User me, JsonObject j) {
        Ota o = ota(me, str(j, "ota_id"));
        if (o == null || o.closed) return error("No such open access.");
        o.closed = true;
        o.feedback = str(j, "feedback");
        o.closedat_local = str(j, "timestamp_local");
        return result("");
    }

    // ---- showings and okl ----

    private Reply showingList(User me, Map<String, String> q) {
        Box b = box(me, q.get("inv_id"), false);
        if (b == null) return new Reply(404, error("No such keybox."));
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Showing s : showings) {
            if (s.inv_id == b.id && (me.id.equals(b.owner_id) || me.id.equals(s.user_id))) matching.add(showingJson(s, false));
        }
        Collections.reverse(matching);
        return ok(page(matching, q.get("skip"), q.get("count")));
    }

    private Map<String, Object> showingJson(Showing s, boolean full) {
        Box b = find(data.boxes, s.inv_id);
        User u = find(data.users, s.user_id);
        User owner = b == null ? null : find(data.users, b.owner_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("inv_id", s.inv_id);
        m.put("sn", b == null ? null : b.sn);
        m.put("address", b == null ? null : b.address);
        m.put("timestamp_local", s.timestamp_local);
        m.put("feedback", s.feedback);
        if (!full) {
            m.put("username", u == null ? null : u.email);
            return m;
        }
        m.put("owner", owner == null ? null : owner.email);
        m.put("owner_role", owner == null ? null : owner.role);
        m.put("mlsid", b == null ? null : b.mlsid);
        m.put("user_id", s.user_id);
        m.put("user_username", u == null ? null : u.email);
        m.put("user_role", u == null ? null : u.role);
        m.put("user_name", u == null ? null : u.name);
        m.put("user_phone", u == null ? null : u.phone);
        m.put("user_office_name", u == null ? null : u.office_name);
        m.put("user_office_phone", u == null ? null : u.office_phone);
        return m;
    }

    private Reply showingById(User me, String id) {
        for (Showing s : showings) {
            Box b = find(data.boxes, s.inv_id);
            if (("" + s.id).equals(id) && (me.id.equals(s.user_id) || b != null && me.id.equals(b.owner_id))) {
                return ok(showingJson(s, true));
            }
        }
        return new Reply(404, error("No such showing."));
    }

    private Map<String, Object> createShowing(User me, JsonObject j) {
        Box b = box(me, str(j, "inv_id"), false);
        if (b == null || !b.device_mac.equalsIgnoreCase(str(j, "device_mac"))) return error("No such keybox.");
        Showing s = new Showing();
        s.id = nextId++;
        s.inv_id = b.id;
        s.user_id = me.id;
        s.device_mac = b.device_mac;
        s.feedback = str(j, "feedback");
        s.timestamp_local = str(j, "timestamp_local");
        showings.add(s);
        return result("" + s.id);
    }

    private Map<String, Object> createOkl(User me, JsonObject j) {
        Box b = byMac(str(j, "device_mac"));
        if (b == null || !myBoxes(me).contains(b)) return error("No such keybox.");
        if (!me.id.equals(b.owner_id) && "Y".equals(b.is_timed_access) && !inWindow(b, localNow(str(j, "offset_secs")))) {
            return error("The keybox is not open to you at this time.");
        }
        Okl k = new Okl();
        k.id = nextId++;
        k.inv_id = b.id;
        k.user_id = me.id;
        k.req_rdn = num(j, "req_rdn");
        k.createdat_local = str(j, "createdat_local");
        okls.add(k);
        return result("" + (openCode(b) ^ k.req_rdn));
    }

    // ---- rules ----

    /** True when u is below me in the account tree (an owner's agents and guests, an agent's guests). */
    private boolean manages(User me, User u) {
        for (User p = find(data.users, u.parent_id); p != null; p = find(data.users, p.parent_id)) {
            if (p == me) return true;
        }
        return false;
    }

    private String enabled(Box b, User u) {
        BoxAccess a = access(b, u);
        return a == null ? null : a.enabled;
    }

    private BoxAccess access(Box b, User u) {
        for (BoxAccess a : data.boxAccesses) {
            if (a.inv_id == b.id && a.user_id.equals(u.id)) return a;
        }
        return null;
    }

    /** A box of mine by id; ownerOnly leaves out boxes that are only enabled for me. */
    private Box box(User me, String id, boolean ownerOnly) {
        for (Box b : ownerOnly && !me.role.equals(OWNER) ? Collections.<Box>emptyList() : myBoxes(me)) {
            if (("" + b.id).equals(id)) return b;
        }
        return null;
    }

    private Box byMac(String mac) {
        for (Box b : data.boxes) {
            if (b.device_mac.equalsIgnoreCase(mac)) return b;
        }
        return null;
    }

    private User byEmail(String email) {
        for (User u : data.users) {
            if (u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private static int openCode(Box b) {
        return Integer.parseInt(b.lock_key, 16);
    }

    private static boolean inWindow(Box b, LocalDateTime now) {
        DayOfWeek d = now.getDayOfWeek();
        Window w = b.tas.get(d == DayOfWeek.SATURDAY ? "tas1" : d == DayOfWeek.SUNDAY ? "tas2" : "tas0");
        int minute = now.getHour() * 60 + now.getMinute();
        return w != null && "Y".equals(w.enabled)
                && minute >= w.start_hour * 60 + w.start_minute && minute < w.end_hour * 60 + w.end_minute;
    }

    /** The caller's local time: UTC plus the offset it sends, else this machine's. */
    private static LocalDateTime localNow(String offsetSecs) {
        return isEmpty(offsetSecs) ? LocalDateTime.now()
                : LocalDateTime.now(ZoneOffset.UTC).plusSeconds(Long.parseLong(offsetSecs));
    }

    private static LocalDateTime start(Ota o) {
        return date(o.start_date).atTime(o.start_hour, o.start_min);
    }

    private static LocalDateTime end(Ota o) {
        return date(o.end_date).atTime(o.end_hour, o.end_min);
    }

    private static final Pattern YMD = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");
    private static final Pattern MDY = Pattern.compile("(\\d{1,2})\\D(\\d{1,2})\\D(\\d{4})");

    /** A date written year first (2024-05-31) or month first (05/31/2024). */
    private static LocalDate date(String s) {
        Matcher m = YMD.matcher(String.valueOf(s));
        if (m.find()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        m = MDY.matcher(String.valueOf(s));
        if (m.find()) return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        throw new IllegalArgumentException("Unreadable date: " + s);
    }

    // ---- small helpers ----

    private static <T> List<T> page(List<T> list, String skip, String count) {
        int from = Math.min(list.size(), isEmpty(skip) ? 0 : Integer.parseInt(skip));
        int to = isEmpty(count) ? list.size() : Math.min(list.size(), from + Integer.parseInt(count));
        return new ArrayList<>(list.subList(from, to));
    }

    private static User find(List<User> users, String id) {
        for (User u : users) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }

    private static Box find(List<Box> boxes, int id) {
        for (Box b : boxes) {
            if (b.id == id) return b;
        }
        return null;
    }

    private static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject j, String key) {
        String s = str(j, key);
        if (isEmpty(s)) throw new IllegalArgumentException(key + " is required.");
        return Integer.parseInt(s);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                m.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply forbidden() {
        return new Reply(403, error("Your role may not make this request."));
    }

    private static Map<String, Object> result(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "ok");
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> error(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "error");
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> oauthError(String error, String description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("error_description", description);
        return m;
    }
}
