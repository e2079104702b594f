package com.fenneno.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.model.Image_Top;
import com.fenneno.model.News;
import com.fenneno.model.RecommendItem;
import com.fenneno.model.RecommendMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * トップ画面のデータ一式 (services/layout/get_top_all)。
 * 受信 data: app_info(オブジェクト), top_image / recommend_item / recommend_menu / news (配列), 各種URLとフラグ(文字列)
 */
public class GetTopAllTask extends JSONTask {

    /**
     * data の app_info (無い時は空のオブジェクト)
     */
    protected JSONObject appInfo = new JSONObject();

    private ArrayList<Image_Top> imageTopList = new ArrayList<>();
    private ArrayList<RecommendItem> recommendItemList = new ArrayList<>();
    private ArrayList<RecommendMenu> recommendMenuList = new ArrayList<>();
    private ArrayList<News> newsList = new ArrayList<>();

    public GetTopAllTask(BaseActivity activity) {
        super(activity);
        segment("services");
        segment("layout");
        segment("get_top_all");
    }

    @Override
    protected void mainProcess() throws Exception {
        JSONObject info = getDataObject().optJSONObject("app_info");
        appInfo = info == null ? new JSONObject() : info;

        Gson gson = new Gson();
        imageTopList = parseList(gson, "top_image", new TypeToken<ArrayList<Image_Top>>() {
        }.getType());
        recommendItemList = parseList(gson, "recommend_item", new TypeToken<ArrayList<RecommendItem>>() {
        }.getType());
        recommendMenuList = parseList(gson, "recommend_menu", new TypeToken<ArrayList<RecommendMenu>>() {
        }.getType());
        newsList = parseList(gson, "news", new TypeToken<ArrayList<News>>() {
        }.getType());
    }

    /**
     * data の配列を Gson で読む。無い時は空のリスト。
     */
    private <E> ArrayList<E> parseList(Gson gson, String key, Type type) {
        JSONArray array = getDataObject().optJSONArray(key);
        if (array == null) {
            return new ArrayList<>();
        }
        ArrayList<E> list = gson.fromJson(array.toString(), type);
        return list == null ? new ArrayList<E>() : list;
    }

    public ArrayList<Image_Top> getImageTopList() {
        return imageTopList;
    }

    public ArrayList<RecommendItem> getRecommendItemList() {
        return recommendItemList;
    }

    public ArrayList<RecommendMenu> getRecommendMenuList() {
        return recommendMenuList;
    }

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public String getBlogUrl() {
        return getString("blog_url");
    }

    public String getSideMenuWebUrl() {
        return getString("side_menu_web_url");
    }

    public String getSideMenuFacebookUrl() {
        return getString("side_menu_facebook_url");
    }

    public String getSideMenuInstagramUrl() {
        return getString("side_menu_instagram_url");
    }

    public String getSideMenuTwitterUrl() {
        return getString("side_menu_twitter_url");
    }

    public String getWebLink() {
        return getString("web_link1");
    }

    public String getUserName() {
        return getString("user_name");
    }

    public String getImage() {
        return getString("image");
    }

    public String getNewMemberRejectedFlag() {
        return getString("new_member_rejected_flag");
    }

    public String getNewMemberRejectedAndroidVersion() {
        return getString("new_member_rejected_android_version");
    }

    public String getOnlineShopType() {
        return getString("online_shop_type");
    }

    public String getOnlineShopUrl() {
        return getString("online_shop_url");
    }

    public String getEparkRerakuAppFlag() {
        return getString("epark_reraku_app_flag");
    }

    public String getLoginPageMessage() {
        return getString("login_page_message");
    }

    public String getNewMemberBannerImage() {
        return getString("new_member_banner_image");
    }
}
