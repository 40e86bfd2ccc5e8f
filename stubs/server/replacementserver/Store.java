package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the app's web server (test code, not part of the app): the in-memory store of the
 * replacement server. It keeps users with their synced data, friendships, friend requests, groups,
 * notifications and uploaded images. All access goes through ReplacementServer, which locks it.
 */
final class Store {

    /** User fields in the order of ws_user_login's data[0] (tbl_user_id comes first). */
    static final String[] USER_FIELDS = {"username", "name", "email_id", "date_of_birth", "gender",
            "height", "height_unit", "weight", "weight_unit", "lifestyle", "profile_image_iphone",
            "android_id", "last_synch", "status", "tutorial_page_from_2_0", "healthkit",
            "healthkit_personal", "pedometerlastseendatea_android", "pedometerlatitude",
            "pedometerlongitude", "pedometeraddress", "group_add_mail", "statics_mail", "newsletter_flag"};

    static final String[] HEALTH_KEYS = {"totalactivepoint", "activepoint", "veryactivepoint",
            "extremelyactivepoint", "calories", "distance", "steps", "remsleepminute", "deepsleepminute",
            "lightsleepminute", "sleeppoint", "remsleeppoint", "deepsleeppoint", "lightsleeppoint", "weight",
            "date", "goalcalories", "goaldistance", "goalstartingweight", "goalstep", "goalweight", "latestdata",
            "longestdata", "lateststarttime", "longeststarttime", "latestendtime", "longestendtime",
            "goalactivepoints", "maingoal", "manualactivepoints", "weightunit", "distanceunit"};
    /** Health keys whose missing value is "" rather than "0". */
    static final String[] HEALTH_TEXT_KEYS = {"latestdata", "longestdata", "lateststarttime", "longeststarttime",
            "latestendtime", "longestendtime", "maingoal", "weightunit", "distanceunit"};
    static final String[] GOAL_KEYS = {"calories", "distance", "startingweight", "step", "weight",
            "activepoints", "maingoal", "weightunit", "distanceunit", "isvibrationactivated"};
    static final String[] PEDOMETER_KEYS = {"pedometerserialnumber", "pedometertype", "pedometermacid",
            "pedometerfirmwareversion", "pedometerbatterystatus", "pedometerchipset", "devicename"};
    static final String[] SETTING_KEYS = {"isbackgroundsyncactivated", "backgroundsycntimeinterval",
            "isvibrationactivated"};
    static final String[] MENU_KEYS = {"card_name", "card_id", "card_position", "card_status"};
    static final String[] MEDAL_KEYS = {"medalruleid", "medalachivesteps_hours", "medalachievedate", "medaltype"};

    static final class User {
        final int id;
        final Map<String, String> f = new LinkedHashMap<>();
        /** user_health rows by date (yyyy-MM-dd), keys as the app sends them (lower case). */
        final TreeMap<String, Map<String, String>> health = new TreeMap<>();
        Map<String, String> goal;
        final Map<String, Map<String, String>> pedometers = new LinkedHashMap<>();
        Map<String, String> setting;
        final TreeMap<Integer, Map<String, String>> menu = new TreeMap<>();
        final List<Map<String, String>> medals = new ArrayList<>();
        final Set<Integer> friends = new LinkedHashSet<>();
        /** Users whose friend request to this user is pending. */
        final Set<Integer> requestsFrom = new LinkedHashSet<>();
        final List<JsonObject> notifications = new ArrayList<>();

        User(int id) {
            this.id = id;
            for (String k : USER_FIELDS) {
                f.put(k, "");
            }
            f.put("status", "n");
            f.put("tutorial_page_from_2_0", "n");
            f.put("healthkit", "off");
            f.put("healthkit_personal", "off");
            f.put("group_add_mail", "y");
            f.put("statics_mail", "y");
            f.put("newsletter_flag", "y");
            // the sleep pillow's figures, which reach the server from that device, not from the app
            f.put("is_pillow_device_present", "n");
            f.put("sleep_quality", "0");
            f.put("snore_db", "0");
        }

        String get(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }
    }

    static final class Group {
        final int id;
        final String name;
        final Set<Integer> members = new LinkedHashSet<>();

        Group(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    /** Uploaded images by path under /images/ (for example "3/profile_1.jpg"). */
    final Map<String, byte[]> images = new LinkedHashMap<>();
    private int nextUser = 1;
    private int nextGroup = 1;
    private int nextImage = 1;

    User newUser(String username, String password, String email, String name) {
        User u = new User(nextUser++);
        u.f.put("username", username);
        u.f.put("password", password);
        u.f.put("email_id", email);
        u.f.put("name", name);
        users.put(u.id, u);
        return u;
    }

    Group newGroup(String name) {
        Group g = new Group(nextGroup++, name);
        groups.put(g.id, g);
        return g;
    }

    String newImagePath(int userId, String prefix) {
        return userId + "/" + prefix + "_" + (nextImage++) + ".jpg";
    }

    /** The user whose id is this text, or null. */
    User user(String id) {
        try {
            return users.get(Integer.valueOf(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The user with this user name or e-mail (either, case-insensitive), or null. */
    User byLogin(String login) {
        for (User u : users.values()) {
            if (!login.isEmpty() && (login.equalsIgnoreCase(u.get("username")) || login.equalsIgnoreCase(u.get("email_id")))) {
                return u;
            }
        }
        return null;
    }

    User byField(String key, String value, User except) {
        for (User u : users.values()) {
            if (u != except && !value.isEmpty() && value.equalsIgnoreCase(u.get(key))) {
                return u;
            }
        }
        return null;
    }

    void makeFriends(User a, User b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
        a.requestsFrom.remove(b.id);
        b.requestsFrom.remove(a.id);
    }

    void notify(User to, User from, String text, String type) {
        JsonObject n = new JsonObject();
        n.addProperty("profile_image", from == null ? "" : from.get("profile_image_iphone"));
        n.addProperty("text", text);
        n.addProperty("date", LocalDate.now().toString());
        n.addProperty("notification_type", type);
        to.notifications.add(0, n);
    }

    // ---------------------------------------------------------------- server sync

    /** Stores one section row of the sync body as a map of lower-case keys, nulls left out. */
    static Map<String, String> row(JsonElement e) {
        Map<String, String> m = new LinkedHashMap<>();
        if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v != null && !v.isJsonNull()) {
                    String s = v.isJsonPrimitive() ? v.getAsString() : v.toString();
                    if (!s.equals("null")) {
                        m.put(en.getKey().toLowerCase(Locale.ROOT), s);
                    }
                }
            }
        }
        return m;
    }

    /** Synced user row key (lower case) to the stored user field. */
    private static final String[][] USER_SYNC = {{"name", "name"}, {"dob", "date_of_birth"},
            {"gender", "gender"}, {"height", "height"}, {"weight", "weight"}, {"lifestyle", "lifestyle"},
            {"emailid", "email_id"}, {"heightunit", "height_unit"}, {"weightunit", "weight_unit"},
            {"pedometerlatitude", "pedometerlatitude"}, {"pedometerlongitude", "pedometerlongitude"},
            {"pedometeraddress", "pedometeraddress"}, {"pedometerlastseendate", "pedometerlastseendatea_android"},
            {"key_newsletter_flag", "newsletter_flag"}, {"key_weekly_recap_flag", "statics_mail"},
            {"key_friend_request_notifications", "group_add_mail"}, {"profile_image", "profile_image_iphone"}};

    void storeSync(User u, JsonObject userdata) {
        for (JsonElement e : array(userdata, "user")) {
            Map<String, String> r = row(e);
            for (String[] k : USER_SYNC) {
                String v = r.get(k[0]);
                // The app lower-cases the whole user text: a value equal but for case keeps the
                // stored spelling, and only an image URL replaces the stored image.
                if (v == null || v.equalsIgnoreCase(u.get(k[1]))
                        || (k[0].equals("profile_image") && !v.startsWith("http"))) {
                    continue;
                }
                u.f.put(k[1], v);
            }
        }
        for (JsonElement e : array(userdata, "user_health")) {
            Map<String, String> r = row(e);
            String date = r.get("date");
            if (date != null) {
                u.health.computeIfAbsent(date, d -> new LinkedHashMap<>()).putAll(r);
            }
        }
        for (JsonElement e : array(userdata, "goal")) {
            u.goal = row(e);
        }
        for (JsonElement e : array(userdata, "pedometer")) {
            Map<String, String> r = row(e);
            String mac = r.get("pedometermacid");
            if (mac != null) {
                u.pedometers.put(mac, r);
                u.f.put("android_id", mac.toUpperCase(Locale.ROOT));
            }
        }
        for (JsonElement e : array(userdata, "user_medal")) {
            Map<String, String> r = row(e);
            if (!u.medals.contains(r)) {
                u.medals.add(r);
            }
        }
        for (JsonElement e : array(userdata, "setting")) {
            u.setting = row(e);
        }
        for (JsonElement e : array(userdata, "menu_setting")) {
            Map<String, String> r = row(e);
            try {
                u.menu.put(Integer.valueOf(r.get("card_id")), r);
            } catch (RuntimeException ignored) {
                // a card without a numeric id is not kept
            }
        }
    }

    /** The ten arrays of a successful sync reply, from what is kept for this user. */
    JsonObject syncData(User u, JsonArray medalRules, JsonArray manualRules, JsonArray thoughts) {
        JsonObject data = new JsonObject();
        JsonArray user = new JsonArray();
        JsonObject ur = new JsonObject();
        String[][] userReply = {{"dob", "date_of_birth"}, {"heightunit", "height_unit"}, {"lifestyle", "lifestyle"},
                {"weightunit", "weight_unit"}, {"gender", "gender"}, {"height", "height"}, {"weight", "weight"},
                {"profile_image_iphone", "profile_image_iphone"}, {"emailid", "email_id"}, {"name", "name"},
                {"last_synch", "last_synch"}, {"pedometerlatitude", "pedometerlatitude"},
                {"pedometerlongitude", "pedometerlongitude"}, {"pedometeraddress", "pedometeraddress"},
                {"pedometerlastseendatea_android", "pedometerlastseendatea_android"},
                {"group_add_mail", "group_add_mail"}, {"statics_mail", "statics_mail"},
                {"newsletter_flag", "newsletter_flag"}};
        for (String[] k : userReply) {
            ur.addProperty(k[0], u.get(k[1]));
        }
        user.add(ur);
        data.add("user", user);
        JsonArray health = new JsonArray();
        // newest first: the app takes the first row's date as the latest device sync
        for (Map<String, String> r : u.health.descendingMap().values()) {
            JsonObject h = fill(r, HEALTH_KEYS, "0");
            for (String k : HEALTH_TEXT_KEYS) {
                h.addProperty(k, r.getOrDefault(k, ""));
            }
            health.add(h);
        }
        data.add("user_health", health);
        JsonArray medals = new JsonArray();
        for (Map<String, String> r : u.medals) {
            medals.add(fill(r, MEDAL_KEYS, "0"));
        }
        data.add("user_medal", medals);
        data.add("medal_rule", medalRules);
        data.add("goal", one(u.goal, GOAL_KEYS));
        JsonArray pedometers = new JsonArray();
        for (Map<String, String> r : u.pedometers.values()) {
            pedometers.add(fill(r, PEDOMETER_KEYS, ""));
        }
        data.add("pedometer", pedometers);
        data.add("setting", one(u.setting, SETTING_KEYS));
        data.add("manual_activepoints", manualRules);
        data.add("thought_of_day", thoughts);
        JsonArray menu = new JsonArray();
        for (Map<String, String> r : u.menu.values()) {
            menu.add(fill(r, MENU_KEYS, ""));
        }
        data.add("menu_setting", menu);
        data.addProperty("lastsyncdate", u.get("last_synch"));
        return data;
    }

    private static JsonArray one(Map<String, String> r, String[] keys) {
        JsonArray a = new JsonArray();
        if (r != null) {
            a.add(fill(r, keys, ""));
        }
        return a;
    }

    private static JsonObject fill(Map<String, String> r, String[] keys, String dflt) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            String v = r.get(k);
            o.addProperty(k, v == null ? dflt : v);
        }
        return o;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---------------------------------------------------------------- friends

    /** One row of the friend or group-member list: the user's figures for that day. */
    JsonObject memberRow(User m, LocalDate day) {
        Map<String, String> today = m.health.getOrDefault(day.toString(), Map.of());
        Map<String, String> night = m.health.getOrDefault(day.minusDays(1).toString(), Map.of());
        String active = today.getOrDefault("totalactivepoint", "0");
        String sleep = night.getOrDefault("sleeppoint", "0");
        JsonObject o = new JsonObject();
        o.addProperty("tbl_user_id", String.valueOf(m.id));
        o.addProperty("name", m.get("name"));
        o.addProperty("email_id", m.get("email_id"));
        o.addProperty("active", active);
        o.addProperty("medals", String.valueOf(m.medals.size()));
        o.addProperty("steps", today.getOrDefault("steps", "0"));
        o.addProperty("lifescore", lifeScore(active, sleep));
        o.addProperty("profile_image_iphone", m.get("profile_image_iphone"));
        o.addProperty("is_pillow_device_present", m.get("is_pillow_device_present"));
        o.addProperty("sleep_quality", m.get("sleep_quality"));
        o.addProperty("snore_db", m.get("snore_db"));
        o.addProperty("sleep_score", sleep);
        o.addProperty("is_active_device_present", m.pedometers.isEmpty() ? "n" : "y");
        return o;
    }

    /** The app's own 360 life score: half the active points plus half the sleep points, capped. */
    static String lifeScore(String activePoints, String sleepPoints) {
        int a;
        int s;
        try {
            a = (int) Math.ceil(Double.parseDouble(activePoints) / 2.0);
            s = (int) Math.ceil(Double.parseDouble(sleepPoints) / 2.0);
        } catch (NumberFormatException e) {
            return "0";
        }
        int sum = Math.min(a, 270) + Math.min(s, 270);
        return String.valueOf(Math.min(sum, 360));
    }

    /** The "no entries" row the app expects instead of an empty list (tbl_user_id "0"). */
    static JsonObject placeholder(String... keys) {
        JsonObject o = new JsonObject();
        o.addProperty("tbl_user_id", "0");
        for (String k : keys) {
            o.addProperty(k, "");
        }
        return o;
    }
}
