// Stand-in for the app's API server (test/run support, not the product): the in-memory state, loaded from the
// classpath resource /stub/api/seed.json. Fixed catalogue data (shops, ads, coupons, news ...) stays as the seed's
// JSON objects; everything the app changes (members, likes, stamps, posts, friends, talk) lives in the classes below.
// All access is synchronized on this object (ApiServer takes the same lock around every endpoint).
package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class ApiState {

    /** What is kept per caller, logged in or not (a device without a member keeps its own). */
    static class Viewer {
        int prefecture;
        int pushTalk = 1;
        int pushAd = 1;
        final Set<Integer> readAds = new HashSet<>();
        final Set<Integer> readNews = new HashSet<>();
        /** ads whose password this caller has given right once */
        final Set<Integer> unlockedAds = new HashSet<>();
    }

    static class Member extends Viewer {
        int no;
        String code;
        String mail;
        String password;
        String nickName;
        int gender;
        String age = "";
        String comment = "";
        String image = "";
        int enableSearch;
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> blocked = new LinkedHashSet<>();
        final Set<Integer> muted = new LinkedHashSet<>();
        /** member no -> secret list type (1 or 2) */
        final Map<Integer, Integer> secret = new HashMap<>();
    }

    static class Stamp {
        int count;
        String lastDate = "";
    }

    static class CouponUse {
        String date = "";
        int today;
        int total;
    }

    static class Msg {
        int id;
        int from;
        String message = "";
        String image = "";
        String datetime;
        boolean deleted;
    }

    static class Room {
        int id;
        String code;
        int a;
        int b;
        final List<Msg> msgs = new ArrayList<>();
        /** member no -> id of the last message that member has read */
        final Map<Integer, Integer> lastRead = new HashMap<>();

        int other(int me) {
            return me == a ? b : a;
        }

        boolean has(int m) {
            return m == a || m == b;
        }
    }

    static class Post {
        int id;
        int member;
        String title;
        String text;
        String image = "";
        String date;
    }

    static class Diary extends Post {
        final List<String> images = new ArrayList<>();
        int publishType = 1;
        int share;
        final Map<Integer, Set<Integer>> reactions = new HashMap<>();
        final Set<Integer> sharedBy = new LinkedHashSet<>();
    }

    private final ApiImages images = new ApiImages();
    private String baseUrl = "http://127.0.0.1:8080";

    // catalogue (seed)
    final JsonObject top;
    final JsonObject appInfo;
    final List<JsonObject> prefectures;
    final List<JsonObject> areas;
    final List<JsonObject> industries;
    final List<JsonObject> shops;
    final List<JsonObject> ads;
    /** general coupons from the seed plus coupons earned on stamp cards (these carry "owner") */
    final List<JsonObject> coupons;
    final List<JsonObject> stampCards;
    final List<JsonObject> news;
    final List<JsonObject> topImages;
    final List<JsonObject> recommendItems;
    final List<JsonObject> recommendMenus;
    final String termsOfService;
    final String privacyPolicy;

    // mutable state
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Viewer> devices = new HashMap<>();
    /** "a-b" with a < b */
    final Set<String> friends = new LinkedHashSet<>();
    /** "from>to" */
    final Set<String> friendRequests = new LinkedHashSet<>();
    /** "member:shop" */
    final Map<String, Stamp> stamps = new HashMap<>();
    /** "member:coupon" */
    final Map<String, CouponUse> couponUses = new HashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final List<Post> bbs = new ArrayList<>();
    final List<Diary> diaries = new ArrayList<>();

    int nextMemberNo = 1;
    int nextCouponId = 1001;
    int nextRoomId = 1;
    int nextMsgId = 1;
    int nextBbsId = 1;
    int nextDiaryId = 1;

    ApiState() {
        JsonObject seed;
        InputStream in = ApiState.class.getResourceAsStream("/stub/api/seed.json");
        if (in == null) throw new IllegalStateException("classpath resource /stub/api/seed.json is missing");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("images")) {
            JsonObject o = e.getAsJsonObject();
            int w = o.has("w") ? o.get("w").getAsInt() : 300;
            int h = o.has("h") ? o.get("h").getAsInt() : 300;
            images.addPlaceholder(o.get("name").getAsString(), w, h);
        }
        top = seed.getAsJsonObject("top");
        appInfo = seed.getAsJsonObject("app_info");
        prefectures = list(seed, "prefectures");
        areas = list(seed, "areas");
        industries = list(seed, "industries");
        shops = list(seed, "shops");
        ads = list(seed, "ads");
        coupons = list(seed, "coupons");
        stampCards = list(seed, "stamp_cards");
        news = list(seed, "news");
        topImages = list(seed, "top_images");
        recommendItems = list(seed, "recommend_items");
        recommendMenus = list(seed, "recommend_menus");
        termsOfService = seed.get("terms_of_service").getAsString();
        privacyPolicy = seed.get("privacy_policy").getAsString();

        for (JsonObject o : list(seed, "members")) {
            Member m = new Member();
            m.no = i(o, "member_no");
            m.code = s(o, "member_code");
            m.mail = s(o, "mail");
            m.password = s(o, "password");
            m.nickName = s(o, "nick_name");
            m.gender = i(o, "gender");
            m.age = s(o, "age");
            m.comment = s(o, "comment");
            m.image = s(o, "image");
            m.prefecture = i(o, "prefecture");
            m.enableSearch = i(o, "enable_search");
            m.pushTalk = i(o, "push_send_talk");
            m.pushAd = i(o, "push_send_ad");
            members.put(m.no, m);
            nextMemberNo = Math.max(nextMemberNo, m.no + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("friends")) {
            JsonArray p = e.getAsJsonArray();
            friends.add(pairKey(p.get(0).getAsInt(), p.get(1).getAsInt()));
        }
        for (JsonObject o : list(seed, "friend_requests")) {
            friendRequests.add(i(o, "from") + ">" + i(o, "to"));
        }
        for (JsonObject o : list(seed, "likes")) {
            Member m = members.get(i(o, "member_no"));
            if (m != null) m.likes.add(i(o, "shop_id"));
        }
        for (JsonObject o : list(seed, "stamps")) {
            Stamp st = new Stamp();
            st.count = i(o, "count");
            st.lastDate = s(o, "last_date");
            stamps.put(i(o, "member_no") + ":" + i(o, "shop_id"), st);
        }
        for (JsonObject o : list(seed, "talk_rooms")) {
            Room room = new Room();
            room.id = i(o, "id");
            room.code = s(o, "room_code");
            JsonArray mm = o.getAsJsonArray("members");
            room.a = mm.get(0).getAsInt();
            room.b = mm.get(1).getAsInt();
            for (JsonObject mo : list(o, "messages")) {
                Msg msg = new Msg();
                msg.id = nextMsgId++;
                msg.from = i(mo, "from");
                msg.message = s(mo, "message");
                msg.image = s(mo, "image");
                msg.datetime = s(mo, "datetime");
                room.msgs.add(msg);
            }
            JsonObject read = o.getAsJsonObject("read");
            for (Map.Entry<String, JsonElement> re : read.entrySet()) {
                // the seed counts read messages; keep the id of the last one read
                int n = re.getValue().getAsInt();
                room.lastRead.put(Integer.parseInt(re.getKey()), n > 0 && n <= room.msgs.size() ? room.msgs.get(n - 1).id : 0);
            }
            rooms.put(room.id, room);
            nextRoomId = Math.max(nextRoomId, room.id + 1);
        }
        for (JsonObject o : list(seed, "bbs")) {
            Post p = new Post();
            p.id = i(o, "id");
            p.member = i(o, "member_no");
            p.title = s(o, "title");
            p.text = s(o, "text");
            p.image = s(o, "image");
            p.date = s(o, "date");
            bbs.add(p);
            nextBbsId = Math.max(nextBbsId, p.id + 1);
        }
        for (JsonObject o : list(seed, "diaries")) {
            Diary d = new Diary();
            d.id = i(o, "id");
            d.member = i(o, "member_no");
            d.title = s(o, "title");
            d.text = s(o, "text");
            for (JsonElement ie : o.getAsJsonArray("images")) d.images.add(ie.getAsString());
            d.publishType = i(o, "publish_type");
            d.share = i(o, "share_button_display");
            d.date = s(o, "date");
            for (Map.Entry<String, JsonElement> re : o.getAsJsonObject("reactions").entrySet()) {
                Set<Integer> who = new LinkedHashSet<>();
                for (JsonElement w : re.getValue().getAsJsonArray()) who.add(w.getAsInt());
                d.reactions.put(Integer.parseInt(re.getKey()), who);
            }
            diaries.add(d);
            nextDiaryId = Math.max(nextDiaryId, d.id + 1);
        }
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    ApiImages images() {
        return images;
    }

    /** The URL of an image name ("shop1" -> .../images/shop1.png, "up3.jpg" as is); "" stays "". */
    String url(String name) {
        if (name == null || name.isEmpty()) return "";
        if (name.startsWith("http://") || name.startsWith("https://")) return name;
        return baseUrl + "/images/" + (name.contains(".") ? name : name + ".png");
    }

    /**
     * The URL of a member's photo where the app loads it without a check (diaries): a placeholder for a member
     * without one (or none), as a server that always sends an image URL there would.
     */
    String profileUrl(Member m) {
        return url(m == null || m.image.isEmpty() ? "member_noimage" : m.image);
    }

    // ---- lookups

    Member member(int no) {
        return members.get(no);
    }

    Member memberByMail(String mail) {
        for (Member m : members.values()) {
            if (m.mail.equalsIgnoreCase(mail)) return m;
        }
        return null;
    }

    Member memberByCode(String code) {
        for (Member m : members.values()) {
            if (m.code.equals(code)) return m;
        }
        return null;
    }

    Viewer device(String deviceId) {
        Viewer v = devices.get(deviceId);
        if (v == null) {
            v = new Viewer();
            devices.put(deviceId, v);
        }
        return v;
    }

    static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (i(o, "id") == id) return o;
        }
        return null;
    }

    JsonObject shop(int id) {
        return byId(shops, id);
    }

    JsonObject area(int id) {
        return byId(areas, id);
    }

    JsonObject stampCard(int shopId) {
        for (JsonObject o : stampCards) {
            if (i(o, "shop_id") == shopId) return o;
        }
        return null;
    }

    String prefectureName(int id) {
        JsonObject p = byId(prefectures, id);
        return p == null ? "" : s(p, "name");
    }

    int shopPrefecture(JsonObject shop) {
        JsonObject a = area(i(shop, "area_id"));
        return a == null ? 0 : i(a, "prefecture");
    }

    boolean isFriend(int x, int y) {
        return friends.contains(pairKey(x, y));
    }

    int friendCount(int m) {
        int n = 0;
        for (String k : friends) {
            String[] p = k.split("-");
            if (Integer.parseInt(p[0]) == m || Integer.parseInt(p[1]) == m) n++;
        }
        return n;
    }

    static String pairKey(int x, int y) {
        return Math.min(x, y) + "-" + Math.max(x, y);
    }

    Stamp stamp(int member, int shopId) {
        String k = member + ":" + shopId;
        Stamp st = stamps.get(k);
        if (st == null) {
            st = new Stamp();
            stamps.put(k, st);
        }
        return st;
    }

    CouponUse couponUse(int member, int couponId) {
        String k = member + ":" + couponId;
        CouponUse u = couponUses.get(k);
        if (u == null) {
            u = new CouponUse();
            couponUses.put(k, u);
        }
        if (!u.date.equals(today())) {
            u.date = today();
            u.today = 0;
        }
        return u;
    }

    Room room(int id) {
        return rooms.get(id);
    }

    Room roomByCode(String code) {
        for (Room r : rooms.values()) {
            if (r.code.equals(code)) return r;
        }
        return null;
    }

    Room roomBetween(int x, int y) {
        for (Room r : rooms.values()) {
            if (r.has(x) && r.has(y) && x != y) return r;
        }
        return null;
    }

    Room roomBetweenOrNew(int x, int y) {
        Room r = roomBetween(x, y);
        if (r == null) {
            r = new Room();
            r.id = nextRoomId++;
            r.code = String.format(Locale.US, "room%04d", r.id);
            r.a = x;
            r.b = y;
            rooms.put(r.id, r);
        }
        return r;
    }

    int unreadCount(Room r, int me) {
        int last = r.lastRead.containsKey(me) ? r.lastRead.get(me) : 0;
        int n = 0;
        for (Msg m : r.msgs) {
            if (!m.deleted && m.from != me && m.id > last) n++;
        }
        return n;
    }

    // ---- chat server entry points

    synchronized JsonObject addTalkMessage(int roomId, String roomCode, int sender, String message, String imageBase64) {
        Room r = roomId > 0 ? room(roomId) : null;
        if (r == null && roomCode != null && !roomCode.isEmpty()) r = roomByCode(roomCode);
        if (r == null || !r.has(sender)) return null;
        Msg m = new Msg();
        m.id = nextMsgId++;
        m.from = sender;
        m.message = message == null ? "" : message;
        String img = images.addUpload(imageBase64);
        m.image = img == null ? "" : img;
        m.datetime = now();
        r.msgs.add(m);
        r.lastRead.put(sender, m.id);
        int receiver = r.other(sender);
        Member rm = member(receiver);
        JsonObject o = new JsonObject();
        o.addProperty("message_id", m.id);
        o.addProperty("room_id", r.id);
        o.addProperty("room_code", r.code);
        o.addProperty("app_member_id", sender);
        o.addProperty("message", m.message);
        o.addProperty("image", url(m.image));
        o.addProperty("datetime", m.datetime);
        o.addProperty("receiver_member_id", receiver);
        o.addProperty("receiver_blocked", rm != null && rm.blocked.contains(sender) ? 1 : 0);
        o.addProperty("receiver_push", rm != null && rm.pushTalk != 0 && !rm.muted.contains(sender) ? 1 : 0);
        return o;
    }

    synchronized int[] getTalkRoomMembers(int roomId, String roomCode) {
        Room r = roomId > 0 ? room(roomId) : null;
        if (r == null && roomCode != null && !roomCode.isEmpty()) r = roomByCode(roomCode);
        return r == null ? null : new int[]{r.a, r.b};
    }

    // ---- small helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN).format(new Date());
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
