package com.fenneno.enums;

/**
 * 画面（機能）の種類。
 * ordinal() は MisepuriApplication の switch (function.ordinal()) が使うので順序を変えないこと。
 * code は tabmenu_list / sidemenu_list / function_list / last_function で使う永続化用の一意な文字列。
 */
public enum Function {
    HOME("1000"),                                // 0
    COUPON("1"),                                 // 1
    STORE("2"),                                  // 2
    SHOP_DETAIL("102"),                          // 3
    HISTORY("3"),                                // 4
    TALK("4"),                                   // 5
    TALK_ROOM("104"),                            // 6
    PHONE("5"),                                  // 7
    ROULETTE("6"),                               // 8
    ROULETTE_JUDG("103"),                        // 9
    STAFF("7"),                                  // 10
    MENU("8"),                                   // 11
    LOGIN("9"),                                  // 12
    REGISTER("REGISTER"),                        // 13
    NEWPASSWORD("NEWPASSWORD"),                  // 14
    STAMP("10"),                                 // 15
    MYPAGE("11"),                                // 16
    MYPAGE_EDIT("MYPAGE_EDIT"),                  // 17
    MEMBERS_CARD("12"),                          // 18
    NEW("13"),                                   // 19
    MOVIE_CHANNEL("14"),                         // 20
    SHARE("15"),                                 // 21
    ONLINE_SHOP("16"),                           // 22
    RECOMMEND_ITEM("17"),                        // 23
    BOOKMARK("18"),                              // 24
    FUNCTION_25("FUNCTION_25"),                  // 25
    WEB_SITE("19"),                              // 26
    SETTING("20"),                               // 27
    SETTING_AGREEMENT("100"),                    // 28
    SETTING_PRIVACY("101"),                      // 29
    PASSWORD_CHANGE("PASSWORD_CHANGE"),          // 30
    MAIL_CHANGE("MAIL_CHANGE"),                  // 31
    RESERVE("21"),                               // 32
    BLOG("22"),                                  // 33
    FAVORITE_MENU("23"),                         // 34
    RECOMMEND_MENU("24"),                        // 35
    RESERVE_COLLABORATION("25"),                 // 36
    POINT("29"),                                 // 37
    POINT_HISTORY("105"),                        // 38
    FUNCTION_39("FUNCTION_39"),                  // 39
    FUNCTION_40("FUNCTION_40"),                  // 40
    FUNCTION_41("FUNCTION_41"),                  // 41
    FUNCTION_42("FUNCTION_42"),                  // 42
    FUNCTION_43("FUNCTION_43"),                  // 43
    FUNCTION_44("FUNCTION_44"),                  // 44
    FUNCTION_45("FUNCTION_45"),                  // 45
    FUNCTION_46("FUNCTION_46"),                  // 46
    FUNCTION_47("FUNCTION_47"),                  // 47
    FUNCTION_48("FUNCTION_48"),                  // 48
    FUNCTION_49("FUNCTION_49"),                  // 49
    FUNCTION_50("FUNCTION_50"),                  // 50
    FUNCTION_51("FUNCTION_51"),                  // 51
    FUNCTION_52("FUNCTION_52"),                  // 52
    TORMEVIA_SEARCH_AREA("40"),                  // 53
    TORMEVIA_SEARCH_GYOUSYU("41"),               // 54
    TORMEVIA_SEARCH_HOUSYU("42"),                // 55
    TORMEVIA_SEARCH_MURYOU("43"),                // 56
    TORMEVIA_KEIZIBAN("44"),                     // 57
    TORMEVIA_KEIZIBAN_TOUKOU("TORMEVIA_KEIZIBAN_TOUKOU"), // 58
    TORMEVIA_SEARCH_FREEWORD("45"),              // 59
    TORMEVIA_SEARCH_AREA_CHILD("46"),            // 60
    TORMEVIA_SEARCH_GYOUSYU_CHILD("47"),         // 61
    TORMEVIA_ADMOUSIKOMI("TORMEVIA_ADMOUSIKOMI"), // 62
    TORMEVIA_ADKANRI("TORMEVIA_ADKANRI"),        // 63
    TORMEVIA_STAMP("TORMEVIA_STAMP"),            // 64
    TORMEVIA_TALK("TORMEVIA_TALK"),              // 65
    TORMEVIA_TALK_QR("TORMEVIA_TALK_QR"),        // 66
    TORMEVIA_TALK_ROOM("TORMEVIA_TALK_ROOM"),    // 67
    TORMEVIA_BOOKMARK("TORMEVIA_BOOKMARK"),      // 68
    TORMEVIA_PAGER("TORMEVIA_PAGER"),            // 69
    TORMEVIA_OSIRASE("TORMEVIA_OSIRASE"),        // 70
    TORMEVIA_OSIRASE_SYOSAI("TORMEVIA_OSIRASE_SYOSAI"), // 71
    TORMEVIA_LOGIN("TORMEVIA_LOGIN"),            // 72
    TORMEVIA_NIKKI("TORMEVIA_NIKKI"),            // 73
    TORMEVIA_NIKKI_TOUKOU("TORMEVIA_NIKKI_TOUKOU"), // 74
    TORMEVIA_NIKKI_USER("TORMEVIA_NIKKI_USER"),  // 75
    TORMEVIA_TOMODATI("TORMEVIA_TOMODATI"),      // 76
    TORMEVIA_BLOCKLIST("TORMEVIA_BLOCKLIST"),    // 77
    TORMEVIA_FRIEND_SEARCH("TORMEVIA_FRIEND_SEARCH"); // 78

    private final String code;

    Function(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** code から Function を返す。見つからなければ null。 */
    public static Function fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (Function f : values()) {
            if (f.code.equals(code)) {
                return f;
            }
        }
        return null;
    }
}
