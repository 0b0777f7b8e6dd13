/*
 * Holds a static lookup table from string keys to service URLs, bare host names and URL paths.
 * Each public HOST_ constant is a base key, and appending one of the suffixes "10", "20" or "30"
 * yields a variant key, so a lookup is map.get(HOST_X) or map.get(HOST_X + suffix). The table is
 * filled once, by a double-brace initializer that runs when the class is initialized, and nothing
 * in this class changes it afterwards. No method wraps the lookup, so a key without an entry
 * simply yields null from HashMap.get.
 */
package com.evrirex.lib.framework.config.host;

import java.util.HashMap;

/**
 * Every member is static, so callers read the constants and the table without creating an
 * instance.
 */
public class XesHostRule {
    /**
     * Every put below builds its key from these constants, so changing one of these strings
     * renames the base entry and all its suffixed variants together, and a lookup with the old
     * string would then return null.
     */
    public static final String HOST_MAIN_STANDARD = "mainUrl";
    /**
     * Its four entries are put near the end of the initializer; their position does not matter
     * because every key in the table is put exactly once.
     */
    public static final String HOST_MAIN_STANDARD_OLD  = "mainUrl_old";
    /**
     * Only the "30" variant of this key has an entry, so map.get with the bare key, or with "10"
     * or "20" appended, returns null.
     */
    public static final String HOST_MAIN_STANDARD_XUE = "mainUrl_xue";
    public static final String HOST_STUDY_CENTER = "studyCenter";
    /**
     * HOST_TEACHER_LEC and HOST_TEACHER are separate keys even though one string starts with the
     * other; "laoshi10" and "laoshi_lec10" never collide because the suffix always follows the
     * full key.
     */
    public static final String HOST_TEACHER_LEC = "laoshi_lec";
    public static final String HOST_DIANDU_LOGIN = "loginNew";
    public static final String HOST_ACCOUNT = "account";

    public static final String HOST_APP_COMMENT = "appComment";
    /**
     * Like HOST_MAIN_STANDARD_XUE, this key has an entry only for the "30" suffix.
     */
    public static final String HOST_APP_COMMENT_XUE = "appCommentXue";
    public static final String HOST_HOME = "home";
    public static final String HOST_MALL = "mall";
    public static final String HOST_POST_MSG_Report = "psotMessageReport";
    public static final String HOST_STUDENT_LIVE = "studentBigLive";
    public static final String HOST_HB_DEBUG = "hbDebug";
    public static final String HOST_HB_PROD = "hbProd";
    public static final String HOST_SHARE_PREFIX = "sharePrefix";
    public static final String HOST_LOG_LIVE = "liveLog";
    public static final String HOST_UMS_APP_DJ = "umsApp";
    public static final String HOST_UMS_CHINESE_LOG = "chineseLog";
    public static final String HOST_MONITOR_PROPERTY = "monitorProperty";
    public static final String HOST_OPEN_AI = "openai";
    public static final String HOST_WSS_OPEN_AI = "wssopenai";
    public static final String HOST_LECTUREPIE = "lecturepie";
    /**
     * The table gives this key and HOST_PSCHAT_LOG_URL path-only values, and gives
     * HOST_PSCHAT_LOG, HOST_PSCHAT_CONFIG and HOST_PSCHAT_CONFIG_DEBUG bare host names with no
     * scheme, so none of these five values is a complete address on its own.
     */
    public static final String HOST_PSCHAT_CONFIG_URL = "pschat_config_url";
    public static final String HOST_PSCHAT_LOG = "pschat_log";
    public static final String HOST_PSCHAT_LOG_URL = "pschat_log_url";
    public static final String HOST_PSCHAT_CONFIG = "pschat_config";
    public static final String HOST_PSCHAT_CONFIG_DEBUG = "pschat_config_debug";
    public static final String HOST_XUEYUAN_WEB = "xueyan_web";
    public static final String HOST_API_CENTER = "api_center";
    public static final String HOST_GENTLYAPI = "gentlyapi";
    public static final String HOST_TOUCH = "touch";
    public static final String HOST_TEACHER = "laoshi";
    public static final String HOST_EXPAPI = "expapi";
    public static final String HOST_TEAMPK = "teampk";
    public static final String HOST_ARTS = "arts";
    public static final String HOST_RECORD = "record";
    public static final String HOST_LIVE = "live";
    public static final String HOST_LIVE_CHINESE = "liveChinese";
    public static final String HOST_ARTS_H5_URL = "artsH5";
    public static final String HOST_PRIMARY_CHINESE = "primaryChinese";
    public static final String HOST_ARTS_WXEN = "artsWXEN";
    public static final String HOST_SUTDENT_CHS = "studentChs";
    public static final String HOST_IMAPP = "imapp";
    public static final String HOST_GROUP_GAME_TCP = "groupGameTcp";
    public static final String HOST_ASSEMBLY = "assembly";

    // Suffixes appended to a host key to select its per-app variant
    private static final String ID_1 = "10";
    /**
     * Being private, these suffix constants cannot be referenced from other classes, which have to
     * append the same literal strings themselves to reach a variant entry.
     */
    private static final String ID_2 = "20";
    private static final String ID_3 = "30";

    /**
     * Double-brace initialization: the map is an anonymous HashMap subclass whose instance
     * initializer performs every put below while the object is constructed during class
     * initialization. Each key is a constant expression joined at compile time, e.g.
     * HOST_STUDY_CENTER + ID_3 is "studyCenter30".
     */
    public static HashMap<String, String> map = new HashMap<String, String>() {
        {
            // The bare key and its "10" and "20" variants point at the same URL, and only "30"
            // differs; most groups below follow this shape, and the comments mark those that
            // don't.
            put(XesHostRule.HOST_MAIN_STANDARD, "https://host01.example");
            put(XesHostRule.HOST_MAIN_STANDARD + ID_1, "https://host01.example");
            put(XesHostRule.HOST_MAIN_STANDARD + ID_2, "https://host01.example");
            // Trace: map.get("mainUrl" + "30") looks up "mainUrl30" and returns the host02 URL,
            // while "mainUrl10" returns the same host01 URL as the bare key.
            put(XesHostRule.HOST_MAIN_STANDARD + ID_3, "https://host02.example");

            // No bare, "10" or "20" entry exists for HOST_MAIN_STANDARD_XUE.
            put(XesHostRule.HOST_MAIN_STANDARD_XUE + ID_3, "https://host03.example");

            put(XesHostRule.HOST_STUDY_CENTER, "https://host04.example");
            put(XesHostRule.HOST_STUDY_CENTER + ID_1, "https://host04.example");
            put(XesHostRule.HOST_STUDY_CENTER + ID_2, "https://host04.example");
            put(XesHostRule.HOST_STUDY_CENTER + ID_3, "https://host05.example");

            put(XesHostRule.HOST_TEACHER_LEC, "https://host06.example");
            put(XesHostRule.HOST_TEACHER_LEC + ID_1, "https://host06.example");
            put(XesHostRule.HOST_TEACHER_LEC + ID_2, "https://host06.example");
            put(XesHostRule.HOST_TEACHER_LEC + ID_3, "https://host02.example");

            // Unlike most groups, all four login values differ: the bare key has its own host, and
            // each suffixed variant appends /login to a different host.
            put(XesHostRule.HOST_DIANDU_LOGIN, "https://host07.example");
            put(XesHostRule.HOST_DIANDU_LOGIN + ID_1, "https://host01.example/login");
            put(XesHostRule.HOST_DIANDU_LOGIN + ID_2, "https://host08.example/login");
            put(XesHostRule.HOST_DIANDU_LOGIN + ID_3, "https://host03.example/login");

            // Same shape as the login group, with /account appended to the host used by each
            // suffixed login variant.
            put(XesHostRule.HOST_ACCOUNT, "https://host09.example");
            put(XesHostRule.HOST_ACCOUNT + ID_1, "https://host01.example/account");
            put(XesHostRule.HOST_ACCOUNT + ID_2, "https://host08.example/account");
            put(XesHostRule.HOST_ACCOUNT + ID_3, "https://host03.example/account");

            put(XesHostRule.HOST_APP_COMMENT, "https://host10.example");
            put(XesHostRule.HOST_APP_COMMENT + ID_1, "https://host10.example");
            put(XesHostRule.HOST_APP_COMMENT + ID_2, "https://host10.example");
            put(XesHostRule.HOST_APP_COMMENT + ID_3, "https://host11.example");

            // Only a "30" entry exists for HOST_APP_COMMENT_XUE, so the bare key and the other
            // suffixes return null.
            put(XesHostRule.HOST_APP_COMMENT_XUE + ID_3, "https://host12.example");

            put(XesHostRule.HOST_HOME, "https://host13.example");
            put(XesHostRule.HOST_HOME + ID_1, "https://host13.example");
            put(XesHostRule.HOST_HOME + ID_2, "https://host13.example");
            // Here the "30" variant is a path on the host03 host rather than a separate host; the
            // mall group and the "30" login and account entries use that host the same way.
            put(XesHostRule.HOST_HOME + ID_3, "https://host03.example/home");

            put(XesHostRule.HOST_MALL, "https://host14.example");
            put(XesHostRule.HOST_MALL + ID_1, "https://host14.example");
            put(XesHostRule.HOST_MALL + ID_2, "https://host14.example");
            put(XesHostRule.HOST_MALL + ID_3, "https://host03.example/mall");

            put(XesHostRule.HOST_POST_MSG_Report, "https://host15.example");
            put(XesHostRule.HOST_POST_MSG_Report + ID_1, "https://host15.example");
            put(XesHostRule.HOST_POST_MSG_Report + ID_2, "https://host15.example");
            put(XesHostRule.HOST_POST_MSG_Report + ID_3, "https://host16.example");

            put(XesHostRule.HOST_STUDENT_LIVE, "https://host17.example");
            put(XesHostRule.HOST_STUDENT_LIVE + ID_1, "https://host17.example");
            put(XesHostRule.HOST_STUDENT_LIVE + ID_2, "https://host17.example");
            put(XesHostRule.HOST_STUDENT_LIVE + ID_3, "https://host18.example");

            put(XesHostRule.HOST_HB_DEBUG, "https://host19.example");
            put(XesHostRule.HOST_HB_DEBUG + ID_1, "https://host19.example");
            put(XesHostRule.HOST_HB_DEBUG + ID_2, "https://host19.example");
            put(XesHostRule.HOST_HB_DEBUG + ID_3, "https://host20.example");

            put(XesHostRule.HOST_SHARE_PREFIX, "https://host21.example");
            put(XesHostRule.HOST_SHARE_PREFIX + ID_1, "https://host21.example");
            put(XesHostRule.HOST_SHARE_PREFIX + ID_2, "https://host21.example");
            put(XesHostRule.HOST_SHARE_PREFIX + ID_3, "https://host22.example");

            // All four live-log entries hold the same URL, so the suffix makes no difference to
            // this lookup.
            put(XesHostRule.HOST_LOG_LIVE, "https://host23.example");
            put(XesHostRule.HOST_LOG_LIVE + ID_1, "https://host23.example");
            put(XesHostRule.HOST_LOG_LIVE + ID_2, "https://host23.example");
            put(XesHostRule.HOST_LOG_LIVE + ID_3, "https://host23.example");

            put(XesHostRule.HOST_UMS_APP_DJ, "https://host24.example");
            put(XesHostRule.HOST_UMS_APP_DJ + ID_1, "https://host24.example");
            put(XesHostRule.HOST_UMS_APP_DJ + ID_2, "https://host24.example");
            put(XesHostRule.HOST_UMS_APP_DJ + ID_3, "https://host25.example");

            // The bare, "10" and "20" entries use plain http and only the "30" entry uses https,
            // so the scheme depends on the suffix chosen.
            put(XesHostRule.HOST_UMS_CHINESE_LOG, "http://host26.example");
            put(XesHostRule.HOST_UMS_CHINESE_LOG + ID_1, "http://host26.example");
            put(XesHostRule.HOST_UMS_CHINESE_LOG + ID_2, "http://host26.example");
            put(XesHostRule.HOST_UMS_CHINESE_LOG + ID_3, "https://host27.example");

            put(XesHostRule.HOST_MONITOR_PROPERTY, "https://host28.example");
            put(XesHostRule.HOST_MONITOR_PROPERTY + ID_1, "https://host28.example");
            put(XesHostRule.HOST_MONITOR_PROPERTY + ID_2, "https://host28.example");
            put(XesHostRule.HOST_MONITOR_PROPERTY + ID_3, "https://host29.example");

            // Here the bare key matches the "30" variant, while "10" and "20" share a different
            // host, the reverse of the usual grouping.
            put(XesHostRule.HOST_OPEN_AI, "https://host30.example");
            put(XesHostRule.HOST_OPEN_AI + ID_1, "https://host31.example");
            put(XesHostRule.HOST_OPEN_AI + ID_2, "https://host31.example");
            put(XesHostRule.HOST_OPEN_AI + ID_3, "https://host30.example");

            // Mirrors the HOST_OPEN_AI group host for host, with the wss scheme in place of https.
            put(XesHostRule.HOST_WSS_OPEN_AI , "wss://host30.example");
            put(XesHostRule.HOST_WSS_OPEN_AI  + ID_1, "wss://host31.example");
            put(XesHostRule.HOST_WSS_OPEN_AI  + ID_2, "wss://host31.example");
            put(XesHostRule.HOST_WSS_OPEN_AI  + ID_3, "wss://host30.example");

            put(XesHostRule.HOST_LECTUREPIE, "https://host32.example");
            put(XesHostRule.HOST_LECTUREPIE + ID_1, "https://host32.example");
            put(XesHostRule.HOST_LECTUREPIE + ID_2, "https://host32.example");
            put(XesHostRule.HOST_LECTUREPIE + ID_3, "https://host33.example");

            // These are paths without scheme or host; the "30" variant drops the /chatapi prefix
            // that the other three share.
            put(XesHostRule.HOST_PSCHAT_CONFIG_URL, "/chatapi/v4/proxy/config");
            put(XesHostRule.HOST_PSCHAT_CONFIG_URL + ID_1, "/chatapi/v4/proxy/config");
            put(XesHostRule.HOST_PSCHAT_CONFIG_URL + ID_2, "/chatapi/v4/proxy/config");
            put(XesHostRule.HOST_PSCHAT_CONFIG_URL + ID_3, "/v4/proxy/config");

            // Bare host names with no scheme; the first three reuse the host of the HOST_LOG_LIVE
            // entries, and only "30" differs.
            put(XesHostRule.HOST_PSCHAT_LOG, "host23.example");
            put(XesHostRule.HOST_PSCHAT_LOG + ID_1, "host23.example");
            put(XesHostRule.HOST_PSCHAT_LOG + ID_2, "host23.example");
            put(XesHostRule.HOST_PSCHAT_LOG + ID_3, "host34.example");

            // The same /log path is stored for every suffix.
            put(XesHostRule.HOST_PSCHAT_LOG_URL, "/log");
            put(XesHostRule.HOST_PSCHAT_LOG_URL + ID_1, "/log");
            put(XesHostRule.HOST_PSCHAT_LOG_URL + ID_2, "/log");
            put(XesHostRule.HOST_PSCHAT_LOG_URL + ID_3, "/log");

            put(XesHostRule.HOST_XUEYUAN_WEB, "https://host35.example");
            put(XesHostRule.HOST_XUEYUAN_WEB + ID_1, "https://host35.example");
            put(XesHostRule.HOST_XUEYUAN_WEB + ID_2, "https://host35.example");
            put(XesHostRule.HOST_XUEYUAN_WEB + ID_3, "https://host36.example");

            // The bare, "10" and "20" values are paths under the main host, while "30" is its own
            // host with no path; HOST_GENTLYAPI below follows the same pattern.
            put(XesHostRule.HOST_API_CENTER, "https://host01.example/upload");
            put(XesHostRule.HOST_API_CENTER + ID_1, "https://host01.example/upload");
            put(XesHostRule.HOST_API_CENTER + ID_2, "https://host01.example/upload");
            put(XesHostRule.HOST_API_CENTER + ID_3, "https://host37.example");

            put(XesHostRule.HOST_GENTLYAPI, "https://host01.example/gentlyapi");
            put(XesHostRule.HOST_GENTLYAPI + ID_1, "https://host01.example/gentlyapi");
            put(XesHostRule.HOST_GENTLYAPI + ID_2, "https://host01.example/gentlyapi");
            put(XesHostRule.HOST_GENTLYAPI + ID_3, "https://host38.example");

            put(XesHostRule.HOST_TOUCH, "https://host39.example");
            put(XesHostRule.HOST_TOUCH + ID_1, "https://host39.example");
            put(XesHostRule.HOST_TOUCH + ID_2, "https://host39.example");
            put(XesHostRule.HOST_TOUCH + ID_3, "https://host40.example");

            // HOST_TEACHER shares its bare, "10" and "20" host with HOST_TEACHER_LEC, but the two
            // keys give different "30" hosts.
            put(XesHostRule.HOST_TEACHER, "https://host06.example");
            put(XesHostRule.HOST_TEACHER + ID_1, "https://host06.example");
            put(XesHostRule.HOST_TEACHER + ID_2, "https://host06.example");
            put(XesHostRule.HOST_TEACHER + ID_3, "https://host41.example");

            put(XesHostRule.HOST_EXPAPI, "https://host42.example");
            put(XesHostRule.HOST_EXPAPI + ID_1, "https://host42.example");
            put(XesHostRule.HOST_EXPAPI + ID_2, "https://host42.example");
            put(XesHostRule.HOST_EXPAPI + ID_3, "https://host43.example");


            put(XesHostRule.HOST_TEAMPK, "https://host44.example");
            put(XesHostRule.HOST_TEAMPK + ID_1, "https://host44.example");
            put(XesHostRule.HOST_TEAMPK + ID_2, "https://host44.example");
            put(XesHostRule.HOST_TEAMPK + ID_3, "https://host45.example");

            put(XesHostRule.HOST_ARTS, "https://host46.example");
            put(XesHostRule.HOST_ARTS + ID_1, "https://host46.example");
            put(XesHostRule.HOST_ARTS + ID_2, "https://host46.example");
            put(XesHostRule.HOST_ARTS + ID_3, "https://host47.example");

            put(XesHostRule.HOST_RECORD, "https://host48.example");
            put(XesHostRule.HOST_RECORD + ID_1, "https://host48.example");
            put(XesHostRule.HOST_RECORD + ID_2, "https://host48.example");
            put(XesHostRule.HOST_RECORD + ID_3, "https://host49.example");

            put(XesHostRule.HOST_LIVE, "https://host50.example");
            put(XesHostRule.HOST_LIVE + ID_1, "https://host50.example");
            put(XesHostRule.HOST_LIVE + ID_2, "https://host50.example");
            put(XesHostRule.HOST_LIVE + ID_3, "https://host51.example");

            put(XesHostRule.HOST_LIVE_CHINESE, "https://host52.example");
            put(XesHostRule.HOST_LIVE_CHINESE + ID_1, "https://host52.example");
            put(XesHostRule.HOST_LIVE_CHINESE + ID_2, "https://host52.example");
            put(XesHostRule.HOST_LIVE_CHINESE + ID_3, "https://host53.example");

            put(XesHostRule.HOST_ARTS_H5_URL, "https://host54.example");
            put(XesHostRule.HOST_ARTS_H5_URL + ID_1, "https://host54.example");
            put(XesHostRule.HOST_ARTS_H5_URL + ID_2, "https://host54.example");
            put(XesHostRule.HOST_ARTS_H5_URL + ID_3, "https://host55.example");

            put(XesHostRule.HOST_PRIMARY_CHINESE, "https://host56.example");
            put(XesHostRule.HOST_PRIMARY_CHINESE + ID_1, "https://host56.example");
            put(XesHostRule.HOST_PRIMARY_CHINESE + ID_2, "https://host56.example");
            put(XesHostRule.HOST_PRIMARY_CHINESE + ID_3, "https://host57.example");

            put(XesHostRule.HOST_ARTS_WXEN, "https://host58.example");
            put(XesHostRule.HOST_ARTS_WXEN + ID_1, "https://host58.example");
            put(XesHostRule.HOST_ARTS_WXEN + ID_2, "https://host58.example");
            put(XesHostRule.HOST_ARTS_WXEN + ID_3, "https://host59.example");

            put(XesHostRule.HOST_SUTDENT_CHS, "https://host60.example");
            put(XesHostRule.HOST_SUTDENT_CHS + ID_1, "https://host60.example");
            put(XesHostRule.HOST_SUTDENT_CHS + ID_2, "https://host60.example");
            put(XesHostRule.HOST_SUTDENT_CHS + ID_3, "https://host61.example");

            // All four entries are identical, as with HOST_LOG_LIVE, and the group game entries
            // that follow are identical as well.
            put(XesHostRule.HOST_IMAPP, "https://host62.example");
            put(XesHostRule.HOST_IMAPP + ID_1, "https://host62.example");
            put(XesHostRule.HOST_IMAPP + ID_2, "https://host62.example");
            put(XesHostRule.HOST_IMAPP + ID_3, "https://host62.example");

            put(XesHostRule.HOST_GROUP_GAME_TCP, "https://host63.example");
            put(XesHostRule.HOST_GROUP_GAME_TCP + ID_1, "https://host63.example");
            put(XesHostRule.HOST_GROUP_GAME_TCP + ID_2, "https://host63.example");
            put(XesHostRule.HOST_GROUP_GAME_TCP + ID_3, "https://host63.example");

            put(XesHostRule.HOST_ASSEMBLY, "https://host64.example");
            put(XesHostRule.HOST_ASSEMBLY + ID_1, "https://host64.example");
            put(XesHostRule.HOST_ASSEMBLY + ID_2, "https://host64.example");
            put(XesHostRule.HOST_ASSEMBLY + ID_3, "https://host65.example");


            // Its bare, "10" and "20" values equal those of HOST_MAIN_STANDARD, but its "30" value
            // is a different host from HOST_MAIN_STANDARD + ID_3.
            put(XesHostRule.HOST_MAIN_STANDARD_OLD, "https://host01.example");
            put(XesHostRule.HOST_MAIN_STANDARD_OLD + ID_1, "https://host01.example");
            put(XesHostRule.HOST_MAIN_STANDARD_OLD + ID_2, "https://host01.example");
            put(XesHostRule.HOST_MAIN_STANDARD_OLD + ID_3, "https://host66.example");

            put(XesHostRule.HOST_HB_PROD, "https://host67.example");
            put(XesHostRule.HOST_HB_PROD + ID_1, "https://host67.example");
            put(XesHostRule.HOST_HB_PROD + ID_2, "https://host67.example");
            put(XesHostRule.HOST_HB_PROD + ID_3, "https://host68.example");

            // Bare host names again; the config and config-debug groups share their first three
            // values and differ only in the "30" entry.
            put(XesHostRule.HOST_PSCHAT_CONFIG, "host69.example");
            put(XesHostRule.HOST_PSCHAT_CONFIG + ID_1, "host69.example");
            put(XesHostRule.HOST_PSCHAT_CONFIG + ID_2, "host69.example");
            put(XesHostRule.HOST_PSCHAT_CONFIG + ID_3, "host70.example");

            // Its "30" host differs from HOST_PSCHAT_CONFIG + ID_3, so the two keys give different
            // results only for that suffix.
            put(XesHostRule.HOST_PSCHAT_CONFIG_DEBUG, "host69.example");
            put(XesHostRule.HOST_PSCHAT_CONFIG_DEBUG + ID_1, "host69.example");
            put(XesHostRule.HOST_PSCHAT_CONFIG_DEBUG + ID_2, "host69.example");
            put(XesHostRule.HOST_PSCHAT_CONFIG_DEBUG + ID_3, "host71.example");
        }
    };
}
