// Stand-in for the app's API server (test/run support, not the product): the endpoints. Each one reads the form
// fields the app's task sends (see src/main/java/com/tormevia/NA1800035/task and src/main/java/com/fenneno/task),
// works on ApiState and returns the "data" part of the envelope.
// The caller is the member whose number comes in "member_no" (or "app_member_id"); without one, what a device may
// keep (prefecture, read marks, notification flags) is kept per "device_id".
package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import stub.api.ApiServer.ApiError;
import stub.api.ApiServer.Handler;
import stub.api.ApiServer.Req;
import stub.api.ApiState.Diary;
import stub.api.ApiState.Member;
import stub.api.ApiState.Msg;
import stub.api.ApiState.Post;
import stub.api.ApiState.Room;
import stub.api.ApiState.Stamp;
import stub.api.ApiState.Viewer;

import static stub.api.ApiState.i;
import static stub.api.ApiState.s;

class ApiEndpoints {

    private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final int NICK_MAX = 20;
    private static final int TITLE_MAX = 50;
    private static final int TEXT_MAX = 1000;
    private static final int NEWS_PAGE = 10;
    private static final int TALK_PAGE = 20;

    private final ApiState st;

    ApiEndpoints(ApiState state) {
        this.st = state;
    }

    void register(Map<String, Handler> r) {
        // framework tasks
        r.put("app/get_all", q -> new JsonObject());
        r.put("inspection/check", q -> new JsonObject());
        r.put("member/check", this::memberCheck);
        r.put("member/login", this::login);
        r.put("member/logout", this::logout);
        r.put("layout/get_top_all", this::topAll);
        r.put("message/get_list", this::newsList);
        r.put("message/get_detail", this::newsDetail);
        r.put("notification/get_count", this::notificationCount);
        r.put("stamp/get_detail", this::stampDetail);
        r.put("stamp/set_stamp", this::setStamp);
        // member
        r.put("member/create_member", this::createMember);
        r.put("member/display_create_member", this::displayCreateMember);
        r.put("member/send_password", this::sendPassword);
        r.put("member/check_password", this::checkPassword);
        // mypage
        r.put("mypage/get_prefecture", this::getPrefecture);
        r.put("mypage/set_prefecture", this::setPrefecture);
        r.put("mypage/get_my_info", this::getMyInfo);
        r.put("mypage/set_edit", this::setMyInfo);
        r.put("mypage/set_my_image", this::setMyImage);
        r.put("mypage/delete_my_image", this::deleteMyImage);
        r.put("mypage/get_mail", this::getMail);
        r.put("mypage/set_mail", this::setMail);
        r.put("mypage/set_password", this::setPassword);
        // other
        r.put("other/get_terms_of_service", q -> one("terms_of_service", st.termsOfService));
        r.put("other/get_privacy_policy", q -> one("privacy_policy", st.privacyPolicy));
        r.put("other/get_setting", this::getSetting);
        r.put("other/set_setting", this::setSetting);
        // shops
        r.put("shop/get_shop_area", this::shopAreas);
        r.put("shop/get_shop_industries", this::shopIndustries);
        r.put("shop/shop_list_inarea", this::shopListInArea);
        r.put("shop/get_list", this::shopList);
        r.put("shop/get_detail", this::shopDetail);
        r.put("shop/set_liked", this::setLiked);
        // ads and coupons
        r.put("ad/get_list", this::adList);
        r.put("ad/get_detail", this::adDetail);
        r.put("ad/read_on", this::adReadOn);
        r.put("coupon/get_list", this::couponList);
        r.put("coupon/set_use", this::useCoupon);
        // bbs
        r.put("bbs/get_list", this::bbsList);
        r.put("bbs/set_new", this::bbsNew);
        r.put("bbs/delete_data", this::bbsDelete);
        // diary
        r.put("diary/get_list", this::diaryList);
        r.put("diary/set_new", this::diaryNew);
        r.put("diary/delete_data", this::diaryDelete);
        r.put("diary/add_reaction", this::diaryReaction);
        r.put("diary/share_add", this::diaryShare);
        // friends
        r.put("friend/search", this::friendSearch);
        r.put("friend/send_request", this::friendRequest);
        r.put("friend/response_request", this::friendResponse);
        r.put("friend/member_list", this::friendList);
        r.put("friend/delete", this::friendDelete);
        r.put("friend/get_enable_search", this::getEnableSearch);
        r.put("friend/set_enable_search", this::setEnableSearch);
        r.put("friend/change_secret", this::changeSecret);
        // talk
        r.put("talk/get_room_id", this::talkRoomId);
        r.put("talk/get_room", this::talkRoom);
        r.put("talk/member_list", this::talkMembers);
        r.put("talk/set_read", this::talkRead);
        r.put("talk/delete_message", this::talkDelete);
        r.put("talk/set_blocked", this::talkBlock);
        r.put("talk/set_push_send", this::talkPush);
        r.put("talk/block_list", this::blockList);
        r.put("talk/not_push_list", this::notPushList);
        r.put("talk/get_my_qrcode", this::myQrCode);
    }

    // ------------------------------------------------------------------ callers

    private Member me(Req r) {
        int no = r.integer("member_no");
        if (no == 0) no = r.integer("app_member_id");
        return no == 0 ? null : st.member(no);
    }

    private Member need(Req r) throws ApiError {
        Member m = me(r);
        if (m == null) throw new ApiError("401", "ログインしてください");
        return m;
    }

    private Viewer viewer(Req r) {
        Member m = me(r);
        return m != null ? m : st.device(r.str("device_id"));
    }

    // ------------------------------------------------------------------ framework: member, top, news, notification

    private JsonElement memberCheck(Req r) {
        JsonObject d = new JsonObject();
        d.addProperty("is_member", me(r) != null ? 1 : 0);
        return d;
    }

    private JsonElement login(Req r) {
        String mail = r.str("mail").trim();
        String password = r.str("password");
        JsonObject d = new JsonObject();
        Member m = mail.isEmpty() ? null : st.memberByMail(mail);
        if (mail.isEmpty() || password.isEmpty()) {
            d.addProperty("login_error_flag", "1");
            d.addProperty("member_no", "");
            d.addProperty("error_message", "メールアドレスとパスワードを入力してください");
        } else if (m == null || !m.password.equals(password)) {
            d.addProperty("login_error_flag", "1");
            d.addProperty("member_no", "");
            d.addProperty("error_message", "メールアドレスまたはパスワードが正しくありません");
        } else {
            d.addProperty("login_error_flag", "0");
            d.addProperty("member_no", String.valueOf(m.no));
            d.addProperty("app_member_id", String.valueOf(m.no));
            d.addProperty("error_message", "");
        }
        return d;
    }

    private JsonElement logout(Req r) {
        return one("success_flag", "1");
    }

    private JsonElement topAll(Req r) {
        Viewer v = viewer(r);
        Member m = me(r);
        JsonObject d = new JsonObject();
        JsonObject appInfo = st.appInfo.deepCopy();
        Set<Integer> adShops = new LinkedHashSet<>();
        for (JsonObject ad : st.ads) {
            if (i(ad, "closed") == 0) adShops.add(i(ad, "shop_id"));
        }
        appInfo.addProperty("ad_shop_num", adShops.size());
        d.add("app_info", appInfo);

        JsonArray topImages = new JsonArray();
        for (JsonObject o : st.topImages) {
            JsonObject t = new JsonObject();
            t.addProperty("image", st.url(s(o, "image")));
            t.addProperty("description", s(o, "description"));
            t.addProperty("url", s(o, "url"));
            t.addProperty("is_url_open", i(o, "is_url_open"));
            topImages.add(t);
        }
        d.add("top_image", topImages);
        d.add("recommend_item", recommend(st.recommendItems));
        d.add("recommend_menu", recommend(st.recommendMenus));

        List<JsonObject> news = sortedNews();
        JsonArray newsArr = new JsonArray();
        int topNews = i(st.top, "top_news_count");
        for (int k = 0; k < news.size() && k < topNews; k++) newsArr.add(newsItem(news.get(k), v));
        d.add("news", newsArr);

        for (String key : new String[]{"blog_url", "side_menu_web_url", "side_menu_facebook_url", "side_menu_instagram_url",
                "side_menu_twitter_url", "web_link1", "new_member_rejected_flag", "new_member_rejected_android_version",
                "online_shop_type", "online_shop_url", "epark_reraku_app_flag", "login_page_message"}) {
            d.addProperty(key, s(st.top, key));
        }
        d.addProperty("new_member_banner_image", st.url(s(st.top, "new_member_banner_image")));
        d.addProperty("user_name", m == null ? "" : m.nickName);
        d.addProperty("image", m == null ? "" : st.url(m.image));

        // ads of the caller's prefecture (all when none is set), newest first
        JsonArray adArr = new JsonArray();
        int topAds = i(st.top, "top_ad_count");
        for (JsonObject ad : sortedOpenAds()) {
            if (adArr.size() >= topAds) break;
            JsonObject shop = st.shop(i(ad, "shop_id"));
            if (v.prefecture != 0 && (shop == null || st.shopPrefecture(shop) != v.prefecture)) continue;
            adArr.add(adItem(ad, v));
        }
        d.add("ad", adArr);
        d.add("prefecture_list", prefectureList());
        d.addProperty("my_prefecture", v.prefecture);
        d.addProperty("my_prefecture_name", st.prefectureName(v.prefecture));
        return d;
    }

    private JsonArray recommend(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            JsonObject c = o.deepCopy();
            c.addProperty("image", st.url(s(o, "image")));
            a.add(c);
        }
        return a;
    }

    private List<JsonObject> sortedNews() {
        List<JsonObject> news = new ArrayList<>(st.news);
        Collections.sort(news, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int c = s(y, "sent_at").compareTo(s(x, "sent_at"));
                return c != 0 ? c : i(y, "id") - i(x, "id");
            }
        });
        return news;
    }

    private JsonObject newsItem(JsonObject n, Viewer v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(n, "id"));
        o.addProperty("title", s(n, "title"));
        o.addProperty("content", s(n, "content"));
        o.addProperty("image", st.url(s(n, "image")));
        o.addProperty("sent_at", s(n, "sent_at"));
        o.addProperty("is_new", i(n, "is_new"));
        o.addProperty("is_read", v.readNews.contains(i(n, "id")) ? 1 : 0);
        return o;
    }

    private JsonElement newsList(Req r) {
        Viewer v = viewer(r);
        int page = Math.max(1, r.integer("page"));
        List<JsonObject> news = sortedNews();
        JsonArray a = new JsonArray();
        for (int k = (page - 1) * NEWS_PAGE; k < news.size() && k < page * NEWS_PAGE; k++) a.add(newsItem(news.get(k), v));
        return a;
    }

    private JsonElement newsDetail(Req r) throws ApiError {
        int id = r.integer("id");
        if (id == 0) id = r.integer("message_id");
        JsonObject n = ApiState.byId(st.news, id);
        if (n == null) throw new ApiError("404", "お知らせが見つかりません");
        viewer(r).readNews.add(id);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("title", s(n, "title"));
        d.addProperty("content", s(n, "content"));
        d.addProperty("url", s(n, "url"));
        d.addProperty("url_open_type", i(n, "url_open_type"));
        d.addProperty("image", st.url(s(n, "image")));
        d.addProperty("sent_at", s(n, "sent_at"));
        return d;
    }

    private JsonElement notificationCount(Req r) {
        Viewer v = viewer(r);
        Member m = me(r);
        int newsUnread = 0;
        for (JsonObject n : st.news) {
            if (!v.readNews.contains(i(n, "id"))) newsUnread++;
        }
        int adUnread = 0;
        for (JsonObject ad : st.ads) {
            if (i(ad, "closed") == 0 && !v.readAds.contains(i(ad, "id"))) adUnread++;
        }
        int talkUnread = 0;
        if (m != null) {
            for (Room room : st.rooms.values()) {
                if (room.has(m.no)) talkUnread += st.unreadCount(room, m.no);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("unread_count", newsUnread + talkUnread);
        d.addProperty("news_unread_count", newsUnread);
        d.addProperty("ad_unread_count", adUnread);
        d.addProperty("talk_unread_count", talkUnread);
        return d;
    }

    // ------------------------------------------------------------------ member

    private JsonArray prefectureList() {
        JsonArray a = new JsonArray();
        for (JsonObject p : st.prefectures) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i(p, "id"));
            o.addProperty("name", s(p, "name"));
            a.add(o);
        }
        return a;
    }

    private void addMemberFormLists(JsonObject d) {
        JsonArray shops = new JsonArray();
        for (JsonObject s0 : st.shops) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i(s0, "id"));
            o.addProperty("shop_name", s(s0, "shop_name"));
            shops.add(o);
        }
        d.add("shop_list", shops);
        JsonArray genders = new JsonArray();
        genders.add(kv("1", "男性"));
        genders.add(kv("2", "女性"));
        d.add("gender_list", genders);
        JsonArray gens = new JsonArray();
        gens.add(kv("0", "10歳未満"));
        for (int k = 1; k <= 9; k++) gens.add(kv(String.valueOf(k), (k * 10) + "代"));
        gens.add(kv("10", "100歳以上"));
        d.add("generation_list", gens);
        // the registration form of this app shows only mail, password, nickname and prefecture
        for (String f : new String[]{"display", "shop_display", "share_code_display", "name_display", "name_required",
                "furigana_display", "furigana_required", "zipcode_display", "zipcode_required", "address_display",
                "address_required", "tel_display", "tel_required", "birthday_display", "birthday_required",
                "gender_display", "gender_required", "generation_display", "generation_required", "job_display",
                "job_required"}) {
            d.addProperty(f + "_flag", "0");
        }
    }

    private static JsonObject kv(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    private JsonElement displayCreateMember(Req r) {
        JsonObject d = new JsonObject();
        addMemberFormLists(d);
        return d;
    }

    private JsonElement createMember(Req r) {
        String mail = r.str("mail").trim();
        String password = r.str("password");
        String confirm = r.str("password_confirm");
        String nick = r.str("nick_name").trim();
        int prefecture = r.integer("prefecture");

        JsonObject d = new JsonObject();
        String[] fields = {"mail", "password", "nick_name", "shop", "coupon_code", "name1", "name2", "furigana1",
                "furigana2", "zipcode", "address", "tel", "birthday", "generation", "gender", "job"};
        for (String f : fields) {
            d.addProperty("error_" + f + "_flag", "0");
            d.addProperty("error_" + f, "");
        }
        for (String f : new String[]{"mail", "password", "password_confirm", "nick_name", "shop", "name1", "name2",
                "furigana1", "furigana2", "zipcode", "address", "tel", "birthday", "generation", "gender", "job"}) {
            d.addProperty(f + "_value", f.startsWith("password") ? "" : r.str(f));
        }
        boolean error = false;
        if (mail.isEmpty()) {
            error = fieldError(d, "mail", "メールアドレスを入力してください");
        } else if (!MAIL.matcher(mail).matches()) {
            error = fieldError(d, "mail", "メールアドレスの形式が正しくありません");
        } else if (st.memberByMail(mail) != null) {
            error = fieldError(d, "mail", "このメールアドレスは既に登録されています");
        }
        if (password.isEmpty()) {
            error = fieldError(d, "password", "パスワードを入力してください");
        } else if (!PASSWORD.matcher(password).matches()) {
            error = fieldError(d, "password", "パスワードは半角英数字6〜20文字で入力してください");
        } else if (!password.equals(confirm)) {
            error = fieldError(d, "password", "パスワードと確認用パスワードが一致しません");
        }
        if (nick.isEmpty()) {
            error = fieldError(d, "nick_name", "ニックネームを入力してください");
        } else if (nick.length() > NICK_MAX) {
            error = fieldError(d, "nick_name", "ニックネームは" + NICK_MAX + "文字以内で入力してください");
        }
        if (prefecture != 0 && ApiState.byId(st.prefectures, prefecture) == null) prefecture = 0;
        addMemberFormLists(d);
        if (error) {
            d.addProperty("error_flag", "1");
            d.addProperty("app_member_id", "");
            return d;
        }
        Member m = new Member();
        m.no = st.nextMemberNo++;
        m.code = String.valueOf(10000000 + m.no);
        m.mail = mail;
        m.password = password;
        m.nickName = nick;
        m.prefecture = prefecture != 0 ? prefecture : st.device(r.str("device_id")).prefecture;
        st.members.put(m.no, m);
        d.addProperty("error_flag", "0");
        d.addProperty("app_member_id", String.valueOf(m.no));
        d.addProperty("member_no", String.valueOf(m.no));
        return d;
    }

    private static boolean fieldError(JsonObject d, String field, String message) {
        d.addProperty("error_" + field + "_flag", "1");
        d.addProperty("error_" + field, message);
        return true;
    }

    private JsonElement sendPassword(Req r) {
        String mail = r.str("mail").trim();
        JsonObject d = new JsonObject();
        if (mail.isEmpty()) {
            d.addProperty("error_flag", 1);
            d.addProperty("error_message", "メールアドレスを入力してください");
        } else if (st.memberByMail(mail) == null) {
            d.addProperty("error_flag", 1);
            d.addProperty("error_message", "登録されていないメールアドレスです");
        } else {
            // No mail leaves this stand-in; the member keeps the current password.
            System.err.println("[stub-api] send_password: a reissue mail would go to " + mail);
            d.addProperty("error_flag", 0);
            d.addProperty("error_message", "");
        }
        return d;
    }

    private JsonElement checkPassword(Req r) throws ApiError {
        Member m = need(r);
        return one("is_success", m.password.equals(r.str("password")) ? 1 : 0);
    }

    // ------------------------------------------------------------------ mypage

    private JsonElement getPrefecture(Req r) {
        Viewer v = viewer(r);
        JsonObject d = new JsonObject();
        d.add("prefecture_list", prefectureList());
        d.addProperty("prefecture", v.prefecture);
        d.addProperty("prefecture_name", st.prefectureName(v.prefecture));
        return d;
    }

    private JsonElement setPrefecture(Req r) {
        Viewer v = viewer(r);
        int p = r.integer("prefecture");
        JsonObject d = new JsonObject();
        if (p != 0 && ApiState.byId(st.prefectures, p) == null) {
            d.addProperty("success_flag", 0);
            d.addProperty("error_message", "都道府県が正しくありません");
        } else {
            v.prefecture = p;
            d.addProperty("success_flag", 1);
            d.addProperty("error_message", "");
        }
        d.addProperty("prefecture", v.prefecture);
        return d;
    }

    private JsonElement getMyInfo(Req r) throws ApiError {
        Member m = need(r);
        JsonObject d = new JsonObject();
        d.addProperty("member_no", String.valueOf(m.no));
        d.addProperty("member_code", m.code);
        d.addProperty("nick_name", m.nickName);
        d.addProperty("gender", m.gender);
        d.addProperty("age", m.age);
        d.addProperty("comment", m.comment);
        d.addProperty("image", st.url(m.image));
        d.addProperty("bookmark_active_flag", "1");
        d.addProperty("qr_code_image", st.url(st.images().qrFor(m.code)));
        d.addProperty("prefecture", m.prefecture);
        return d;
    }

    private JsonElement setMyInfo(Req r) throws ApiError {
        Member m = need(r);
        String nick = r.str("nick_name").trim();
        String age = r.str("age").trim();
        int gender = r.integer("gender");
        JsonObject d = new JsonObject();
        d.addProperty("error_nick_name_flag", "0");
        d.addProperty("error_nick_name", "");
        d.addProperty("error_age_flag", "0");
        d.addProperty("error_age", "");
        boolean error = false;
        if (nick.length() > NICK_MAX) {
            error = fieldError(d, "nick_name", "ニックネームは" + NICK_MAX + "文字以内で入力してください");
        }
        if (!age.isEmpty() && (!age.matches("[0-9]{1,3}") || Integer.parseInt(age) > 150)) {
            error = fieldError(d, "age", "年齢は数字で入力してください");
        }
        if (error) {
            d.addProperty("error_flag", "1");
            return d;
        }
        if (!nick.isEmpty()) m.nickName = nick;
        m.gender = gender == 1 || gender == 2 ? gender : 0;
        m.age = age;
        m.comment = r.str("comment");
        if (m.gender == 0 || m.age.isEmpty()) m.enableSearch = 0;
        d.addProperty("error_flag", "0");
        return d;
    }

    private JsonElement setMyImage(Req r) throws ApiError {
        Member m = need(r);
        String name = st.images().addUpload(r.str("image"));
        if (name == null) throw new ApiError("400", "画像を読み込めませんでした");
        m.image = name;
        JsonObject d = new JsonObject();
        d.addProperty("success", 1);
        d.addProperty("image", st.url(name));
        return d;
    }

    private JsonElement deleteMyImage(Req r) throws ApiError {
        Member m = need(r);
        m.image = "";
        return one("success", 1);
    }

    private JsonElement getMail(Req r) throws ApiError {
        return one("mail", need(r).mail);
    }

    private JsonElement setMail(Req r) throws ApiError {
        Member m = need(r);
        String mail = r.str("new_mail").trim();
        String confirm = r.str("new_mail_confirm").trim();
        JsonObject d = new JsonObject();
        String e1 = "";
        String e2 = "";
        if (mail.isEmpty()) {
            e1 = "新しいメールアドレスを入力してください";
        } else if (!MAIL.matcher(mail).matches()) {
            e1 = "メールアドレスの形式が正しくありません";
        } else if (st.memberByMail(mail) != null && st.memberByMail(mail) != m) {
            e1 = "このメールアドレスは既に登録されています";
        }
        if (confirm.isEmpty()) {
            e2 = "確認用メールアドレスを入力してください";
        } else if (!confirm.equals(mail)) {
            e2 = "確認用メールアドレスが一致しません";
        }
        boolean error = !e1.isEmpty() || !e2.isEmpty();
        d.addProperty("error_flag", error ? 1 : 0);
        d.addProperty("error_new_mail", e1);
        d.addProperty("error_new_mail_confirm", e2);
        if (!error) m.mail = mail;
        return d;
    }

    private JsonElement setPassword(Req r) throws ApiError {
        Member m = need(r);
        String cur = r.str("password");
        String np = r.str("new_password");
        String nc = r.str("new_password_confirm");
        String e1 = "";
        String e2 = "";
        String e3 = "";
        if (cur.isEmpty()) {
            e1 = "現在のパスワードを入力してください";
        } else if (!cur.equals(m.password)) {
            e1 = "現在のパスワードが正しくありません";
        }
        if (np.isEmpty()) {
            e2 = "新しいパスワードを入力してください";
        } else if (!PASSWORD.matcher(np).matches()) {
            e2 = "パスワードは半角英数字6〜20文字で入力してください";
        }
        if (nc.isEmpty()) {
            e3 = "確認用パスワードを入力してください";
        } else if (!nc.equals(np)) {
            e3 = "確認用パスワードが一致しません";
        }
        boolean error = !e1.isEmpty() || !e2.isEmpty() || !e3.isEmpty();
        if (!error) m.password = np;
        JsonObject d = new JsonObject();
        d.addProperty("error_flag", error ? 1 : 0);
        d.addProperty("error_password", e1);
        d.addProperty("error_new_password", e2);
        d.addProperty("error_new_password_confirm", e3);
        return d;
    }

    // ------------------------------------------------------------------ settings

    private JsonElement getSetting(Req r) {
        Viewer v = viewer(r);
        JsonObject d = new JsonObject();
        d.addProperty("push_send_talk", v.pushTalk);
        d.addProperty("push_send_ad", v.pushAd);
        d.addProperty("privacy_policy_display_flag", "1");
        return d;
    }

    private JsonElement setSetting(Req r) {
        Viewer v = viewer(r);
        v.pushTalk = r.flag("push_send_talk") ? 1 : 0;
        v.pushAd = r.flag("push_send_ad") ? 1 : 0;
        JsonObject d = new JsonObject();
        d.addProperty("success_flag", 1);
        d.addProperty("push_send_talk", v.pushTalk);
        d.addProperty("push_send_ad", v.pushAd);
        return d;
    }

    // ------------------------------------------------------------------ shops

    private int shopCount(String key, int id) {
        int n = 0;
        for (JsonObject s0 : st.shops) {
            if (i(s0, key) == id) n++;
        }
        return n;
    }

    private JsonElement shopAreas(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject ar : st.areas) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i(ar, "id"));
            o.addProperty("name", s(ar, "name"));
            o.addProperty("prefecture_id", i(ar, "prefecture"));
            o.addProperty("prefecture_name", st.prefectureName(i(ar, "prefecture")));
            o.addProperty("shop_num", shopCount("area_id", i(ar, "id")));
            a.add(o);
        }
        return a;
    }

    private JsonElement shopIndustries(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject in : st.industries) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i(in, "id"));
            o.addProperty("name", s(in, "name"));
            o.addProperty("image", st.url(s(in, "image")));
            o.addProperty("shop_num", shopCount("industries_id", i(in, "id")));
            a.add(o);
        }
        return a;
    }

    private int unreadAds(int shopId, Viewer v) {
        int n = 0;
        for (JsonObject ad : st.ads) {
            if (i(ad, "shop_id") == shopId && i(ad, "closed") == 0 && !v.readAds.contains(i(ad, "id"))) n++;
        }
        return n;
    }

    private JsonObject shopItem(JsonObject shop, Viewer v) {
        JsonObject o = new JsonObject();
        int id = i(shop, "id");
        o.addProperty("id", id);
        o.addProperty("shop_name", s(shop, "shop_name"));
        o.addProperty("image", st.url(s(shop, "image")));
        o.addProperty("badge", unreadAds(id, v));
        JsonObject area = st.area(i(shop, "area_id"));
        o.addProperty("shop_area_id", i(shop, "area_id"));
        o.addProperty("shop_area_name", area == null ? "" : s(area, "name"));
        JsonObject ind = ApiState.byId(st.industries, i(shop, "industries_id"));
        o.addProperty("shop_industries_id", i(shop, "industries_id"));
        o.addProperty("industries_name", ind == null ? "" : s(ind, "name"));
        o.addProperty("address1", s(shop, "address1"));
        return o;
    }

    /** services/shop/shop_list_inarea: the shops of one industry (0 = all), ordered by area. */
    private JsonElement shopListInArea(Req r) {
        Viewer v = viewer(r);
        int industry = r.integer("shop_industries_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : st.shops) {
            if (industry == 0 || i(shop, "industries_id") == industry) list.add(shop);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int c = i(x, "area_id") - i(y, "area_id");
                return c != 0 ? c : i(x, "id") - i(y, "id");
            }
        });
        JsonArray a = new JsonArray();
        for (JsonObject shop : list) a.add(shopItem(shop, v));
        return a;
    }

    private JsonElement shopList(Req r) throws ApiError {
        Viewer v = viewer(r);
        boolean stampFlag = r.flag("stamp_flag");
        boolean bookmarkFlag = r.flag("bookmark_flag");
        Member m = (stampFlag || bookmarkFlag) ? need(r) : me(r);
        int area = r.integer("shop_area_id");
        int industry = r.integer("shop_industries_id");
        String word = r.str("free_word").trim();
        List<JsonObject> list = new ArrayList<>();
        if (bookmarkFlag) {
            // favourites in the order they were added, newest first
            List<Integer> ids = new ArrayList<>(m.likes);
            Collections.reverse(ids);
            for (int id : ids) {
                JsonObject shop = st.shop(id);
                if (shop != null) list.add(shop);
            }
        } else {
            list.addAll(st.shops);
        }
        JsonArray a = new JsonArray();
        for (JsonObject shop : list) {
            int id = i(shop, "id");
            if (area != 0 && i(shop, "area_id") != area) continue;
            if (industry != 0 && i(shop, "industries_id") != industry) continue;
            if (!word.isEmpty() && !s(shop, "shop_name").contains(word) && !s(shop, "shop_detail").contains(word)) continue;
            if (stampFlag && !holdsStamps(m, id)) continue;
            a.add(shopItem(shop, v));
        }
        return page(a, r.integer("limit"), r.integer("page"));
    }

    private boolean holdsStamps(Member m, int shopId) {
        Stamp stp = st.stamps.get(m.no + ":" + shopId);
        if (stp != null && stp.count > 0) return true;
        for (JsonObject c : st.coupons) {
            if (i(c, "owner") == m.no && i(c, "shop_id") == shopId) return true;
        }
        return false;
    }

    private JsonElement shopDetail(Req r) throws ApiError {
        Viewer v = viewer(r);
        Member m = me(r);
        JsonObject shop = st.shop(r.integer("shop_id"));
        if (shop == null) throw new ApiError("404", "店舗が見つかりません");
        JsonObject info = new JsonObject();
        int id = i(shop, "id");
        info.addProperty("id", id);
        for (String k : new String[]{"shop_name", "shop_name_furi", "postcode1", "postcode2", "address1", "address2",
                "latitude", "longitude", "tel", "url", "shop_detail", "share_text", "share_text_twitter", "business_hour"}) {
            info.addProperty(k, s(shop, k));
        }
        info.addProperty("image", st.url(s(shop, "image")));
        info.addProperty("shop_talk_member_id", i(shop, "talk_member_no"));
        info.addProperty("shop_liked", m != null && m.likes.contains(id) ? 1 : 0);
        JsonObject d = new JsonObject();
        d.add("shop_info", info);
        JsonArray ads = new JsonArray();
        for (JsonObject ad : sortedOpenAds()) {
            if (i(ad, "shop_id") == id) ads.add(adItem(ad, v));
        }
        d.add("ad_list", ads);
        return d;
    }

    /** Toggles the caller's favourite; answers the new state. */
    private JsonElement setLiked(Req r) throws ApiError {
        Member m = need(r);
        int id = r.integer("shop_id");
        if (st.shop(id) == null) throw new ApiError("404", "店舗が見つかりません");
        boolean liked;
        if (m.likes.contains(id)) {
            m.likes.remove(id);
            liked = false;
        } else {
            m.likes.add(id);
            liked = true;
        }
        JsonObject d = new JsonObject();
        d.addProperty("error_flag", 0);
        d.addProperty("shop_id", id);
        d.addProperty("liked", liked ? 1 : 0);
        return d;
    }

    // ------------------------------------------------------------------ ads and coupons

    private List<JsonObject> sortedOpenAds() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ad : st.ads) {
            if (i(ad, "closed") == 0) list.add(ad);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int c = s(y, "disp_date").compareTo(s(x, "disp_date"));
                return c != 0 ? c : i(y, "id") - i(x, "id");
            }
        });
        return list;
    }

    private JsonObject adItem(JsonObject ad, Viewer v) {
        JsonObject o = new JsonObject();
        int id = i(ad, "id");
        o.addProperty("id", id);
        o.addProperty("title", s(ad, "title"));
        boolean locked = !s(ad, "password").isEmpty() && !v.unlockedAds.contains(id);
        o.addProperty("content", locked ? "" : s(ad, "content"));
        JsonArray imgs = ad.getAsJsonArray("images");
        o.addProperty("image", imgs.size() > 0 ? st.url(imgs.get(0).getAsString()) : "");
        o.addProperty("sent_at", s(ad, "disp_date"));
        o.addProperty("is_new", i(ad, "is_new"));
        o.addProperty("is_read", v.readAds.contains(id) ? 1 : 0);
        o.addProperty("shop_id", i(ad, "shop_id"));
        JsonObject shop = st.shop(i(ad, "shop_id"));
        o.addProperty("shop_name", shop == null ? "" : s(shop, "shop_name"));
        return o;
    }

    private JsonElement adList(Req r) {
        Viewer v = viewer(r);
        String word = r.str("free_word").trim();
        boolean reward = r.flag("reward_flag");
        boolean free = r.flag("free_service_flag");
        JsonArray a = new JsonArray();
        for (JsonObject ad : sortedOpenAds()) {
            if (reward && i(ad, "reward_flag") == 0) continue;
            if (free && i(ad, "free_service_flag") == 0) continue;
            if (!word.isEmpty()) {
                JsonObject shop = st.shop(i(ad, "shop_id"));
                String hay = s(ad, "title") + "\n" + s(ad, "content") + "\n" + (shop == null ? "" : s(shop, "shop_name"));
                if (!hay.contains(word)) continue;
            }
            a.add(adItem(ad, v));
        }
        return page(a, r.integer("limit"), r.integer("page"));
    }

    private JsonElement adDetail(Req r) throws ApiError {
        Viewer v = viewer(r);
        Member m = me(r);
        int adId = r.integer("ad_id");
        int shopId = r.integer("shop_id");
        JsonObject ad = null;
        if (adId != 0) {
            ad = ApiState.byId(st.ads, adId);
            if (ad != null && (i(ad, "closed") != 0 || (shopId != 0 && i(ad, "shop_id") != shopId))) ad = null;
        } else if (shopId != 0) {
            for (JsonObject o : sortedOpenAds()) {
                if (i(o, "shop_id") == shopId) {
                    ad = o;
                    break;
                }
            }
        }
        if (ad == null) {
            // GetAdDetailTask parses ad_list and coupon for the ignored 205 too, so they come (empty) with it.
            JsonObject closed = new JsonObject();
            closed.add("ad_list", new JsonArray());
            closed.add("coupon", new JsonArray());
            throw new ApiError("205", "この広告は現在掲載されていません", closed);
        }
        int id = i(ad, "id");
        JsonObject shop = st.shop(i(ad, "shop_id"));
        String password = s(ad, "password");
        String given = r.str("password");
        if (!password.isEmpty() && password.equals(given)) v.unlockedAds.add(id);
        boolean locked = !password.isEmpty() && !v.unlockedAds.contains(id);

        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("title", s(ad, "title"));
        JsonArray imgs = ad.getAsJsonArray("images");
        String[] keys = {"image", "image2", "image3", "image4"};
        for (int k = 0; k < keys.length; k++) {
            d.addProperty(keys[k], !locked && k < imgs.size() ? st.url(imgs.get(k).getAsString()) : "");
        }
        d.addProperty("content", locked ? "" : s(ad, "content"));
        d.addProperty("shop_id", i(ad, "shop_id"));
        d.addProperty("shop_name", shop == null ? "" : s(shop, "shop_name"));
        d.addProperty("tel", shop == null ? "" : s(shop, "tel"));
        d.addProperty("shop_talk_member_id", shop == null ? 0 : i(shop, "talk_member_no"));
        d.addProperty("share_text", shop == null ? s(ad, "title") : s(shop, "share_text") + "　" + s(ad, "title"));
        d.addProperty("share_text_twitter", shop == null ? s(ad, "title") : s(shop, "share_text_twitter") + "　" + s(ad, "title"));
        d.addProperty("shop_liked", m != null && m.likes.contains(i(ad, "shop_id")) ? 1 : 0);
        d.addProperty("disp_date", s(ad, "disp_date"));
        d.addProperty("has_password", locked ? 1 : 0);
        d.addProperty("is_password_error", !password.isEmpty() && !given.isEmpty() && !password.equals(given) ? 1 : 0);
        JsonArray others = new JsonArray();
        for (JsonObject o : sortedOpenAds()) {
            if (i(o, "shop_id") == i(ad, "shop_id") && i(o, "id") != id) others.add(adItem(o, v));
        }
        d.add("ad_list", others);
        JsonArray coupons = new JsonArray();
        if (!locked) {
            for (JsonObject c : st.coupons) {
                if (i(c, "ad_id") == id && i(c, "owner") == 0) {
                    JsonObject item = couponItem(c, m);
                    if (item != null) coupons.add(item);
                }
            }
        }
        d.add("coupon", coupons);
        return d;
    }

    private JsonElement adReadOn(Req r) throws ApiError {
        int id = r.integer("ad_id");
        if (ApiState.byId(st.ads, id) == null) throw new ApiError("404", "広告が見つかりません");
        viewer(r).readAds.add(id);
        return one("success_flag", 1);
    }

    /**
     * A coupon as the app's Coupon model reads it, or null when the caller has used it up (a daily limit reached, or
     * an earned stamp coupon already used). remaining_num counts today's uses left; 0 means no limit.
     */
    private JsonObject couponItem(JsonObject c, Member m) {
        int limit = i(c, "limit_num");
        int owner = i(c, "owner");
        int remaining = 0;
        if (owner != 0) {
            if (m == null || m.no != owner || st.couponUse(owner, i(c, "id")).total > 0) return null;
            remaining = 1;
        } else if (limit > 0) {
            int used = m == null ? 0 : st.couponUse(m.no, i(c, "id")).today;
            remaining = limit - used;
            if (remaining <= 0) return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", i(c, "id"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("is_due_date", i(c, "is_due_date"));
        o.addProperty("due_date", s(c, "due_date"));
        o.addProperty("limit_num", limit);
        o.addProperty("remaining_num", remaining);
        o.addProperty("discount_detail", s(c, "discount_detail"));
        o.addProperty("coupon_image", st.url(s(c, "image")));
        o.addProperty("is_new", i(c, "is_new"));
        o.addProperty("coupon_no", s(c, "coupon_no"));
        o.addProperty("details", s(c, "details"));
        o.addProperty("coupon_code_use_flag", i(c, "coupon_code_use_flag"));
        JsonObject shop = st.shop(i(c, "shop_id"));
        o.addProperty("shop_display_flag", "");
        o.addProperty("default_shop_id", i(c, "shop_id"));
        o.addProperty("default_shop_name", shop == null ? "" : s(shop, "shop_name"));
        o.addProperty("shop_categorize_flag", "NORMAL");
        o.addProperty("is_stamp_coupon", owner != 0 ? 1 : 0);
        return o;
    }

    private JsonElement couponList(Req r) {
        Member m = me(r);
        int shopId = r.integer("shop_id");
        JsonArray a = new JsonArray();
        for (JsonObject c : st.coupons) {
            if (shopId != 0 && i(c, "shop_id") != shopId) continue;
            JsonObject item = couponItem(c, m);
            if (item != null) a.add(item);
        }
        return a;
    }

    private JsonElement useCoupon(Req r) throws ApiError {
        Member m = need(r);
        JsonObject c = ApiState.byId(st.coupons, r.integer("coupon_id"));
        int shopId = r.integer("shop_id");
        if (c == null || (shopId != 0 && i(c, "shop_id") != shopId) || (i(c, "owner") != 0 && i(c, "owner") != m.no)) {
            throw new ApiError("404", "クーポンが見つかりません");
        }
        if (i(c, "coupon_code_use_flag") == 1 && !s(c, "coupon_code").equals(r.str("coupon_code").trim())) {
            throw new ApiError("301", "認証番号が間違っています");
        }
        if (couponItem(c, m) == null) throw new ApiError("304", "このクーポンは使用済みです");
        ApiState.CouponUse u = st.couponUse(m.no, i(c, "id"));
        u.today++;
        u.total++;
        JsonObject d = new JsonObject();
        d.addProperty("success_flag", 1);
        JsonObject after = couponItem(c, m);
        d.addProperty("remaining_num", after == null ? 0 : i(after, "remaining_num"));
        d.addProperty("is_used", after == null ? 1 : 0);
        return d;
    }

    // ------------------------------------------------------------------ stamps

    private JsonElement stampDetail(Req r) {
        Member m = me(r);
        int shopId = r.integer("shop_id");
        JsonObject card = st.stampCard(shopId);
        JsonObject d = new JsonObject();
        if (card == null) {
            d.addProperty("status", 0);
            d.addProperty("is_limit_stamp", "0");
            d.addProperty("is_beacon_stamp", 0);
            for (String k : new String[]{"free_comment_1", "free_comment_2", "stamp_condition", "due_date", "inei_image"}) {
                d.addProperty(k, "");
            }
            d.addProperty("is_due_date", 0);
            d.addProperty("stamp_count", 0);
            d.addProperty("stamp_frame", 0);
            d.add("stamp_list", new JsonArray());
            d.add("stamp_coupon", new JsonArray());
            d.add("stamp_devices", new JsonArray());
            return d;
        }
        int frame = i(card, "stamp_frame");
        int count = m == null ? 0 : st.stamp(m.no, shopId).count;
        d.addProperty("status", 1);
        d.addProperty("shop_id", shopId);
        d.addProperty("is_limit_stamp", s(card, "is_limit_stamp"));
        d.addProperty("is_beacon_stamp", i(card, "is_beacon_stamp"));
        d.addProperty("free_comment_1", s(card, "free_comment_1"));
        d.addProperty("free_comment_2", s(card, "free_comment_2"));
        d.addProperty("stamp_condition", s(card, "stamp_condition"));
        d.addProperty("is_due_date", i(card, "is_due_date"));
        d.addProperty("due_date", s(card, "due_date"));
        d.addProperty("inei_image", st.url(s(card, "inei_image")));
        d.addProperty("stamp_count", count);
        d.addProperty("stamp_frame", frame);
        JsonArray cells = new JsonArray();
        for (int k = 0; k < frame; k++) {
            JsonObject cell = new JsonObject();
            cell.addProperty("no", k + 1);
            cell.addProperty("is_stamped", k < count ? 1 : 0);
            cell.addProperty("is_coupon", k == frame - 1 ? 1 : 0);
            cells.add(cell);
        }
        d.add("stamp_list", cells);
        JsonArray earned = new JsonArray();
        if (m != null) {
            for (JsonObject c : st.coupons) {
                if (i(c, "owner") != m.no || i(c, "shop_id") != shopId) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", i(c, "id"));
                o.addProperty("name", s(c, "name"));
                o.addProperty("discount_detail", s(c, "discount_detail"));
                o.addProperty("details", s(c, "details"));
                o.addProperty("image", st.url(s(c, "image")));
                o.addProperty("get_date", s(c, "get_date"));
                o.addProperty("is_due_date", i(c, "is_due_date"));
                o.addProperty("due_date", s(c, "due_date"));
                o.addProperty("is_used", st.couponUse(m.no, i(c, "id")).total > 0 ? 1 : 0);
                earned.add(o);
            }
        }
        d.add("stamp_coupon", earned);
        JsonArray devices = new JsonArray();
        for (JsonObject dev : ApiState.list(card, "devices")) devices.add(dev.deepCopy());
        d.add("stamp_devices", devices);
        return d;
    }

    private JsonElement setStamp(Req r) throws ApiError {
        Member m = need(r);
        int shopId = r.integer("shop_id");
        JsonObject card = st.stampCard(shopId);
        if (card == null) throw new ApiError("404", "この店舗にはスタンプカードがありません");
        int amount = Math.max(1, r.integer("amount"));
        boolean ok;
        if (r.has("stamp_code")) {
            ok = s(card, "stamp_code").equals(r.str("stamp_code").trim());
        } else {
            ok = false;
            for (JsonObject dev : ApiState.list(card, "devices")) {
                if (s(dev, "uuid").equalsIgnoreCase(r.str("uuid").trim()) && s(dev, "major").equals(r.str("major").trim())
                        && s(dev, "minor").equals(r.str("minor").trim())) {
                    ok = true;
                }
            }
        }
        if (!ok) throw new ApiError("302", "認証番号が間違っています");
        Stamp stp = st.stamp(m.no, shopId);
        String today = ApiState.today();
        if ("1".equals(s(card, "is_limit_stamp")) && today.equals(stp.lastDate)) {
            throw new ApiError("303", "スタンプは1日1回までです");
        }
        int frame = Math.max(1, i(card, "stamp_frame"));
        stp.count += amount;
        stp.lastDate = today;
        int earned = 0;
        while (stp.count >= frame) {
            stp.count -= frame;
            earned++;
            JsonObject tpl = card.getAsJsonObject("coupon");
            JsonObject c = new JsonObject();
            c.addProperty("id", st.nextCouponId++);
            c.addProperty("owner", m.no);
            c.addProperty("shop_id", shopId);
            c.addProperty("ad_id", 0);
            c.addProperty("name", s(tpl, "name"));
            c.addProperty("discount_detail", s(tpl, "discount_detail"));
            c.addProperty("details", s(tpl, "details"));
            c.addProperty("image", s(tpl, "image"));
            c.addProperty("is_new", 1);
            c.addProperty("coupon_no", "S-" + c.get("id").getAsInt());
            c.addProperty("limit_num", 1);
            c.addProperty("is_due_date", 0);
            c.addProperty("due_date", "");
            c.addProperty("coupon_code_use_flag", 0);
            c.addProperty("coupon_code", "");
            c.addProperty("get_date", ApiState.now());
            st.coupons.add(c);
        }
        JsonObject d = new JsonObject();
        d.addProperty("coupon_count", earned);
        d.addProperty("stamp_count", stp.count);
        return d;
    }

    // ------------------------------------------------------------------ bbs

    private JsonElement bbsList(Req r) {
        Member m = me(r);
        List<Post> list = new ArrayList<>(st.bbs);
        Collections.sort(list, new Comparator<Post>() {
            @Override
            public int compare(Post x, Post y) {
                int c = y.date.compareTo(x.date);
                return c != 0 ? c : y.id - x.id;
            }
        });
        JsonArray a = new JsonArray();
        for (Post p : list) {
            if (m != null && m.blocked.contains(p.member)) continue;
            Member author = st.member(p.member);
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("date", p.date);
            o.addProperty("title", p.title);
            o.addProperty("text", p.text);
            o.addProperty("image", st.url(p.image));
            o.addProperty("thumbnail_image", st.url(p.image));
            o.addProperty("app_member_id", p.member);
            o.addProperty("delete_display_flag", m != null && m.no == p.member ? 1 : 0);
            o.addProperty("nick_name", author == null ? "" : author.nickName);
            o.addProperty("profile_image", author == null ? "" : st.url(author.image));
            a.add(o);
        }
        return page(a, r.integer("limit"), r.integer("page"));
    }

    /** Checks title/text and the picture flag; fills the 306 answer fields. Returns true when all is well. */
    private boolean validatePost(JsonObject d, String title, String text, boolean imageError) {
        d.addProperty("error_title_flag", 0);
        d.addProperty("error_title", "");
        d.addProperty("error_text_flag", 0);
        d.addProperty("error_text", "");
        d.addProperty("error_image_flag", 0);
        d.addProperty("error_image", "");
        boolean ok = true;
        if (title.trim().isEmpty()) {
            ok = postError(d, "title", "タイトルを入力してください");
        } else if (title.length() > TITLE_MAX) {
            ok = postError(d, "title", "タイトルは" + TITLE_MAX + "文字以内で入力してください");
        }
        if (text.trim().isEmpty()) {
            ok = postError(d, "text", "本文を入力してください");
        } else if (text.length() > TEXT_MAX) {
            ok = postError(d, "text", "本文は" + TEXT_MAX + "文字以内で入力してください");
        }
        if (imageError) ok = postError(d, "image", "画像を読み込めませんでした");
        d.addProperty("success_flag", ok ? 1 : 0);
        return ok;
    }

    private static boolean postError(JsonObject d, String field, String message) {
        d.addProperty("error_" + field + "_flag", 1);
        d.addProperty("error_" + field, message);
        return false;
    }

    private JsonElement bbsNew(Req r) throws ApiError {
        Member m = need(r);
        String title = r.str("title");
        String text = r.str("text");
        String image = null;
        boolean imageError = false;
        if (r.has("image")) {
            image = st.images().addUpload(r.str("image"));
            imageError = image == null;
        }
        JsonObject d = new JsonObject();
        if (!validatePost(d, title, text, imageError)) throw new ApiError("306", "入力内容に誤りがあります", d);
        if (!"0".equals(r.str("insert_flag"))) {
            Post p = new Post();
            p.id = st.nextBbsId++;
            p.member = m.no;
            p.title = title.trim();
            p.text = text;
            p.image = image == null ? "" : image;
            p.date = ApiState.now();
            st.bbs.add(p);
            d.addProperty("id", p.id);
        }
        return d;
    }

    private JsonElement bbsDelete(Req r) throws ApiError {
        Member m = need(r);
        int id = r.integer("bbs_id");
        for (Iterator<Post> it = st.bbs.iterator(); it.hasNext(); ) {
            Post p = it.next();
            if (p.id == id && p.member == m.no) {
                it.remove();
                return one("success", 1);
            }
        }
        return one("success", 0);
    }

    // ------------------------------------------------------------------ diary

    /** Whether viewer (null = logged out) may read the diary: public, friends-only for friends, private for the author. */
    private boolean canSee(Diary d, Member viewer) {
        if (viewer != null && viewer.no == d.member) return true;
        if (d.publishType == 1) return true;
        if (d.publishType == 2) return viewer != null && st.isFriend(viewer.no, d.member);
        return false;
    }

    private JsonElement diaryList(Req r) {
        Member m = me(r);
        int opponent = r.integer("opponent_member_id");
        boolean onlyFriends = r.flag("only_friend_flag");
        int secretType = r.integer("secret_type");
        List<Diary> list = new ArrayList<>();
        for (Diary d : st.diaries) {
            if (!canSee(d, m)) continue;
            if (opponent != 0 && d.member != opponent && !d.sharedBy.contains(opponent)) continue;
            if (onlyFriends && (m == null || !st.isFriend(m.no, d.member))) continue;
            if (m != null && m.blocked.contains(d.member)) continue;
            if (m != null && d.member != m.no) {
                Integer type = m.secret.get(d.member);
                if (secretType == 0 ? type != null : (type == null || type != secretType)) continue;
            }
            list.add(d);
        }
        Collections.sort(list, new Comparator<Diary>() {
            @Override
            public int compare(Diary x, Diary y) {
                int c = y.date.compareTo(x.date);
                return c != 0 ? c : y.id - x.id;
            }
        });
        JsonArray a = new JsonArray();
        for (Diary d : list) a.add(diaryItem(d, m));
        JsonObject data = new JsonObject();
        data.add("ilst", page(a, r.integer("limit"), r.integer("page")));
        if (opponent != 0) {
            Member o = st.member(opponent);
            JsonObject om = new JsonObject();
            om.addProperty("member_id", opponent);
            om.addProperty("profile_image", st.profileUrl(o));
            om.addProperty("nick_name", o == null ? "" : o.nickName);
            om.addProperty("friend_count", o == null ? 0 : st.friendCount(opponent));
            om.addProperty("friend_type", m == null || o == null ? 0 : friendType(m.no, opponent));
            data.add("opponent_member", om);
        }
        return data;
    }

    private JsonObject diaryItem(Diary d, Member m) {
        Member author = st.member(d.member);
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("date", d.date);
        o.addProperty("title", d.title);
        o.addProperty("text", d.text);
        String[] keys = {"", "2", "3", "4"};
        for (int k = 0; k < 4; k++) {
            String u = k < d.images.size() ? st.url(d.images.get(k)) : "";
            o.addProperty("image" + keys[k], u);
            o.addProperty("thumbnail_image" + keys[k], u);
        }
        o.addProperty("app_member_id", d.member);
        o.addProperty("delete_display_flag", m != null && m.no == d.member ? 1 : 0);
        o.addProperty("profile_image", st.profileUrl(author));
        o.addProperty("nick_name", author == null ? "" : author.nickName);
        for (int t = 1; t <= 6; t++) {
            Set<Integer> who = d.reactions.get(t);
            o.addProperty("reaction" + t, who == null ? 0 : who.size());
            o.addProperty("reaction" + t + "_button_on", who != null && m != null && who.contains(m.no) ? 1 : 0);
        }
        o.addProperty("share_button_display", d.share);
        o.addProperty("publish_type", d.publishType);
        return o;
    }

    private JsonElement diaryNew(Req r) throws ApiError {
        Member m = need(r);
        String title = r.str("title");
        String text = r.str("text");
        List<String> imgs = new ArrayList<>();
        boolean imageError = false;
        for (int k = 1; k <= 4; k++) {
            if (!r.has("image" + k)) continue;
            String name = st.images().addUpload(r.str("image" + k));
            if (name == null) {
                imageError = true;
            } else {
                imgs.add(name);
            }
        }
        JsonObject d = new JsonObject();
        if (!validatePost(d, title, text, imageError)) throw new ApiError("306", "入力内容に誤りがあります", d);
        int publish = r.integer("publish_type");
        if (!"0".equals(r.str("insert_flag"))) {
            Diary di = new Diary();
            di.id = st.nextDiaryId++;
            di.member = m.no;
            di.title = title.trim();
            di.text = text;
            di.images.addAll(imgs);
            di.publishType = publish >= 1 && publish <= 3 ? publish : 1;
            di.share = r.flag("share_button_display") ? 1 : 0;
            di.date = ApiState.now();
            st.diaries.add(di);
            d.addProperty("id", di.id);
        }
        return d;
    }

    private Diary diary(int id) {
        for (Diary d : st.diaries) {
            if (d.id == id) return d;
        }
        return null;
    }

    private JsonElement diaryDelete(Req r) throws ApiError {
        Member m = need(r);
        Diary d = diary(r.integer("diary_id"));
        if (d == null || d.member != m.no) return one("success", 0);
        st.diaries.remove(d);
        return one("success", 1);
    }

    private JsonElement diaryReaction(Req r) throws ApiError {
        Member m = need(r);
        Diary d = diary(r.integer("diary_id"));
        int type = r.integer("reaction_type");
        JsonObject out = new JsonObject();
        if (d == null || !canSee(d, m) || type < 1 || type > 6) {
            out.addProperty("success", 0);
            out.addProperty("reacrtion_count", 0);
            return out;
        }
        Set<Integer> who = d.reactions.get(type);
        if (who == null) {
            who = new LinkedHashSet<>();
            d.reactions.put(type, who);
        }
        if (r.flag("reaction_status")) {
            who.add(m.no);
        } else {
            who.remove(m.no);
        }
        out.addProperty("success", 1);
        out.addProperty("reacrtion_count", who.size());
        out.addProperty("reaction_count", who.size());
        return out;
    }

    private JsonElement diaryShare(Req r) throws ApiError {
        Member m = need(r);
        Diary d = diary(r.integer("diary_id"));
        if (d == null || !canSee(d, m) || d.share == 0 || d.member == m.no || d.sharedBy.contains(m.no)) {
            return one("success", 0);
        }
        d.sharedBy.add(m.no);
        return one("success", 1);
    }

    // ------------------------------------------------------------------ friends

    /** 0 none, 1 friends, 2 request sent by me, 3 request received. */
    private int friendType(int me, int other) {
        if (st.isFriend(me, other)) return 1;
        if (st.friendRequests.contains(me + ">" + other)) return 2;
        if (st.friendRequests.contains(other + ">" + me)) return 3;
        return 0;
    }

    private JsonObject talkMember(Member me, Member other) {
        JsonObject o = new JsonObject();
        Room room = st.roomBetween(me.no, other.no);
        o.addProperty("member_id", other.no);
        o.addProperty("app_member_id", other.no);
        o.addProperty("name", other.nickName);
        o.addProperty("nick_name", other.nickName);
        o.addProperty("image", st.url(other.image));
        o.addProperty("comment", other.comment);
        o.addProperty("room_id", room == null ? 0 : room.id);
        o.addProperty("unread_count", room == null ? 0 : st.unreadCount(room, me.no));
        Msg last = null;
        if (room != null) {
            for (Msg msg : room.msgs) {
                if (!msg.deleted) last = msg;
            }
        }
        o.addProperty("last_message", last == null ? "" : (last.message.isEmpty() && !last.image.isEmpty() ? "画像" : last.message));
        o.addProperty("last_datetime", last == null ? "" : last.datetime);
        o.addProperty("friend_type", friendType(me.no, other.no));
        o.addProperty("is_blocked", me.blocked.contains(other.no) ? 1 : 0);
        o.addProperty("is_push_send", me.muted.contains(other.no) ? 0 : 1);
        o.addProperty("secret_type", me.secret.containsKey(other.no) ? me.secret.get(other.no) : 0);
        return o;
    }

    /** Whether a member passes the secret-mode filter: normal mode hides secret members, secret mode shows only them. */
    private static boolean secretPass(Member me, int other, int secretType) {
        Integer type = me.secret.get(other);
        return secretType == 0 ? type == null : type != null && type == secretType;
    }

    private JsonElement friendSearch(Req r) throws ApiError {
        Member m = need(r);
        String gender = r.str("gender").trim();
        String ageType = r.str("age_type").trim();
        JsonArray a = new JsonArray();
        for (Member o : st.members.values()) {
            if (o.no == m.no || o.enableSearch == 0 || m.blocked.contains(o.no) || o.blocked.contains(m.no)) continue;
            if (!gender.isEmpty() && !gender.equals(String.valueOf(o.gender))) continue;
            if (!ageType.isEmpty()) {
                if (o.age.isEmpty()) continue;
                int bucket = Math.min(10, Integer.parseInt(o.age) / 10);
                if (!ageType.equals(String.valueOf(bucket))) continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", o.no);
            item.addProperty("nick_name", o.nickName);
            item.addProperty("image", st.url(o.image));
            item.addProperty("comment", o.comment);
            item.addProperty("friend_type", friendType(m.no, o.no));
            a.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("search_list", a);
        return d;
    }

    private JsonElement friendRequest(Req r) throws ApiError {
        Member m = need(r);
        int other = r.integer("oppoment_member_id");
        if (other == 0) other = r.integer("opponent_member_id");
        Member o = st.member(other);
        if (o == null || o.no == m.no || st.isFriend(m.no, other) || st.friendRequests.contains(m.no + ">" + other)) {
            return one("success", 0);
        }
        if (st.friendRequests.remove(other + ">" + m.no)) {
            // both asked: they are friends now
            st.friends.add(ApiState.pairKey(m.no, other));
        } else {
            st.friendRequests.add(m.no + ">" + other);
        }
        JsonObject d = one("success", 1);
        d.addProperty("friend_type", friendType(m.no, other));
        return d;
    }

    private JsonElement friendResponse(Req r) throws ApiError {
        Member m = need(r);
        int other = r.integer("oppoment_member_id");
        if (other == 0) other = r.integer("opponent_member_id");
        if (!st.friendRequests.remove(other + ">" + m.no)) return one("success", 0);
        if (r.flag("is_ok")) st.friends.add(ApiState.pairKey(m.no, other));
        return one("success", 1);
    }

    private JsonElement friendDelete(Req r) throws ApiError {
        Member m = need(r);
        int other = r.integer("oppoment_member_id");
        if (other == 0) other = r.integer("opponent_member_id");
        return one("success", st.friends.remove(ApiState.pairKey(m.no, other)) ? 1 : 0);
    }

    private JsonElement friendList(Req r) throws ApiError {
        Member m = need(r);
        int secretType = r.integer("secret_type");
        JsonArray requests = new JsonArray();
        for (String k : st.friendRequests) {
            String[] p = k.split(">");
            int from = Integer.parseInt(p[0]);
            Member o = st.member(from);
            if (Integer.parseInt(p[1]) == m.no && o != null && !m.blocked.contains(from) && secretPass(m, from, secretType)) {
                requests.add(talkMember(m, o));
            }
        }
        JsonArray friends = new JsonArray();
        for (Member o : st.members.values()) {
            if (o.no != m.no && st.isFriend(m.no, o.no) && secretPass(m, o.no, secretType)) friends.add(talkMember(m, o));
        }
        JsonObject d = new JsonObject();
        d.add("request_list", requests);
        d.add("member_list", friends);
        return d;
    }

    private JsonElement getEnableSearch(Req r) throws ApiError {
        Member m = need(r);
        JsonObject d = new JsonObject();
        d.addProperty("is_success", 1);
        d.addProperty("is_enable", m.enableSearch);
        return d;
    }

    private JsonElement setEnableSearch(Req r) throws ApiError {
        Member m = need(r);
        boolean enable = r.flag("is_enable");
        JsonObject d = new JsonObject();
        if (enable && (m.gender == 0 || m.age.isEmpty())) {
            // searching goes by gender and age, so both must be set first
            d.addProperty("is_success", 0);
            d.addProperty("is_enable", m.enableSearch);
            d.addProperty("error_message", "マイページより性別・年齢を設定して下さい");
            return d;
        }
        m.enableSearch = enable ? 1 : 0;
        d.addProperty("is_success", 1);
        d.addProperty("is_enable", m.enableSearch);
        d.addProperty("error_message", "");
        return d;
    }

    /** Toggles the other member in the caller's secret list of the given type. */
    private JsonElement changeSecret(Req r) throws ApiError {
        Member m = need(r);
        int other = r.integer("other_member_id");
        int type = r.integer("secret_type");
        JsonObject d = new JsonObject();
        if (st.member(other) == null || other == m.no || (type != 1 && type != 2)) {
            d.addProperty("is_success", 0);
            d.addProperty("is_secret", m.secret.containsKey(other) ? 1 : 0);
            return d;
        }
        Integer cur = m.secret.get(other);
        if (cur != null && cur == type) {
            m.secret.remove(other);
        } else {
            m.secret.put(other, type);
        }
        d.addProperty("is_success", 1);
        d.addProperty("is_secret", m.secret.containsKey(other) ? 1 : 0);
        return d;
    }

    // ------------------------------------------------------------------ talk

    private JsonElement talkRoomId(Req r) throws ApiError {
        Member m = need(r);
        Member o = null;
        if (r.has("opponent_member_no")) {
            String code = r.str("opponent_member_no").trim();
            o = st.memberByCode(code);
            if (o == null && code.matches("[0-9]{1,9}")) o = st.member(Integer.parseInt(code));
        } else if (r.integer("opponent_member_id") != 0) {
            o = st.member(r.integer("opponent_member_id"));
        }
        if (o == null) throw new ApiError("404", "該当する会員が見つかりません");
        if (o.no == m.no) throw new ApiError("400", "ご自身とはトークできません");
        Room existing = st.roomBetween(m.no, o.no);
        Room room = existing != null ? existing : st.roomBetweenOrNew(m.no, o.no);
        JsonObject d = new JsonObject();
        d.addProperty("is_exist", existing != null ? 1 : 0);
        d.addProperty("room_id", room.id);
        d.addProperty("room_code", room.code);
        d.addProperty("opponent_member_id", o.no);
        d.addProperty("opponent_member_no", o.code);
        d.addProperty("opponent_name", o.nickName);
        return d;
    }

    private Room roomFor(Req r, Member m) throws ApiError {
        Room room = st.room(r.integer("room_id"));
        if (room == null) {
            Member o = st.member(r.integer("opponent_member_id"));
            if (o == null || o.no == m.no) throw new ApiError("404", "トークルームが見つかりません");
            room = st.roomBetweenOrNew(m.no, o.no);
        }
        if (!room.has(m.no)) throw new ApiError("404", "トークルームが見つかりません");
        return room;
    }

    private JsonElement talkRoom(Req r) throws ApiError {
        Member m = need(r);
        Room room = roomFor(r, m);
        Member o = st.member(room.other(m.no));
        int scroll = Math.max(0, r.integer("scroll"));
        List<Msg> visible = new ArrayList<>();
        for (Msg msg : room.msgs) {
            if (!msg.deleted) visible.add(msg);
        }
        // page 0 = the newest TALK_PAGE lines, page 1 the ones before, ...; each page oldest first
        int end = visible.size() - scroll * TALK_PAGE;
        int start = Math.max(0, end - TALK_PAGE);
        JsonArray talk = new JsonArray();
        String lastDay = "";
        for (int k = start; k < end; k++) {
            Msg msg = visible.get(k);
            String day = msg.datetime.length() >= 10 ? msg.datetime.substring(0, 10) : msg.datetime;
            if (!day.equals(lastDay)) {
                JsonObject row = new JsonObject();
                row.addProperty("message_id", 0);
                row.addProperty("speak_member_type", "0");
                row.addProperty("message", dispDate(day));
                row.addProperty("image", "");
                row.addProperty("datetime", day + " 00:00:00");
                row.addProperty("message_type", "2");
                row.addProperty("disp_date", dispDate(day));
                talk.add(row);
                lastDay = day;
            }
            JsonObject t = new JsonObject();
            t.addProperty("message_id", msg.id);
            t.addProperty("speak_member_type", msg.from == m.no ? "1" : "2");
            t.addProperty("message", msg.message);
            t.addProperty("image", st.url(msg.image));
            t.addProperty("datetime", msg.datetime);
            t.addProperty("message_type", "1");
            t.addProperty("disp_date", dispDate(day));
            talk.add(t);
        }
        if (scroll == 0 && !visible.isEmpty()) room.lastRead.put(m.no, room.msgs.get(room.msgs.size() - 1).id);
        JsonObject d = new JsonObject();
        d.addProperty("id", room.id);
        d.addProperty("room_id", room.id);
        d.addProperty("room_code", room.code);
        d.addProperty("my_image", st.url(m.image));
        d.addProperty("opponent_member_id", o == null ? 0 : o.no);
        d.addProperty("opponent_image", o == null ? "" : st.url(o.image));
        d.addProperty("opponent_nick_name", o == null ? "" : o.nickName);
        d.addProperty("is_blocked", o != null && m.blocked.contains(o.no) ? 1 : 0);
        d.addProperty("is_push_send", o != null && m.muted.contains(o.no) ? 0 : 1);
        d.addProperty("friend_type", o == null ? 0 : friendType(m.no, o.no));
        d.add("talk", talk);
        return d;
    }

    private static String dispDate(String day) {
        // "2026-12-10" -> "2026年12月10日"
        String[] p = day.split("-");
        if (p.length != 3) return day;
        try {
            return Integer.parseInt(p[0]) + "年" + Integer.parseInt(p[1]) + "月" + Integer.parseInt(p[2]) + "日";
        } catch (NumberFormatException e) {
            return day;
        }
    }

    private JsonElement talkMembers(Req r) throws ApiError {
        final Member m = need(r);
        int order = r.integer("order_type");
        int secretType = r.integer("secret_type");
        List<JsonObject> rows = new ArrayList<>();
        for (Room room : st.rooms.values()) {
            if (!room.has(m.no)) continue;
            Member o = st.member(room.other(m.no));
            if (o == null || room.msgs.isEmpty() || m.blocked.contains(o.no) || !secretPass(m, o.no, secretType)) continue;
            rows.add(talkMember(m, o));
        }
        if (order == 1) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    return s(x, "name").compareTo(s(y, "name"));
                }
            });
        } else {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    return s(y, "last_datetime").compareTo(s(x, "last_datetime"));
                }
            });
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        JsonObject d = new JsonObject();
        d.add("member_list", a);
        return d;
    }

    private JsonElement talkRead(Req r) throws ApiError {
        Member m = need(r);
        Room room = st.room(r.integer("room_id"));
        if (room == null || !room.has(m.no)) throw new ApiError("404", "トークルームが見つかりません");
        if (!room.msgs.isEmpty()) room.lastRead.put(m.no, room.msgs.get(room.msgs.size() - 1).id);
        return one("success", 1);
    }

    /** Deletes one of the caller's own lines, or all of them with all_flag=1. */
    private JsonElement talkDelete(Req r) throws ApiError {
        Member m = need(r);
        Room room = st.room(r.integer("room_id"));
        if (room == null || !room.has(m.no)) return one("success", 0);
        boolean all = r.flag("all_flag");
        int id = r.integer("message_id");
        int n = 0;
        for (Msg msg : room.msgs) {
            if (msg.deleted || msg.from != m.no) continue;
            if (all || msg.id == id) {
                msg.deleted = true;
                n++;
            }
        }
        return one("success", n > 0 ? 1 : 0);
    }

    private int opponentOf(Req r, Member m) throws ApiError {
        int other = r.integer("opponent_member_id");
        if (other == 0) {
            Room room = st.room(r.integer("room_id"));
            if (room != null && room.has(m.no)) other = room.other(m.no);
        }
        if (st.member(other) == null || other == m.no) throw new ApiError("404", "該当する会員が見つかりません");
        return other;
    }

    /** Toggles blocking; answers the new state. */
    private JsonElement talkBlock(Req r) throws ApiError {
        Member m = need(r);
        int other = opponentOf(r, m);
        if (!m.blocked.remove(other)) m.blocked.add(other);
        JsonObject d = one("success", 1);
        d.addProperty("is_blocked", m.blocked.contains(other) ? 1 : 0);
        return d;
    }

    /** Toggles notifications for one member; answers the new state (1 = notifications on). */
    private JsonElement talkPush(Req r) throws ApiError {
        Member m = need(r);
        int other = opponentOf(r, m);
        if (!m.muted.remove(other)) m.muted.add(other);
        JsonObject d = one("success", 1);
        d.addProperty("is_push_send", m.muted.contains(other) ? 0 : 1);
        return d;
    }

    private JsonElement blockList(Req r) throws ApiError {
        Member m = need(r);
        JsonArray a = new JsonArray();
        for (int no : m.blocked) {
            Member o = st.member(no);
            if (o != null) a.add(talkMember(m, o));
        }
        JsonObject d = new JsonObject();
        d.add("member_list", a);
        return d;
    }

    /** Members whose talk lines must not notify the caller: muted or blocked ones. */
    private JsonElement notPushList(Req r) throws ApiError {
        Member m = need(r);
        Set<Integer> ids = new LinkedHashSet<>(m.muted);
        ids.addAll(m.blocked);
        JsonArray a = new JsonArray();
        for (int no : ids) {
            JsonObject o = new JsonObject();
            o.addProperty("app_member_id", no);
            a.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("member_list", a);
        return d;
    }

    private JsonElement myQrCode(Req r) throws ApiError {
        Member m = need(r);
        JsonObject d = new JsonObject();
        d.addProperty("qr_code_image", st.url(st.images().qrFor(m.code)));
        d.addProperty("member_code", m.code);
        d.addProperty("message", m.nickName + "さんの友達追加用QRコードです（会員番号：" + m.code + "）");
        return d;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject one(String key, int value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** limit/page as the list tasks send them (both optional; page counts from 1). */
    private static JsonArray page(JsonArray all, int limit, int page) {
        if (limit <= 0) return all;
        int p = Math.max(1, page);
        JsonArray out = new JsonArray();
        for (int k = (p - 1) * limit; k < all.size() && k < p * limit; k++) out.add(all.get(k));
        return out;
    }
}
