/*
 * Resource ids are looked up here by name at runtime, alongside shared key strings and mutable
 * app-wide globals. init must run before the per-type holder objects (layout, string, id and the
 * rest) are read, because only init fills them in from resources. For each holder, setField walks
 * its public fields. It assigns each matching int field the id that Resources.getIdentifier
 * returns for that field's own name, under the given resource type, in the app package. The nested
 * classes group string keys and globals that are accessed statically.
 */
package com.fenneno.m;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashSet;

public class M {

    /**
     * Each holder is a single shared instance, and init writes into these same objects, so every
     * reference sees the ids once init has run.
     */
    public static final Mlayout layout = new Mlayout();
    public static final Manim anim = new Manim();
    public static final Mid id = new Mid();
    public static final Mstring string = new Mstring();
    public static final Mmipmap mipmap = new Mmipmap();
    public static final Mdrawable drawable = new Mdrawable();
    public static final Mstyle style = new Mstyle();
    public static final Mcolor color = new Mcolor();
    public static final Mattr attr = new Mattr();

    public static class constant{
        /**
         * These are non-final statics, so any code may overwrite them at runtime and every reader
         * sees the change.
         */
        public static String CHAT_SERVER_URL = "",HOST = "",INDEX_PHP = "index.php",SCHEME = "http",SERVICES = "services";

        public static String user_name, image;
        public static boolean IS_CUSTOM_PROGRESS = true,IS_POST_API = true;

        /**
         * Stays null until assigned; LoginActivity stores the list fetched after a successful
         * login here.
         */
        public static HashSet<Integer> notPushSet;

        public static String web_link1;

        public static String side_menu_web_url,side_menu_facebook_url,side_menu_instagram_url,side_menu_twitter_url,blog_url;
    }

    public static class share {
        /**
         * Keys for SharedPreferences entries; LoginActivity writes MEMBER_NO after a successful
         * login.
         */
        public static final String PREF_MISEPURI = "pref_misepuri";
        public static final String LAST_FUNCTION = "last_function";
        public static final String LAST_BUNDLE = "last_bundle";
        public static final String SAVE_ANDROID_ID = "android_id";

        public static final String MEMBER_NO = "member_no";
    }

    public static class bundle {
        public static final String URL = "url";
        public static final String TITLE = "title";
        public static final String BIKOU = "bikou";
        public static final String TEL = "tel";
        public static final String AD_ID = "ad_id";
        public static final String BUNDLE = "bundle";

        public static final String TALK = "talk";
        public static final String ROOM_ID = "room_id";
        public static final String MEMBER_ID = "member_id";
        public static final String FUNCTION_CODE = "function_code";
        public static final String SHOP_ID = "shop_id";
        public static final String SHOP_NUM = "shop_num";

        public static final String SUCCESS_MESSAGE = "success_message";
        public static final String ERROR_MESSAGE = "error_message";
        /**
         * The constant's name differs from its value; the value is the Intent extra key that
         * LoginActivity reads.
         */
        public static final String LOGIN_HIDE_MESSAGE = "isFromDrawerLoginPageButton";

        public static final String BROWSER_TYPE = "browser_type";

        public static final String PAGE = "page";
    }

    //link先の変数
    public static class url {
        public static final String pmmenu = "pmmenu";
        public static final String pmmember = "pmmember";
        public static final String app = "app";
        public static final String coupon = "coupon";
        public static final String ad = "ad";
        public static final String bbs = "bbs";
        public static final String device = "device";
        public static final String diary = "diary";
        public static final String epark = "epark";
        public static final String friend = "friend";
        public static final String inspection = "inspection";
        public static final String inspectionnew = "inspectionNew";
        public static final String layout = "layout";
        public static final String logout = "logout";
        public static final String member = "member";
        public static final String mypage = "mypage";
        public static final String notification = "notification";
        public static final String other = "other";
        public static final String shop = "shop";
        public static final String stamp = "stamp";
        public static final String talk = "talk";
        public static final String tel = "tel";
        public static final String gpscoupon = "gpscoupon";
        public static final String staff = "staff";
        public static final String message = "message";
        public static final String services = "services";
    }

    /**
     * Each type string is passed to getIdentifier as the resource type, so it must match the
     * Android resource type name exactly, e.g. "string" or "drawable".
     */
    public static final void init(Context context){

        setField(context,anim,"anim");
        setField(context,drawable,"drawable");
        setField(context,id,"id");
        setField(context,layout,"layout");
        setField(context,mipmap,"mipmap");
        setField(context,string,"string");
        setField(context,style,"style");
        setField(context,color,"color");
        setField(context,attr,"attr");
    }

    /**
     * getFields returns only public fields, including inherited ones, so private fields on a
     * holder are never filled.
     */
    private static void setField(Context context, Object o, String type){
        Field[] fields = o.getClass().getFields();

        for( Field f : fields ){
            try {

                // The prefix comes from the field's modifiers and declaring class. Only
                // non-static, non-final public int fields declared under com.fenneno
                // match, so "public static int" and "public final int" fields are skipped.
                if( f.toGenericString().startsWith("public int com.fenneno")){
                    // getIdentifier returns 0 when no resource of that name and type exists, so a
                    // misnamed field becomes 0 instead of failing. For example, a field named
                    // app_name on the string holder gets the id of the string resource app_name.
                    f.set(o,context.getResources().getIdentifier(f.getName(),type,context.getPackageName()));
                }
            } catch (IllegalAccessException e) {
                // A failed assignment is only logged, and the loop continues with the next field.
                e.printStackTrace();
            }
        }
    }
}
