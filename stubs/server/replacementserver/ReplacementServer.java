package replacementserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's web server (test code, not part of the app): a small replacement on the
 * JDK's HTTP server, listening on 127.0.0.1. It answers the endpoints the app calls from what it
 * keeps in memory (Store) and from the data files in replacementserver/data on the class path.
 * Replies are single-line JSON with HTTP 200 (the app's helpers read only the first line and
 * resend on 408); request bodies are read as JSON whatever their content type, or as form pairs.
 */
public final class ReplacementServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter SYNC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JsonArray faq = (JsonArray) data("faq.json");
    private final JsonArray otherApps = (JsonArray) data("other_apps.json");
    private final JsonArray manualRules = (JsonArray) data("manual_activepoints.json");
    private final JsonArray medalRules = (JsonArray) data("medal_rules.json");
    private final JsonArray firmware = (JsonArray) data("firmware.json");
    private final JsonObject terms = (JsonObject) data("terms.json");
    private final JsonArray thoughts = thoughtsOfTheYear((JsonArray) data("thoughts.json"));
    private int timeouts;

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port). */
    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Replacement server on " + s.base);
    }

    // ---------------------------------------------------------------- seeding for tests

    /**
     * Adds a user with a complete profile (status "y") and returns its id. Profile keys are the
     * names of ws_user_login's data[0] (name, date_of_birth, gender, height, height_unit, weight,
     * weight_unit, lifestyle, android_id, status, ...) and the sleep pillow's is_pillow_device_present,
     * sleep_quality and snore_db; name defaults to the user name.
     */
    public synchronized int addUser(String username, String password, String email, Map<String, String> profile) {
        Store.User u = store.newUser(username, password, email, username);
        u.f.put("status", "y");
        if (profile != null) {
            u.f.putAll(profile);
        }
        return u.id;
    }

    public synchronized void makeFriends(int userId, int otherUserId) {
        store.makeFriends(store.users.get(userId), store.users.get(otherUserId));
    }

    /** Adds a group with these members and returns its id. */
    public synchronized int addGroup(String name, int... memberIds) {
        Store.Group g = store.newGroup(name);
        for (int id : memberIds) {
            g.members.add(id);
        }
        return g.id;
    }

    /** Adds a notification for userId (newest first); fromUserId 0 gives no picture. */
    public synchronized void addNotification(int userId, int fromUserId, String text, String notificationType) {
        store.notify(store.users.get(userId), store.users.get(fromUserId), text, notificationType);
    }

    /** The next n requests are answered 408 Request Timeout with a short page, as a busy proxy does. */
    public synchronized void timeOut(int requests) {
        timeouts = requests;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                if (timeouts > 0) {
                    timeouts--;
                    send(ex, 408, "text/html", "<html><body>Request Timeout</body></html>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("images/")) {
                byte[] img;
                synchronized (this) {
                    img = store.images.get(path.substring("images/".length()));
                }
                send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
                return;
            }
            if (path.startsWith("firmware/")) {
                byte[] fw = firmwareFile(path.substring("firmware/".length()));
                send(ex, fw == null ? 404 : 200, "application/octet-stream", fw == null ? new byte[0] : fw);
                return;
            }
            JsonObject req = request(ex);
            JsonObject reply;
            synchronized (this) {
                reply = route(path, req);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject err = fail("Server error: " + e);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** The request's fields: a JSON body, or form pairs in the body and query string. */
    private static JsonObject request(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject req = new JsonObject();
        if (body.startsWith("{")) {
            req = JsonParser.parseString(body).getAsJsonObject();
        } else {
            form(body, req);
        }
        form(ex.getRequestURI().getRawQuery(), req);
        return req;
    }

    private static void form(String text, JsonObject into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.addProperty(k, v);
            }
        }
    }

    /** A request field as text ("" when absent or null). */
    private static String s(JsonObject req, String key) {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("message", message);
        return o;
    }

    private static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject route(String path, JsonObject req) {
        switch (path) {
            case "ws_user_login": return login(req);
            case "url_social_login": return socialLogin(req);
            case "ws_user_registration": return register(req);
            case "ws_user_registration2": return registerProfile(req);
            case "ws_terms_conditions": return termsReply();
            case "server_sync": return sync(req);
            case "ws_forgot_password": return forgotPassword(req);
            case "ws_update_health_kit": return updateFlags(req, "healthkit", "healthkit_personal");
            case "url_update_user_notifications":
                return updateFlags(req, "newsletter_flag", "statics_mail", "group_add_mail");
            case "ws_upload_photo": return photo(req, "profile", true, "Photo uploaded successfully.");
            case "ws_facebook_photo_share": return photo(req, "share", false, "Image done sucessfully.");
            case "ws_update_profile": return updateProfile(req);
            case "ws_change_password": return changePassword(req);
            case "ws_friend_list": return friendList(req);
            case "ws_search_friend_list": return searchFriends(req);
            case "ws_send_friend_request": return sendRequest(req);
            case "ws_accept_friend": return answerRequest(req, "add_user_id", true);
            case "ws_decline_friend": return answerRequest(req, "decline_user_id", false);
            case "ws_unfriend_friend": return unfriend(req);
            case "ws_group_list": return groupList(req);
            case "ws_group_members": return groupMembers(req);
            case "get_all_website_notifications": return notifications(req);
            case "gcm_register": return gcmRegister(req);
            case "ws_check_latest_ota_version": return firmwareVersions();
            case "url_get_faq": return faqList();
            case "url_get_faq_answer": return faqAnswer(req);
            case "getAppsList": return appsList();
            case "ws_updation_data_fetch": return updationData(req);
            default: return fail("Unknown service " + path + ".");
        }
    }

    private JsonObject userReply(Store.User u, String message) {
        JsonObject d = new JsonObject();
        d.addProperty("tbl_user_id", String.valueOf(u.id));
        for (String k : Store.USER_FIELDS) {
            d.addProperty(k, u.get(k));
        }
        JsonObject o = ok(message);
        o.add("data", list(d));
        return o;
    }

    private JsonObject login(JsonObject req) {
        Store.User u = store.byLogin(s(req, "username"));
        if (u != null && u.get("password").isEmpty() && !u.get("social_type").isEmpty()) {
            JsonObject o = fail(u.get("social_type"));
            o.addProperty("status", "2");
            return o;
        }
        if (u == null || !u.get("password").equals(s(req, "password"))) {
            return fail("Invalid username or password.");
        }
        return userReply(u, "Login successful.");
    }

    private JsonObject socialLogin(JsonObject req) {
        String type = s(req, "social_type");
        String id = s(req, "social_id");
        for (Store.User u : store.users.values()) {
            if (!id.isEmpty() && id.equals(u.get("social_id")) && type.equalsIgnoreCase(u.get("social_type"))) {
                return userReply(u, "Login successful.");
            }
        }
        Store.User u = store.byField("email_id", s(req, "email"), null);
        if (u == null) {
            return fail("This e-mail address is not registered. Please sign up.");
        }
        if (u.get("social_type").equalsIgnoreCase(type) && u.get("social_id").isEmpty()) {
            u.f.put("social_id", id);
            return userReply(u, "Login successful.");
        }
        JsonObject o = fail(u.get("social_type").isEmpty() ? "other" : u.get("social_type"));
        o.addProperty("status", "2");
        return o;
    }

    private JsonObject register(JsonObject req) {
        String username = s(req, "username");
        String email = s(req, "email");
        if (username.isEmpty() || email.isEmpty()) {
            return fail("Please enter a user name and an e-mail address.");
        }
        if (store.byField("username", username, null) != null) {
            return fail("This user name is already taken.");
        }
        if (store.byField("email_id", email, null) != null) {
            return fail("This e-mail address is already registered.");
        }
        Store.User u = store.newUser(username, s(req, "password"), email,
                s(req, "name").isEmpty() ? username : s(req, "name"));
        u.f.put("social_id", s(req, "social_id"));
        u.f.put("social_type", s(req, "social_type"));
        JsonObject d = new JsonObject();
        d.addProperty("tbl_user_id", String.valueOf(u.id));
        d.addProperty("username", u.get("username"));
        d.addProperty("name", u.get("name"));
        d.addProperty("email_id", u.get("email_id"));
        JsonObject o = ok("Registration successful.");
        o.add("data", list(d));
        return o;
    }

    private JsonObject registerProfile(JsonObject req) {
        Store.User u = store.user(s(req, "userid"));
        if (u == null) {
            return fail("User not found.");
        }
        String[][] fields = {{"dob", "date_of_birth"}, {"weight", "weight"}, {"weight_unit", "weight_unit"},
                {"height", "height"}, {"height_unit", "height_unit"}, {"gender", "gender"},
                {"lifestyle", "lifestyle"}, {"device_type", "device_type"}, {"phone_model", "phone_model"}};
        for (String[] k : fields) {
            u.f.put(k[1], s(req, k[0]));
        }
        u.f.put("status", "y");
        Map<String, String> goal = new java.util.LinkedHashMap<>();
        goal.put("calories", s(req, "goal_calories"));
        goal.put("distance", s(req, "goal_distance"));
        goal.put("startingweight", s(req, "weight"));
        goal.put("step", s(req, "goal_step"));
        goal.put("weight", s(req, "goal_weight"));
        goal.put("activepoints", s(req, "goal_activepoints"));
        goal.put("maingoal", s(req, "goal_maingoal"));
        goal.put("weightunit", s(req, "weightunit"));
        goal.put("distanceunit", s(req, "distanceunit"));
        goal.put("isvibrationactivated", s(req, "goal_isvibrationactivated"));
        u.goal = goal;
        return userReply(u, "Profile saved.");
    }

    private JsonObject termsReply() {
        JsonObject o = ok("Terms and conditions.");
        o.add("data", list(terms.deepCopy()));
        return o;
    }

    private JsonObject sync(JsonObject req) {
        Store.User u = store.user(s(req, "userid"));
        if (u == null) {
            JsonObject o = fail("User not found.");
            JsonObject d = new JsonObject();
            d.addProperty("lastsyncdate", s(req, "lastsyncdate"));
            o.add("data", d);
            return o;
        }
        for (String k : new String[]{"healthkit", "healthkit_personal"}) {
            if (!s(req, k).isEmpty()) {
                u.f.put(k, s(req, k));
            }
        }
        JsonElement ud = req.get("userdata");
        store.storeSync(u, ud != null && ud.isJsonObject() ? ud.getAsJsonObject() : null);
        u.f.put("last_synch", LocalDateTime.now().format(SYNC_TIME));
        JsonObject o = ok("Sync successful.");
        o.add("data", store.syncData(u, medalRules.deepCopy(), manualRules.deepCopy(), thoughts.deepCopy()));
        return o;
    }

    private JsonObject forgotPassword(JsonObject req) {
        Store.User u = store.byField("email_id", s(req, "email"), null);
        if (u == null) {
            return fail("This e-mail address is not registered.");
        }
        // No mail leaves this machine: the password is kept and the request counts as sent.
        return ok("Your password has been sent to your e-mail address.");
    }

    private JsonObject updateFlags(JsonObject req, String... keys) {
        Store.User u = store.user(s(req, "user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        for (String k : keys) {
            if (req.has(k)) {
                u.f.put(k, s(req, k));
            }
        }
        return ok("Settings updated successfully.");
    }

    private JsonObject photo(JsonObject req, String prefix, boolean isProfile, String message) {
        Store.User u = store.user(s(req, "user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        byte[] jpeg;
        try {
            jpeg = Base64.getMimeDecoder().decode(s(req, "profile_image"));
        } catch (IllegalArgumentException e) {
            return fail("The image is not valid Base64.");
        }
        if (jpeg.length == 0) {
            return fail("No image was sent.");
        }
        String path = store.newImagePath(u.id, prefix);
        store.images.put(path, jpeg);
        String url = base + "images/" + path;
        if (isProfile) {
            u.f.put("profile_image_iphone", url);
        }
        JsonObject o = ok(message);
        o.addProperty("url", url);
        return o;
    }

    private JsonObject updateProfile(JsonObject req) {
        Store.User u = store.user(s(req, "user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        if (store.byField("email_id", s(req, "email"), u) != null) {
            return fail("This e-mail address is already registered.");
        }
        String[][] fields = {{"name", "name"}, {"email", "email_id"}, {"dob", "date_of_birth"},
                {"gender", "gender"}, {"height", "height"}, {"height_unit", "height_unit"},
                {"weight", "weight"}, {"weight_unit", "weight_unit"}, {"lifestyle", "lifestyle"}};
        for (String[] k : fields) {
            if (req.has(k[0])) {
                u.f.put(k[1], s(req, k[0]));
            }
        }
        return userReply(u, "Profile updated successfully.");
    }

    private JsonObject changePassword(JsonObject req) {
        Store.User u = store.user(s(req, "user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        if (!u.get("password").equals(s(req, "old_password"))) {
            return fail("Old password is wrong.");
        }
        if (s(req, "new_password").isEmpty()) {
            return fail("Please enter a new password.");
        }
        u.f.put("password", s(req, "new_password"));
        return ok("Password changed successfully.");
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text);
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    private JsonObject friendList(JsonObject req) {
        Store.User u = store.user(s(req, "user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        LocalDate day = day(s(req, "date"));
        JsonArray rows = new JsonArray();
        for (int id : u.friends) {
            JsonObject r = store.memberRow(store.users.get(id), day);
            r.addProperty("status", "a");
            rows.add(r);
        }
        for (int id : u.requestsFrom) {
            JsonObject r = store.memberRow(store.users.get(id), day);
            r.addProperty("status", "p");
            rows.add(r);
        }
        if (rows.size() == 0) {
            rows.add(Store.placeholder("name", "email_id", "active", "medals", "status", "steps",
                    "lifescore", "profile_image_iphone"));
        }
        JsonObject o = ok("Friend list.");
        o.add("freind_list", rows);
        return o;
    }

    private JsonObject searchFriends(JsonObject req) {
        Store.User u = store.user(s(req, "user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        String key = s(req, "search_keyword").trim().toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        for (Store.User m : store.users.values()) {
            if (m == u || !(m.get("name").toLowerCase(Locale.ROOT).contains(key)
                    || m.get("username").toLowerCase(Locale.ROOT).contains(key)
                    || m.get("email_id").toLowerCase(Locale.ROOT).contains(key))) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("tbl_user_id", String.valueOf(m.id));
            r.addProperty("name", m.get("name"));
            r.addProperty("store_username", m.get("username"));
            r.addProperty("profile_image_iphone", m.get("profile_image_iphone"));
            r.addProperty("my_req_status", u.friends.contains(m.id) ? "a" : m.requestsFrom.contains(u.id) ? "p" : "");
            r.addProperty("other_req_status", u.requestsFrom.contains(m.id) ? "p" : "");
            rows.add(r);
        }
        if (rows.size() == 0) {
            rows.add(Store.placeholder("name", "store_username", "profile_image_iphone", "my_req_status",
                    "other_req_status"));
        }
        JsonObject o = ok("Search result.");
        o.add("freind_list", rows);
        return o;
    }

    private JsonObject sendRequest(JsonObject req) {
        Store.User u = store.user(s(req, "user_id"));
        Store.User to = store.user(s(req, "send_to_user_id"));
        if (u == null || to == null || u == to) {
            return fail("User not found.");
        }
        if (u.friends.contains(to.id)) {
            return fail("You are already friends.");
        }
        if (to.requestsFrom.contains(u.id)) {
            return fail("Friend request already sent.");
        }
        to.requestsFrom.add(u.id);
        store.notify(to, u, u.get("name") + " sent you a friend request.", "freind_request");
        return ok("Friend request sent.");
    }

    private JsonObject answerRequest(JsonObject req, String otherKey, boolean accept) {
        Store.User u = store.user(s(req, "user_id"));
        Store.User from = store.user(s(req, otherKey));
        if (u == null || from == null || !u.requestsFrom.contains(from.id)) {
            return fail("No friend request from this user.");
        }
        if (accept) {
            store.makeFriends(u, from);
            return ok("Friend request accepted Successfully");
        }
        u.requestsFrom.remove(from.id);
        return ok("Friend request declined Successfully");
    }

    private JsonObject unfriend(JsonObject req) {
        Store.User u = store.user(s(req, "user_id"));
        Store.User other = store.user(s(req, "unfrnd_user_id"));
        if (u == null || other == null || !u.friends.contains(other.id)) {
            return fail("This user is not your friend.");
        }
        u.friends.remove(other.id);
        other.friends.remove(u.id);
        return ok("User un-friended Successfully");
    }

    private JsonObject groupList(JsonObject req) {
        Store.User u = store.user(s(req, "user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        JsonArray rows = new JsonArray();
        for (Store.Group g : store.groups.values()) {
            if (g.members.contains(u.id)) {
                JsonObject r = new JsonObject();
                r.addProperty("group_id", String.valueOf(g.id));
                r.addProperty("group_name", g.name);
                r.addProperty("group_members", String.valueOf(g.members.size()));
                rows.add(r);
            }
        }
        if (rows.size() == 0) {
            return fail("You are not a member of any group.");
        }
        JsonObject o = ok("Group list.");
        o.add("group_list", rows);
        return o;
    }

    private JsonObject groupMembers(JsonObject req) {
        Store.User u = store.user(s(req, "user_id"));
        Store.Group g = null;
        try {
            g = store.groups.get(Integer.valueOf(s(req, "group_id").trim()));
        } catch (NumberFormatException ignored) {
            // no such group
        }
        if (u == null || g == null || !g.members.contains(u.id)) {
            return fail("Group not found.");
        }
        JsonArray rows = new JsonArray();
        for (int id : g.members) {
            rows.add(store.memberRow(store.users.get(id), LocalDate.now()));
        }
        JsonObject o = ok("Group members.");
        o.add("group_list", rows);
        return o;
    }

    private JsonObject notifications(JsonObject req) {
        Store.User u = store.user(s(req, "user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject n : u.notifications) {
            rows.add(n.deepCopy());
        }
        JsonObject o = ok("Notifications.");
        o.add("data_res", rows);
        return o;
    }

    private JsonObject gcmRegister(JsonObject req) {
        Store.User u = store.user(s(req, "user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        u.f.put("reg_id", s(req, "reg_id"));
        u.f.put("device_id", s(req, "device_id"));
        return ok("Device registered.");
    }

    // ---------------------------------------------------------------- data-file endpoints

    private JsonObject firmwareVersions() {
        JsonArray rows = new JsonArray();
        for (JsonElement e : firmware) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            String device = r.get("device_name").getAsString();
            r.addProperty("path", base + "firmware/" + device + "_" + r.get("version_no").getAsString()
                    + (device.endsWith("_nordic") ? ".zip" : ".bin"));
            rows.add(r);
        }
        JsonObject o = ok("Correct Version.");
        o.add("data", rows);
        return o;
    }

    /**
     * The firmware file "device_version.bin|zip" of a listed version, made on request: a
     * placeholder image (name, version, filler, CRC32), zipped with a DFU manifest for Nordic.
     */
    private byte[] firmwareFile(String name) throws IOException {
        for (JsonElement e : firmware) {
            String device = e.getAsJsonObject().get("device_name").getAsString();
            String version = e.getAsJsonObject().get("version_no").getAsString();
            boolean nordic = device.endsWith("_nordic");
            if (!name.equals(device + "_" + version + (nordic ? ".zip" : ".bin"))) {
                continue;
            }
            byte[] image = new byte[256];
            byte[] head = ("FW " + device + " v" + version + "\0").getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(head, 0, image, 0, head.length);
            for (int i = head.length; i < image.length - 4; i++) {
                image[i] = (byte) (i * 31 + version.hashCode());
            }
            CRC32 crc = new CRC32();
            crc.update(image, 0, image.length - 4);
            long c = crc.getValue();
            for (int i = 0; i < 4; i++) {
                image[image.length - 4 + i] = (byte) (c >>> (8 * i));
            }
            if (!nordic) {
                return image;
            }
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(zip)) {
                z.putNextEntry(new ZipEntry("manifest.json"));
                z.write(("{\"manifest\":{\"application\":{\"bin_file\":\"application.bin\","
                        + "\"dat_file\":\"application.dat\"}}}").getBytes(StandardCharsets.US_ASCII));
                z.putNextEntry(new ZipEntry("application.bin"));
                z.write(image);
                z.putNextEntry(new ZipEntry("application.dat"));
                z.write(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                        (byte) 0xff, (byte) 0xff, 0x01, 0x00, (byte) 0xfe, (byte) 0xff, (byte) c, (byte) (c >>> 8)});
                z.closeEntry();
            }
            return zip.toByteArray();
        }
        return null;
    }

    private JsonObject faqList() {
        JsonArray cats = faq.deepCopy();
        for (JsonElement c : cats) {
            for (JsonElement q : c.getAsJsonObject().getAsJsonArray("questions")) {
                q.getAsJsonObject().remove("answer");
            }
        }
        JsonObject o = ok("FAQ list.");
        o.add("data", cats);
        return o;
    }

    private JsonObject faqAnswer(JsonObject req) {
        for (JsonElement c : faq) {
            for (JsonElement q : c.getAsJsonObject().getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("faq_id").getAsString().equals(s(req, "faq_id"))) {
                    JsonObject o = ok("sucess");
                    o.add("data", q.getAsJsonObject().get("answer"));
                    return o;
                }
            }
        }
        return fail("No answer for this question.");
    }

    private JsonObject appsList() {
        JsonArray apps = otherApps.deepCopy();
        for (JsonElement a : apps) {
            JsonObject app = a.getAsJsonObject();
            app.addProperty("apps_img_path", base + app.get("apps_img_path").getAsString());
        }
        JsonObject o = ok("Apps list.");
        o.add("apps_details", apps);
        return o;
    }

    private JsonObject updationData(JsonObject req) {
        JsonObject data = new JsonObject();
        for (String type : s(req, "types").split(",")) {
            if (type.trim().equals("manual_activepoints_all")) {
                data.add("manual_activepoints_all", manualRules.deepCopy());
            } else if (type.trim().equals("thought_of_day_all")) {
                data.add("thought_of_day_all", thoughts.deepCopy());
            }
        }
        JsonObject o = ok("Data.");
        o.add("data", data);
        return o;
    }

    /** One thought for every day of the year ("MMMM d", as the app looks them up), in turn. */
    private static JsonArray thoughtsOfTheYear(JsonArray tips) {
        JsonArray rows = new JsonArray();
        LocalDate d = LocalDate.of(2000, Month.JANUARY, 1); // a leap year, so February 29 is included
        for (int i = 0; d.getYear() == 2000; i++, d = d.plusDays(1)) {
            JsonObject r = new JsonObject();
            r.addProperty("sleep_tip_id", String.valueOf(i + 1));
            r.addProperty("tip_date", d.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + d.getDayOfMonth());
            r.add("tip", tips.get(i % tips.size()));
            rows.add(r);
        }
        return rows;
    }

    private static JsonElement data(String file) {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("data/" + file)) {
            if (in == null) {
                throw new IllegalStateException("missing data file replacementserver/data/" + file);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
