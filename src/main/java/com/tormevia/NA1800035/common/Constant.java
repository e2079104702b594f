/*
 * Holds the program's shared string constants in one class, so that every place that needs the
 * same text reads it from one field. Most values are lowercase snake_case identifiers. The
 * DRAWER_, FUNCTION_ and TAB_ groups, and ANDROID_TYPE, hold short decimal codes instead, and the
 * three groups repeat many of the same codes under parallel names. The class has no state and no
 * behaviour: every field is a public static final String set from a literal, so each is a
 * compile-time constant that the Java compiler copies into the class files of the code that reads
 * it, and a changed value only reaches those callers once they are recompiled.
 */
package com.tormevia.NA1800035.common;

/**
 * No constructor is declared, so Java supplies a public no-argument one and the class can be
 * instantiated or subclassed. An instance carries nothing, because every member is static, so
 * fields are read as Constant.NAME without an object.
 */
public class Constant {

    /**
     * Field names and their texts differ in case throughout the class, and String.equals is
     * case-sensitive, so matching code must compare against the value: "TIME" does not equal this
     * field's "time".
     */
    public static final String TIME = "time";
    /**
     * TYPE is a lowercase word, whereas ANDROID_TYPE below holds the digit string "0", so the two
     * fields are not interchangeable.
     */
    public static final String TYPE = "type";
    public static final String PREF_MISEPURI = "pref_misepuri";
    /**
     * Referenced as Constant.UUID, this field stays distinct from the java.util.UUID class, so
     * both can be used in the same source file.
     */
    public static final String UUID = "uuid";
    /**
     * This is a one-character decimal code among lowercase identifiers. Compared as a String, "0"
     * does not equal "00" or " 0", so any input tested against it must be exactly this text, with
     * no padding or trimming.
     */
    public static final String ANDROID_TYPE = "0";
    /**
     * The text is "version", not "api_version", so anything matching by text has to use "version".
     */
    public static final String API_VERSION = "version";
    public static final String APP_ID = "app_id";
    public static final String KEY = "key";
    public static final String DEVICE_ID = "device_id";
    public static final String MAJOR = "major";
    public static final String MINOR = "minor";



    //共通定数
    public static final String DEFAULT_SHOP_NAME = "default_shop_name";
    /**
     * DEFAULT_SHOP_ID, SHOP_ID, MY_SHOP_ID and SHOP_ID_TEXT hold four different texts, so an
     * equals test against one of them never matches the other three.
     */
    public static final String DEFAULT_SHOP_ID = "default_shop_id";
    public static final String CATEGORY_ID = "category_id";
    public static final String SHOP_ID = "shop_id";
    public static final String METHOD = "method";
    public static final String NAME = "name";
    /**
     * ERROR_FLAG and ERROR_MESSAGE are the general error texts. The field-specific errors further
     * down come in pairs such as "error_address" and "error_address_flag", which differ only by
     * the "_flag" ending.
     */
    public static final String ERROR_FLAG = "error_flag";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String ID = "id";

    //Androidバージョンが利用不可できない、バージョン
    public final static String NEW_MEMBER_REJECTED_ANDROID_VERSION = "new_member_rejected_android_version";

    //本会員登録拒否フラグ
    public final static String NEW_MEMBER_REJECTED_FLAG = "new_member_rejected_flag";
    //ERROR CODE
    public static final String ERROR_CODE = "error_code";


    /**
     * The three notification texts share the "_notification" ending and are separate from the
     * COUPON_PUSH, NEWS_PUSH and PUSH_SEND_ texts further down, none of which equals any of these.
     */
    public static final String COUPON_NOTIFICATION = "coupon_notification";
    public static final String NEWS_NOTIFICATION = "news_notification";
    public static final String TALK_NOTIFICATION = "talk_notification";


    /**
     * The texts use "comment" and an underscore before the digit, as in "free_comment_1", so they
     * cannot be rebuilt from the field names by lower-casing.
     */
    public static final String FREEWORD1 = "free_comment_1";
    public static final String FREEWORD2 = "free_comment_2";
    public static final String SPEAK_MEMBER_TYPE = "speak_member_type";

    public static final String MOVIE_CONTENT = "movie_content";
    public static final String MOVIE_TITLE = "movie_title";
    /**
     * VIDEO_ID, MOVIE_ID and URL_VIDEO hold three separate texts, and URL_VIDEO is distinct from
     * the plain URL field ("url") further down.
     */
    public static final String VIDEO_ID = "video_id";
    public static final String MOVIE_LIKE = "movie_like";
    public static final String MOVIE_ID = "movie_id";
    public static final String URL_VIDEO = "url_video";


    //予約ID
    public static final String RESERVE_ID = "reserve_id";
    //クーポンID
    public static final String COUPON_ID = "coupon_id";

    public static final String HISTORY_ID = "history_id";

    /**
     * CATEGORY_TITLE, CATEGORY_NAME, CATEGORY and CATEGORY_ID are four distinct texts that share
     * only the "category" prefix, so a startsWith("category") test would match all of them.
     */
    public static final String CATEGORY_TITLE = "category_title";
    /**
     * Both "_flg" and "_flag" endings occur in this class: here, in RESERVE_USE_FLG and in
     * EXPLANATION_DISP_FLG. A text search for one spelling misses the other.
     */
    public static final String TALK_USE_FLAG = "talk_use_flg";
    public static final String RESERVE_USE_FLG = "reserve_use_flg";

    /**
     * TOP_BUTTON_MENU is a lowercase identifier, while the DRAWER_ fields that follow hold decimal
     * codes.
     */
    public static final String TOP_BUTTON_MENU = "top_button_menu";
    /**
     * The DRAWER_ codes are listed out of numeric order. They cover 1 to 25 except 24, plus 29, 40
     * to 46 and 1000, and no code repeats within this group. As strings they sort
     * lexicographically: "1000".compareTo("2") is negative, so ordering by code needs
     * Integer.parseInt first, which turns "1000" into 1000 and puts it last.
     */
    public static final String DRAWER_MENU = "8";
    public static final String DRAWER_STAFF = "7";
    public static final String DRAWER_ROULETTE = "6";
    public static final String DRAWER_PHONE = "5";
    public static final String DRAWER_TALK = "4";
    public static final String DRAWER_HISTORY = "3";
    public static final String DRAWER_STORE = "2";
    /**
     * "1" is a prefix of "10" through "19" and of "1000", so a startsWith("1") check would match
     * eleven other DRAWER_ codes. Codes have to be compared whole with equals.
     */
    public static final String DRAWER_COUPON = "1";
    public static final String DRAWER_BOOKMARK = "18";
    /**
     * "1000" is the only four-digit DRAWER_ code and lies far above the next largest, 46. An array
     * indexed by parsed code would need 1001 slots to hold it.
     */
    public static final String DRAWER_HOME = "1000";
    public static final String DRAWER_RESERVE = "21";
    public static final String DRAWER_BLOG = "22";
    public static final String DRAWER_RECOMMEND_ITEM = "17";
    public static final String DRAWER_ONLINE_SHOP = "16";
    public static final String DRAWER_POINT = "29";
    public static final String DRAWER_STAMP = "10";
    public static final String DRAWER_WEB_SITE = "19";
    public static final String DRAWER_SHARE = "15";
    public static final String DRAWER_RESERVE_COLLABORATION = "25";
    public static final String DRAWER_FAVORITE_MENU = "23";
    public static final String DRAWER_MYPAGE = "11";
    public static final String DRAWER_MOVIE_CHANNEL = "14";
    public static final String DRAWER_MEMBERS_CARD = "12";
    public static final String DRAWER_LOGIN = "9";
    /**
     * The search codes 40 to 43 have the same values in the FUNCTION_ group, but the TAB_ group
     * defines none of them.
     */
    public static final String DRAWER_SEARCH_AREA = "40";
    public static final String DRAWER_SEARCH_GYOUSYU = "41";
    public static final String DRAWER_SEARCH_HOUSYU = "42";
    public static final String DRAWER_SEARCH_MURYOU = "43";
    /**
     * "44" appears in all three groups, as DRAWER_KEIZIBAN, FUNCTION_KEIZIBAN and TAB_KEIZIBAN.
     */
    public static final String DRAWER_KEIZIBAN = "44";
    /**
     * "45" and "46" are also the texts of FUNCTION_SEARCH_FREEWORD and FUNCTION_SEARCH_AREA_CHILD,
     * so an equals test against either constant of a pair matches the same input. A String switch
     * cannot use both constants of a pair as case labels, because duplicate labels do not compile.
     */
    public static final String DRAWER_AD_MOUSIKOMI = "45";
    public static final String DRAWER_AD_KANRI = "46";
    public static final String DRAWER_NEW = "13";
    /**
     * "20" is also the text of FUNCTION_SETTING and TAB_SETTING. This group has no SETTING member,
     * so the name used for "20" here is OTHER.
     */
    public static final String DRAWER_OTHER = "20";


    //コンタクトタイプ
    public static final String CONTACT_TYPE = "contact_type";

    /**
     * PRIVACY_POLICY_DISPLAY_FLAG, PRIVACY_POLICY and PRIVACY hold three different texts, so
     * matching on one does not find values under the others.
     */
    public static final String PRIVACY_POLICY_DISPLAY_FLAG = "privacy_policy_display_flag";
    /**
     * Unlike every other ERROR_..._FLAG field, whose text ends in "_flag", this one holds the same
     * text as ERROR_CONTACT_TYPE. The two equal literals are the same interned String, so even ==
     * between the two fields is true and no comparison can tell them apart.
     */
    public static final String ERROR_CONTACT_TYPE_FLAG = "error_contact_type";
    public static final String SHOP_DISPLAY_FLAG = "shop_display_flag";
    public static final String SHOP_CATEGORIZE_FLAG = "shop_categorize_flag";
    /**
     * SUCCESS_FLAG, SUCCESS_TEXT and SUCCESS ("success") are three distinct texts.
     */
    public static final String SUCCESS_FLAG = "success_flag";
    /**
     * The nick-name texts follow a set whose pattern repeats below for address, birthday, job,
     * gender, generation, tel, furigana and zipcode: a "_value" text, optional "_display_flag" and
     * "_required_flag" texts, and an "error_" text with its "_flag" twin.
     */
    public static final String NICK_NAME_VALUE = "nick_name_value";
    public static final String ERROR_NICK_NAME_FLAG = "error_nick_name_flag";
    public static final String ERROR_NICK_NAME = "error_nick_name";
    public static final String TENTATIVE = "tentative";
    /**
     * "list" is also the text of LIST further down, so LIST_TEXT and LIST are interchangeable in
     * any comparison.
     */
    public static final String LIST_TEXT = "list";
    public static final String DISPLAY_FLAG = "display_flag";
    /**
     * TAB_TYPE ("tab_type") and TAB_MENUS ("tab_menu") are lowercase identifiers, unlike the
     * numeric TAB_ codes.
     */
    public static final String TAB_TYPE = "tab_type";
    /**
     * This address set has every member of the pattern: value, display flag, required flag, error
     * flag and error text, all with distinct texts.
     */
    public static final String ADDRESS_VALUE = "address_value";
    public static final String ADDRESS_DISPLAY_FLAG = "address_display_flag";
    public static final String ADDRESS_REQUIRED_FLAG = "address_required_flag";
    public static final String ERROR_ADDRESS_FLAG = "error_address_flag";
    public static final String ERROR_ADDRESS = "error_address";
    public static final String REFERRAL_CODE = "referral_code";
    public static final String ERROR_REFERRAL_CODE = "error_referral_code";
    /**
     * The three texts differ by prefix and suffix: "bikou", "error_bikou_flag" and "error_bikou".
     */
    public static final String BIKOU = "bikou";
    public static final String ERROR_BIKOU_FLAG = "error_bikou_flag";
    public static final String ERROR_BIKOU = "error_bikou";
    public static final String HISTORY_FIRST_FLAG = "history_first_flag";
    public static final String DESCOUNT_DETAIL = "descount_detail";
    public static final String ERROR_MENU_ID_FLAG = "error_menu_id_flag";
    public static final String ERROR_MENU_ID = "error_menu_id";
    public static final String ERROR_MEMO_FLAG = "error_memo_flag";
    public static final String ERROR_MEMO = "error_memo";
    public static final String CALENDER = "calender";
    public static final String ERROR_SHOP = "error_shop";
    public static final String ERROR_SHOP_FLAG = "error_shop_flag";
    public static final String COMMENT = "comment";
    public static final String ERROR_IMAGE_FLAG = "error_image_flag";
    public static final String ERROR_IMAGE = "error_image";
    public static final String ERROR_ITEM_ID = "error_item_id";
    public static final String ERROR_ITEM_ID_FLAG = "error_item_id_flag";
    public static final String ERROR_COUPON_CODE = "error_coupon_code";
    public static final String ERROR_COUPON_CODE_FLAG = "error_coupon_code_flag";
    /**
     * The text "shop_id_text" contains "shop_id", so contains() or startsWith() tests on "shop_id"
     * also match it. Only equals tells the two apart.
     */
    public static final String SHOP_ID_TEXT = "shop_id_text";
    public static final String STAFF_ID = "staff_id";
    public static final String CP = "cp";
    /**
     * In the birthday set, BIRTHDAY ("birthday") sits beside the "_value", display, required and
     * error texts and is distinct from all of them.
     */
    public static final String BIRTHDAY = "birthday";
    public static final String BIRTHDAY_VALUE = "birthday_value";
    public static final String BIRTHDAY_DISPLAY_FLAG = "birthday_display_flag";
    public static final String BIRTHDAY_REQUIRED_FLAG = "birthday_required_flag";
    public static final String ERROR_BIRTHDAY_FLAG = "error_birthday_flag";
    public static final String ERROR_BIRTHDAY = "error_birthday";
    public static final String AMOUNT = "amount";
    public static final String HISTORY_SET_FLAG = "history_set_flag";
    public static final String BRANCH_NAME = "branch_name";
    public static final String SHOP = "shop";
    /**
     * These texts use "myshop" with no underscore, while MY_SHOP_ID further down holds
     * "my_shop_id". A search for one spelling does not find the other.
     */
    public static final String MYSHOP_BRANCH_NAME = "myshop_branch_name";
    public static final String MYSHOP_ACTIVE_FLAG = "myshop_active_flag";
    public static final String BOOKMARK_ACTIVE_FLAG = "bookmark_active_flag";
    public static final String IS_TODAY = "is_today";
    public static final String STAMP_COUPON = "stamp_coupon";
    public static final String TOTAL_POINT = "total_point";
    public static final String IS_HIT = "is_hit";
    public static final String SET_PAGE = "set_page";
    /**
     * IS_NEXT_MONTH pairs with IS_BEFORE_MONTH further down, and both are distinct from the
     * NEXT_MONTH and BEFORE_MONTH texts.
     */
    public static final String IS_NEXT_MONTH = "is_next_month";
    public static final String GENERATION = "generation";
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE = "message";
    /**
     * ERROR_CONTACT_TYPE_FLAG holds this same text, so either field matches it.
     */
    public static final String ERROR_CONTACT_TYPE = "error_contact_type";
    /**
     * NAME1 and NAME2 each come with an error text here and an error flag further down
     * ("error_name1_flag", "error_name2_flag"). These are separate from the unnumbered ERROR_NAME
     * ("error_name") and ERROR_NAME_FLAG.
     */
    public static final String ERROR_NAME1 = "error_name1";
    public static final String ERROR_NAME2 = "error_name2";
    public static final String ERROR_MAIL = "error_mail";
    public static final String NAME1 = "name1";
    public static final String NAME2 = "name2";
    public static final String FAILED_TEXT = "failed_text";
    public static final String SUCCESS_TEXT = "success_text";
    public static final String TEL = "tel";
    public static final String MAIL_VALUE = "mail_value";
    /**
     * "messege" and the MESSAGE text "message" differ by one letter, so neither field matches
     * input meant for the other.
     */
    public static final String MESSEGE = "messege";
    public static final String TERMS_OF_SERVICE = "terms_of_service";


    //DRAWERメニュー
    public static final String FUNCTION_MENU = "8";
    /**
     * FUNCTION_MENU, on the unnumbered line above, is "8", the same as DRAWER_MENU and TAB_MENU.
     * Each FUNCTION_ code appears once in this group, and the group holds the widest set: it adds
     * 24, 45 to 49 and the three-digit codes 100 to 105 to the codes shared with DRAWER_.
     */
    public static final String FUNCTION_STAFF = "7";
    public static final String FUNCTION_ROULETTE = "6";
    public static final String FUNCTION_PHONE = "5";
    public static final String FUNCTION_TALK = "4";
    public static final String FUNCTION_HISTORY = "3";
    public static final String FUNCTION_COUPON = "1";
    public static final String FUNCTION_STORE = "2";
    public static final String FUNCTION_BOOKMARK = "18";
    public static final String FUNCTION_HOME = "1000";
    /**
     * "20" here is named SETTING, the same text DRAWER_OTHER holds.
     */
    public static final String FUNCTION_SETTING = "20";
    public static final String FUNCTION_RESERVE = "21";
    public static final String FUNCTION_BLOG = "22";
    public static final String FUNCTION_WEB_SITE = "19";
    public static final String FUNCTION_RECOMMEND_ITEM = "17";
    public static final String FUNCTION_ONLINE_SHOP = "16";
    public static final String FUNCTION_POINT = "29";
    public static final String FUNCTION_STAMP = "10";
    public static final String FUNCTION_SHARE = "15";
    public static final String FUNCTION_RESERVE_COLLABORATION = "25";
    /**
     * "23" has a DRAWER_ counterpart but no TAB_ one.
     */
    public static final String FUNCTION_FAVORITE_MENU = "23";
    /**
     * "24" has a TAB_ counterpart, TAB_RECOMMEND_MENU, but no DRAWER_ one.
     */
    public static final String FUNCTION_RECOMMEND_MENU = "24";
    public static final String FUNCTION_MYPAGE = "11";
    public static final String FUNCTION_MOVIE_CHANNEL = "14";
    public static final String FUNCTION_MEMBERS_CARD = "12";
    public static final String FUNCTION_LOGIN = "9";
    public static final String FUNCTION_SEARCH_AREA = "40";
    public static final String FUNCTION_SEARCH_GYOUSYU = "41";
    public static final String FUNCTION_SEARCH_HOUSYU = "42";
    public static final String FUNCTION_SEARCH_MURYOU = "43";
    public static final String FUNCTION_KEIZIBAN = "44";
    /**
     * "45" and "46" are also the texts of DRAWER_AD_MOUSIKOMI and DRAWER_AD_KANRI, so input "45"
     * matches both FUNCTION_SEARCH_FREEWORD and DRAWER_AD_MOUSIKOMI.
     */
    public static final String FUNCTION_SEARCH_FREEWORD = "45";
    public static final String FUNCTION_SEARCH_AREA_CHILD = "46";
    public static final String FUNCTION_SEARCH_GYOUSYU_CHILD = "47";
    public static final String FUNCTION_STAMP_CHILD = "49";
    public static final String FUNCTION_NEW = "13";
    /**
     * "48", like "47" and "49", is defined only in the FUNCTION_ group.
     */
    public static final String FUNCTION_KOUKOKU_DETAIL = "48";
    /**
     * The three-digit codes are listed from 104 down to 100, followed by 105. Lexicographically
     * "1000".compareTo("101") is negative, because the third characters are '0' and '1', so a
     * string sort puts FUNCTION_HOME before these codes even though 1000 is numerically larger.
     */
    public static final String FUNCTION_TALK_ROOM = "104";
    public static final String FUNCTION_ROULETTE_JUDG = "103";
    /**
     * "102" is shared with TAB_SHOP_DETAIL; no other three-digit code appears outside this group.
     */
    public static final String FUNCTION_SHOP_DETAIL = "102";
    public static final String FUNCTION_SETTING_PRIVACY = "101";
    public static final String FUNCTION_SETTING_AGREEMENT = "100";
    public static final String FUNCTION_POINT_HISTORY = "105";


    //top button menu keys
    public static final String TOP_BUTTON_TYPE = "top_button_type";

    public static final String BROWSER_TYPE = "browser_type";
    public static final String BROWSER_FLAG = "browser_flag";
    /**
     * MEMBER_NO_DISPLAY_TYPE and the next field hold different texts, "member_no_display_type" and
     * "member_no_disp_type", so the two are not interchangeable.
     */
    public static final String MEMBER_NO_DISPLAY_TYPE = "member_no_display_type";
    public static final String MEMBER_NO_DISP_TYPE = "member_no_disp_type";
    public static final String MEMBER_NO_TITLE = "member_no_title";
    public static final String AGE = "age";
    public static final String IS_RESERVE = "is_reserve";
    public static final String RESERVE_NON_TEXT = "reserve_non_text";
    public static final String IS_NEW = "is_new";
    public static final String COUPON_PUSH = "copupon_push";
    public static final String NEWS_PUSH = "news_push";
    /**
     * The three PUSH_SEND_ texts are distinct from one another and from COUPON_PUSH, NEWS_PUSH and
     * the "_notification" texts near the top.
     */
    public static final String PUSH_SEND_COUPON = "push_send_coupon";
    public static final String PUSH_SEND_NEWS = "push_send_new";
    public static final String PUSH_SEND_TALK = "push_send_talk";
    public static final String CATEGORY_NAME = "category_name";
    public static final String GENDER = "gender";
    public static final String MEMBER_NO = "member_no";
    public static final String INEI_IMAGE = "inei_image";
    public static final String EXPIRATION_DATE = "expiration_date";
    public static final String TOTAL = "total";
    public static final String LIMIT = "limit";
    public static final String CATEGORY = "category";
    public static final String USER_NAME = "user_name";
    public static final String MEMBER_NO_IMAGE = "member_no_image";
    public static final String MY_IMAGE = "my_image";
    public static final String MEMBER_ID = "member_id";
    public static final String MEMBER_NAME = "member_name";
    public static final String MEMBER_SHOP = "member_shop";
    public static final String APP_MEMBER_ID = "app_member_id";
    public static final String APP_INFO = "app_info";
    public static final String MEMBER_RANK = "member_rank";
    /**
     * "isLiked" is the only text in the class with an uppercase letter. equals rejects "isliked"
     * and "is_liked". equalsIgnoreCase would accept "isliked", but still not "is_liked".
     */
    public static final String IS_LIKE = "isLiked";
    public static final String RANK = "rank";
    public static final String IS_LIMIT_STAMP = "is_limit_stamp";
    public static final String CARD_DESCRIPTION = "card_description";
    public static final String CARD_TITLE_UP = "card_title_up";
    public static final String CARD_TITLE_DOWN = "card_title_down";
    public static final String MEMO = "memo";
    public static final String REMAINING_NUM = "remaining_num";
    public static final String SHARE_TEXT = "share_text";
    public static final String SHARE_WORD = "share_word";
    public static final String SHARE_CODE_DISPLAY_FLAG = "share_code_display_flag";
    public static final String CALL = "call";
    public static final String DEVICE_TOKEN = "device_token";
    /**
     * The four display texts are numbered 1 to 4, as are the RESERVE_KOUMOKU title, id,
     * required-flag and error sets below. The WAKU ids and errors only go up to 2.
     */
    public static final String IS_RESERVE_KOUMOKU1_DISP = "is_reserve_koumoku1_disp";
    public static final String IS_RESERVE_KOUMOKU2_DISP = "is_reserve_koumoku2_disp";
    public static final String IS_RESERVE_KOUMOKU3_DISP = "is_reserve_koumoku3_disp";
    public static final String IS_RESERVE_KOUMOKU4_DISP = "is_reserve_koumoku4_disp";
    public static final String IS_RANK_DISP = "is_rank_disp";
    public static final String RANK_NAME = "rank_name";
    public static final String IS_RANK_DESCRIPTION_DISP = "is_rank_description_disp";
    public static final String RANK_DESCRIPTION = "rank_description";
    public static final String ONLINE_SHOP_TYPE = "online_shop_type";
    public static final String RESERVE_LIST_DISP = "reserve_list_disp";
    public static final String URL_OPEN_TYPE = "url_open_type";
    public static final String IS_URL_OPEN = "is_url_open";
    public static final String NAME_DISPLAY_FLAG = "name_display_flag";
    public static final String NAME_REQUIRED_FLAG = "name_required_flag";
    public static final String ERROR_NAME_FLAG = "error_name_flag";
    /**
     * The password texts come as PASSWORD, PASSWORD_VALUE and PASSWORD_CONFIRM_VALUE here, with
     * PASSWORD_CONFIRM, NEW_PASSWORD, NEW_PASSWORD_CONFIRM and their error texts further down. All
     * of them are distinct.
     */
    public static final String PASSWORD = "password";
    public static final String PASSWORD_VALUE = "password_value";
    public static final String PASSWORD_CONFIRM_VALUE = "password_confirm_value";
    public static final String ERROR_PASSWORD_FLAG = "error_password_flag";
    public static final String JOB_VALUE = "job_value";
    public static final String JOB_DISPLAY_FLAG = "job_display_flag";
    public static final String JOB_REQUIRED_FLAG = "job_required_flag";
    public static final String ERROR_JOB = "error_job";
    public static final String ERROR_JOB_FLAG = "error_job_flag";
    public static final String GENDER_VALUE = "gender_value";
    public static final String GENDER_DISPLAY_FLAG = "gender_display_flag";
    public static final String GENDER_REQUIRED_FLAG = "gender_required_flag";
    public static final String ERROR_GENDER = "error_gender";
    public static final String ERROR_GENDER_FLAG = "error_gender_flag";
    public static final String GENERATION_VALUE = "generation_value";
    public static final String GENERATION_DISPLAY_FLAG = "generation_display_flag";
    public static final String GENERATION_REQUIRED_FLAG = "generation_required_flag";
    public static final String ERROR_GENERATION = "error_generation";
    public static final String ERROR_GENERATION_FLAG = "error_generation_flag";
    public static final String ERROR_NAME1_FLAG = "error_name1_flag";
    public static final String ERROR_MAIL_FLAG = "error_mail_flag";
    /**
     * Only this first required-flag of the four sits here. The 2 to 4 required flags, error flags
     * and error texts are further down, so the numbered set is split across the file.
     */
    public static final String RESERVE_KOUMOKU1_REQUIRED_FLAG = "reserve_koumoku1_required_flag";
    public static final String ERROR_RESERVE_KOUMOKU1 = "error_reserve_koumoku1";
    public static final String ERROR_RESERVE_KOUMOKU1_FLAG = "error_reserve_koumoku1_flag";
    public static final String ERROR_TEL = "error_tel";
    public static final String ERROR_TEL_FLAG = "error_tel_flag";
    public static final String ERROR_NAME2_FLAG = "error_name2_flag";
    public static final String TEL_VALUE = "tel_value";
    public static final String TEL_DISPLAY_FLAG = "tel_display_flag";
    public static final String TEL_REQUIRED_FLAG = "tel_required_flag";
    public static final String FURI = "furigana";
    public static final String FURI1 = "furigana1";
    public static final String FURI2 = "furigana2";
    public static final String FURIGANA1_VALUE = "furigana1_value";
    public static final String FURIGANA2_VALUE = "furigana2_value";
    public static final String FURIGANA_DISPLAY_FLAG = "furigana_display_flag";
    public static final String FURIGANA_REQUIRED_FLAG = "furigana_required_flag";
    public static final String ERROR_FURIGANA1 = "error_furigana1";
    public static final String ERROR_FURIGANA1_FLAG = "error_furigana1_flag";
    public static final String ERROR_FURIGANA2 = "error_furigana2";
    public static final String ERROR_FURIGANA2_FLAG = "error_furigana2_flag";
    public static final String ZIPCODE_DISPLAY_FLAG = "zipcode_display_flag";
    public static final String ZIPCODE_REQUIRED_FLAG = "zipcode_required_flag";
    public static final String ERROR_ZIPCODE = "error_zipcode";
    public static final String ERROR_ZIPCODE_FLAG = "error_zipcode_flag";
    /**
     * These error texts pair with NEW_MAIL ("new_mail") and NEW_MAIL_CONFIRM ("new_mail_confirm")
     * further down.
     */
    public static final String ERROR_NEW_MAIL = "error_new_mail";
    public static final String ERROR_NEW_MAIL_CONFIRM = "error_new_mail_confirm";
    public static final String IS_NAME_DISP = "is_name_disp";
    public static final String ZIPCODE_VALUE = "zipcode_value";
    public static final String ADDRESS = "address";
    public static final String NAME1_VALUE = "name1_value";
    public static final String NAME2_VALUE = "name2_value";
    /**
     * "reserve_koumoku1_id" and KOUMOKU1_ID's "koumoku1_id" are different texts; the second is a
     * suffix of the first, so endsWith("koumoku1_id") matches both.
     */
    public static final String RESERVE_KOUMOKU1_ID = "reserve_koumoku1_id";
    public static final String KOUMOKU1_ID = "koumoku1_id";
    public static final String RESERVE_KOUMOKU4_ID = "reserve_koumoku4_id";
    public static final String TOP_IMAGE = "top_image";

    //UI情報
    public static final String ONLINE_SHOP_URL = "online_shop_url";
    public static final String TOP_SHOP_INFO = "top_shop_info";
    public static final String TOP_FOOTER_MAINTEXT = "top_footer_maintext";
    public static final String TOP_FOOTER_SUBTEXT = "top_footer_subtext";
    /**
     * The text holds "online_shop", not "item", so a search of the code for this text leads to a
     * field named ITEM_HEADER.
     */
    public static final String ITEM_HEADER = "online_shop_header_image";
    public static final String MENU_HEADER = "menu_header_image";

    public static final String SIDE_MENU = "side_menu";

    public static final String ITEM_ID = "item_id";

    public static final String EXPLANATION_DISP_FLG = "explanation_disp_flg";
    public static final String RESERVE_KOUMOKU2_TITLE = "reserve_koumoku2_title";
    public static final String RESERVE_KOUMOKU3_TITLE = "reserve_koumoku3_title";
    public static final String RESERVE_KOUMOKU4_TITLE = "reserve_koumoku4_title";
    public static final String SHOP_VALUE = "shop_value";
    public static final String URL = "url";
    public static final String MAIL = "mail";
    public static final String RESERVE_KOUMOKU1 = "reserve_koumoku1";
    public static final String RESERVE_KOUMOKU2 = "reserve_koumoku2";
    public static final String RESERVE_KOUMOKU3 = "reserve_koumoku3";
    public static final String RESERVE_KOUMOKU4 = "reserve_koumoku4";
    /**
     * The two WAKU ids end in a digit with no underscore before it ("reserve_waku_id1"), unlike
     * FREEWORD1's "free_comment_1".
     */
    public static final String RESERVE_WAKU_ID1 = "reserve_waku_id1";
    public static final String RESERVE_WAKU_ID2 = "reserve_waku_id2";
    public static final String RESERVE_KOUMOKU1_TITLE = "reserve_koumoku1_title";
    public static final String KOUMOKU1_ITEMS = "koumoku1_items";
    public static final String RESERVE_KOUMOKU2_ID = "reserve_koumoku2_id";
    public static final String RESERVE_KOUMOKU3_ID = "reserve_koumoku3_id";
    public static final String ERROR_RESERVE_WAKU1_FLAG = "error_reserve_waku1_flag";
    public static final String SHOPS = "shops";
    public static final String ZIPCODE = "zipcode";
    public static final String MOVIE = "movie";
    public static final String RESERVE_KOUMOKU2_REQUIRED_FLAG = "reserve_koumoku2_required_flag";
    public static final String RESERVE_KOUMOKU3_REQUIRED_FLAG = "reserve_koumoku3_required_flag";
    public static final String RESERVE_KOUMOKU4_REQUIRED_FLAG = "reserve_koumoku4_required_flag";
    public static final String ERROR_RESERVE_KOUMOKU2_FLAG = "error_reserve_koumoku2_flag";
    public static final String ERROR_RESERVE_KOUMOKU3_FLAG = "error_reserve_koumoku3_flag";
    public static final String ERROR_RESERVE_KOUMOKU4_FLAG = "error_reserve_koumoku4_flag";
    public static final String ITEM_NUM = "item_num";
    public static final String DUE_DATE = "due_date";
    public static final String ERROR_RESERVE_WAKU1 = "error_reserve_waku1";
    public static final String ERROR_RESERVE_WAKU2 = "error_reserve_waku2";
    public static final String ERROR_RESERVE_WAKU2_FLAG = "error_reserve_waku2_flag";
    public static final String ERROR_RESERVE_KOUMOKU2 = "error_reserve_koumoku2";
    public static final String ERROR_RESERVE_KOUMOKU3 = "error_reserve_koumoku3";
    public static final String ERROR_RESERVE_KOUMOKU4 = "error_reserve_koumoku4";
    public static final String KOUMOKU2_ITEMS = "koumoku2_items";
    public static final String KOUMOKU2_ID = "koumoku2_id";
    public static final String KOUMOKU3_ITEMS = "koumoku3_items";
    public static final String KOUMOKU3_ID = "koumoku3_id";
    public static final String KOUMOKU4_ITEMS = "koumoku4_items";
    public static final String KOUMOKU4_ID = "koumoku4_id";
    public static final String WAKU_ID = "waku_id";
    public static final String WAKU_ITEMS = "waku_items";
    /**
     * CONFIRM_WAKU_ITEMS, WAKU_ITEMS and the numbered SELECT_ item texts below are all distinct,
     * so each list has its own text.
     */
    public static final String CONFIRM_WAKU_ITEMS = "confirm_waku_items";
    public static final String PRIVACY_POLICY = "privacy_policy";
    public static final String SELECT_WAKU1_ITEMS = "select_waku1_items";
    public static final String SELECT_WAKU2_ITEMS = "select_waku2_items";
    public static final String SELECT_KOUMOKU1_ITEMS = "select_koumoku1_items";
    public static final String SELECT_KOUMOKU2_ITEMS = "select_koumoku2_items";
    public static final String SELECT_KOUMOKU3_ITEMS = "select_koumoku3_items";
    public static final String SELECT_KOUMOKU4_ITEMS = "select_koumoku4_items";
    public static final String RESERVE_DATE = "reserve_date";
    public static final String RESERVE_DATE_TEXT = "reserve_date_text";
    public static final String ERROR_DATE = "error_date";
    public static final String ERROR_DATE_FLAG = "error_date_flag";
    public static final String SCROLL = "scroll";
    public static final String PRIVACY = "privacy";
    public static final String CANCEL_OK_FLAG = "cancel_ok_flag";
    public static final String ACCEPT_OK = "accept_ok";
    /**
     * The text is "select_contact_type_items", which is longer than the field name suggests, so
     * matching has to use the value.
     */
    public static final String SELECT_CONTACT = "select_contact_type_items";
    public static final String SHOP_NAME = "shop_name";
    public static final String COUPON = "coupon";
    public static final String COUPON_NO = "coupon_no";
    public static final String COUPON_CODE = "coupon_code";
    public static final String STATUS = "status";
    public static final String ITEM = "item";
    public static final String PUBLISHED = "published";
    public static final String NEWS = "news";
    /**
     * "thumbnail" is also the text of THUMBNAIL and THUMNAIL_JSON, so three fields name one text
     * and can be swapped in any comparison.
     */
    public static final String NEWS_THUMBNAIL = "thumbnail";
    public static final String IS_LIKED_TRUE = "is_liked_true";
    public static final String LIKE = "liked";
    public static final String OVERVIEW = "overview";
    public static final String PHONE1 = "phone1";
    public static final String PHONE2 = "phone2";
    public static final String PHONE3 = "phone3";
    public static final String TOP_LAYOUT = "top_layout";
    public static final String WEEK = "week";
    public static final String DAY = "day";
    public static final String CONTENT = "content";
    /**
     * The field named DATE holds "updated_at", while DATES holds "date". Code expecting "date"
     * needs DATES.
     */
    public static final String DATE = "updated_at";
    public static final String IMAGE_COUNT = "image_count";
    public static final String BODY = "body";
    public static final String ONLINE_SHOP = "online_shop";
    public static final String IMAGE_TYPE = "image_type";
    public static final String ITEM_DATA = "item_data";
    public static final String MENU_TYPE = "menu_type";
    public static final String RESERVE_WAKU = "reserve_waku";
    public static final String THUMBNAIL = "thumbnail";
    public static final String THUMNAIL_JSON = "thumbnail";
    public static final String MENU_DATA = "menu_data";
    public static final String SUB_TITLE = "sub_title";
    public static final String DATES = "date";
    public static final String MENU_ID = "menu_id";
    public static final String IMAGE_PATH = "image_path";
    public static final String TITLE = "title";
    public static final String DATETIME = "datetime";
    public static final String NOW_MONTH = "now_month";
    public static final String NEXT_MONTH = "next_month";
    public static final String BEFORE_MONTH = "before_month";
    public static final String IS_BEFORE_MONTH = "is_before_month";
    public static final String JOB = "job";
    /**
     * "shop_member_list" and SHOP_LIST's "shop_list" both end in "_list" but are distinct texts.
     */
    public static final String SHOP_MEMBER = "shop_member_list";
    public static final String TARGET_CONTENT = "target_content";
    public static final String NICK_NAME = "nick_name";
    public static final String NEW_MAIL = "new_mail";
    public static final String MYSHOP_NAME = "myshop_name";
    public static final String DISP_DATE = "disp_date";
    /**
     * "myhistory" has no underscore, unlike HISTORY_ID's "history_id" and HISTORY_SET_FLAG's
     * "history_set_flag".
     */
    public static final String MY_HISTORY = "myhistory";
    public static final String GENERATION_LIST = "generation_list";
    public static final String GENDER_LIST = "gender_list";
    public static final String SHOP_LIST = "shop_list";
    public static final String ERROR_NAME = "error_name";
    public static final String NAME_TITLE = "name_title";
    public static final String IS_DUE_DATE = "is_due_date";
    public static final String PASSWORD_CONFIRM = "password_confirm";
    public static final String JSON = "json";
    public static final String NEW_PASSWORD = "new_password";
    public static final String NEW_PASSWORD_CONFIRM = "new_password_confirm";
    public static final String ERROR_PASSWORD = "error_password";
    public static final String VALUE = "value";
    public static final String DISPLAY_TEXT = "display_text";
    /**
     * The TAB_ codes are unique within their group and reuse the DRAWER_ and FUNCTION_ values.
     * TAB_ has no 23, none of 40 to 43 and nothing from 45 upward apart from 102, while it does
     * have 24 and 44.
     */
    public static final String TAB_HISTORY = "3";
    public static final String TAB_COUPON = "1";
    public static final String TAB_BOOKMARK = "18";
    public static final String TAB_HOME = "1000";
    public static final String TAB_STAFF = "7";
    public static final String TAB_ROULETTE = "6";
    public static final String TAB_PHONE = "5";
    public static final String TAB_TALK = "4";
    public static final String TAB_MENU = "8";
    /**
     * TAB_MENUS is the only TAB_ field that is not a decimal code, so Integer.parseInt on it
     * throws NumberFormatException.
     */
    public static final String TAB_MENUS = "tab_menu";
    /**
     * "20" here is named SETTING, like FUNCTION_SETTING, and equals DRAWER_OTHER.
     */
    public static final String TAB_SETTING = "20";
    public static final String TAB_RESERVE = "21";
    public static final String TAB_BLOG = "22";
    public static final String TAB_WEB_SITE = "19";
    public static final String TAB_RECOMMEND_ITEM = "17";
    public static final String TAB_ONLINE_SHOP = "16";
    public static final String TAB_POINT = "29";
    public static final String TAB_STAMP = "10";
    public static final String TAB_STORE = "2";
    public static final String TAB_SHARE = "15";
    public static final String TAB_RESERVE_COLLABORATION = "25";
    public static final String TAB_RECOMMEND_MENU = "24";
    public static final String TAB_MYPAGE = "11";
    public static final String TAB_MOVIE_CHANNEL = "14";
    public static final String TAB_MEMBERS_CARD = "12";
    public static final String TAB_NEW = "13";
    public static final String TAB_LOGIN = "9";
    public static final String TAB_SHOP_DETAIL = "102";
    public static final String TAB_KEIZIBAN = "44";
    public static final String POINT_DESCRIPTION_TITLE = "point_description_title";
    public static final String POINT_DESCRIPTION_TEXT = "point_description_text";
    public static final String POINT_TYPE_TEXT = "point_type_text";
    public static final String COUPON_COUNT = "coupon_count";
    public static final String DESCRIPTION = "description";
    public static final String OTHER_TITLE = "other_title";
    public static final String ERROR_OTHER_TITLE = "error_other_title";
    public static final String ERROR_OTHER_TITLE_FLAG = "error_other_title_flag";
    public static final String POINT_STATUS = "point_status";
    public static final String MY_SHOP_ID = "my_shop_id";
    /**
     * The text ends in "_number", so it does not equal a plain "display_month".
     */
    public static final String DISPLAY_MONTH = "display_month_number";
    public static final String DAYMAX = "daymax";
    public static final String OPPONENT_IMAGE = "opponent_image";
    public static final String OPPONENT_MEMBER_ID = "opponent_member_id";
    public static final String UNREAD_COUNT = "unread_count";
    public static final String LOGIN_ERROR_FLAG = "login_error_flag";
    public static final String NEW_MAIL_CONFIRM = "new_mail_confirm";
    public static final String ERROR_NEW_PASSWORD = "error_new_password";
    public static final String ERROR_NEW_PASSWORD_CONFIRM = "error_new_password_confirm";
    public static final String KAKUTEI_FLAG = "kakutei_flag";
    public static final String SHOPPING_URL = "shopping_url";
    public static final String IMAGE = "image";
    public static final String DATE_M = "date_m";
    public static final String DETAIL = "detail";
    public static final String DETAILS = "details";
    /**
     * "list" is the same text as LIST_TEXT above.
     */
    public static final String LIST = "list";
    public static final String PAGE = "page";
    public static final String POSITION = "position";
    public static final String PRICE = "price";
    public static final String COUPON_IMAGE = "coupon_image";
    public static final String POINT = "point";
    public static final String TALK = "talk";
    public static final String CONTENT_TITLE = "content_title";
    public static final String DATA = "data";
    public static final String STAR_RATING = "star_rating";
    public static final String ERROR_STAR_RATING_FLAG = "error_star_rating_flag";
    /**
     * SUCCESS is the bare word, distinct from SUCCESS_FLAG and SUCCESS_TEXT.
     */
    public static final String SUCCESS = "success";
    public static final String COUPON_TYPE = "coupon_type";
    public static final String ERROR_STAR_RATING = "error_star_rating";
    public static final String ERROR_TARGET_CONTENT_FLAG = "error_target_content_flag";
    public static final String RESERVE_URL = "reserve_url";
    public static final String ERROR_TARGET_CONTENT = "error_target_content";
    public static final String RANK_TITLE = "rank_title";
    /**
     * RANK_TITLE_1 and RANK_TITLE_2 extend "rank_title" with a digit, so startsWith("rank_title")
     * matches all three.
     */
    public static final String RANK_TITLE_1 = "rank_title_1";
    public static final String RANK_TITLE_2 = "rank_title_2";
    public static final String POINT_HISTORY = "point_history";
    public static final String STAMP_CODE = "stamp_code";
    public static final String ROOM_CODE = "room_code";
    public static final String IS_CHALLENGE = "is_challenge";
    public static final String IS_READ = "is_read";
    public static final String RECOMMEND_ITEM = "recommend_item";
    public static final String RECOMMEND_MENU = "recommend_menu";
    public static final String FORMAT_MENU = "format_menu";
    public static final String MENU = "menu";
    /**
     * "menulike" has no underscore. Together with LIKE ("liked"), IS_LIKE ("isLiked") and
     * IS_LIKED_TRUE ("is_liked_true"), this gives four like-related texts that share no common
     * exact form.
     */
    public static final String MENU_LIKE = "menulike";
    public static final String STAMP_COUNT = "stamp_count";
    public static final String SENT_AT = "sent_at";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String POST = "post";
    public static final String STAFF = "staff";
    public static final String STAFFS = "staffs";
    public static final String WARNING_SENTENCE = "warning_sentence";


    public static final String MONTH = "month";
    public static final String YEAR = "year";
    /**
     * The three STAMP_ texts here are distinct from STAMP_CODE, STAMP_COUNT and STAMP_COUPON, so
     * every stamp field has its own text.
     */
    public static final String STAMP_FRAME = "stamp_frame";
    public static final String STAMP_CONDITION = "stamp_condition";
    public static final String STAMP_DEVICES = "stamp_devices";
}
