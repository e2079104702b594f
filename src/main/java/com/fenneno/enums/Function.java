/*
 * Maps each screen to a fixed code string, numeric for most screens and the constant's own name
 * for the rest, and turns a stored code back into its constant by scanning all constants in
 * declaration order.
 */
package com.fenneno.enums;

/**
 * 画面（機能）の種類。
 * code は tabmenu_list / sidemenu_list / function_list / last_function で使う永続化用の一意な文字列。
 */
public enum Function {
    HOME("1000"),
    COUPON("1"),
    STORE("2"),
    SHOP_DETAIL("102"),
    HISTORY("3"),
    TALK("4"),
    TALK_ROOM("104"),
    PHONE("5"),
    ROULETTE("6"),
    ROULETTE_JUDG("103"),
    STAFF("7"),
    MENU("8"),
    LOGIN("9"),
    REGISTER("REGISTER"),
    NEWPASSWORD("NEWPASSWORD"),
    STAMP("10"),
    MYPAGE("11"),
    MYPAGE_EDIT("MYPAGE_EDIT"),
    MEMBERS_CARD("12"),
    NEW("13"),
    MOVIE_CHANNEL("14"),
    SHARE("15"),
    ONLINE_SHOP("16"),
    RECOMMEND_ITEM("17"),
    BOOKMARK("18"),
    WEB_SITE("19"),
    SETTING("20"),
    SETTING_AGREEMENT("100"),
    SETTING_PRIVACY("101"),
    PASSWORD_CHANGE("PASSWORD_CHANGE"),
    MAIL_CHANGE("MAIL_CHANGE"),
    RESERVE("21"),
    BLOG("22"),
    FAVORITE_MENU("23"),
    RECOMMEND_MENU("24"),
    RESERVE_COLLABORATION("25"),
    POINT("29"),
    POINT_HISTORY("105"),
    TORMEVIA_SEARCH_AREA("40"),
    TORMEVIA_SEARCH_GYOUSYU("41"),
    TORMEVIA_SEARCH_HOUSYU("42"),
    TORMEVIA_SEARCH_MURYOU("43"),
    TORMEVIA_KEIZIBAN("44"),
    TORMEVIA_KEIZIBAN_TOUKOU("TORMEVIA_KEIZIBAN_TOUKOU"),
    TORMEVIA_SEARCH_FREEWORD("45"),
    TORMEVIA_SEARCH_AREA_CHILD("46"),
    TORMEVIA_SEARCH_GYOUSYU_CHILD("47"),
    TORMEVIA_ADMOUSIKOMI("TORMEVIA_ADMOUSIKOMI"),
    TORMEVIA_ADKANRI("TORMEVIA_ADKANRI"),
    TORMEVIA_STAMP("TORMEVIA_STAMP"),
    TORMEVIA_TALK("TORMEVIA_TALK"),
    TORMEVIA_TALK_QR("TORMEVIA_TALK_QR"),
    TORMEVIA_TALK_ROOM("TORMEVIA_TALK_ROOM"),
    TORMEVIA_BOOKMARK("TORMEVIA_BOOKMARK"),
    TORMEVIA_PAGER("TORMEVIA_PAGER"),
    TORMEVIA_OSIRASE("TORMEVIA_OSIRASE"),
    TORMEVIA_OSIRASE_SYOSAI("TORMEVIA_OSIRASE_SYOSAI"),
    TORMEVIA_LOGIN("TORMEVIA_LOGIN"),
    TORMEVIA_NIKKI("TORMEVIA_NIKKI"),
    TORMEVIA_NIKKI_TOUKOU("TORMEVIA_NIKKI_TOUKOU"),
    TORMEVIA_NIKKI_USER("TORMEVIA_NIKKI_USER"),
    TORMEVIA_TOMODATI("TORMEVIA_TOMODATI"),
    TORMEVIA_BLOCKLIST("TORMEVIA_BLOCKLIST"),
    TORMEVIA_FRIEND_SEARCH("TORMEVIA_FRIEND_SEARCH");

    /**
     * Compared by exact, case-sensitive String equality in fromCode and in
     * BaseFragment.getSidemenuIndex, so a stored code must match character for character.
     */
    private final String code;

    Function(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** code から Function を返す。見つからなければ null。 */
    public static Function fromCode(String code) {
        // A null code returns at once instead of scanning every constant.
        if (code == null) {
            return null;
        }
        // Linear scan; every code listed above is distinct, so at most one constant can match. For
        // example fromCode("102") gives SHOP_DETAIL, while fromCode("HOME") gives null because
        // HOME's code is "1000", and " 102" gives null since nothing is trimmed here.
        for (Function f : values()) {
            if (f.code.equals(code)) {
                return f;
            }
        }
        return null;
    }
}
