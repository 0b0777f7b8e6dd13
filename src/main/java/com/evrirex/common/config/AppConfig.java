/*
 * Central static registry of configuration: preference keys, event and log tags, feature and login
 * flags, a database version, and service hosts with endpoint URLs derived from them. Host fields
 * are read from AppHostInfo when the class initializes, and endpoint fields concatenate a host
 * with a path. Static fields initialize top to bottom, so each derived URL depends on its host
 * being declared above it. Most fields are public and mutable, letting other code switch flags or
 * hosts at runtime, but derived URLs keep the values computed at load time unless they are
 * reassigned themselves.
 */
package com.evrirex.common.config;

import com.evrirex.lib.framework.config.AppHostInfo;

public class AppConfig {

    /**
     * A compile-time constant, so callers in other classes inline its value at build time and must
     * be rebuilt to see a change.
     */
    public static final int GUIDE_VERSON = 8;


    /**
     * A custom intent action string; being a constant expression, it is also inlined into callers.
     */
    public final static String ANDROID_INTENT_ACTION_VIEWXUEERSI = "android.intent.action.VIEWXUEERSIJZH";
    public final static String JZH_SUFFIX = "/1";


    /**
     * 全局需要检验权限
     */
    public static String APP_CHECK_PERMISSION_NON_MUST = "app_check_permission_non_must";
    /**
     * No initializer, so it stays 0 until assigned elsewhere; the string below stays null
     * likewise.
     */
    public static int APK_TYPE;
    public static String APP_SUB_VERSION_CODE;
    public static boolean APP_NO_UPDATE = false;
    public static final String SP_NOTIFICATION_ENABLE_KEY = "enablePushGuide";
    public static String SP_DISCOVER_QUICK_HANDWRITING_VISIABLE_FLAG = "sp_discover_quick_handwriting_visiable_flag";
    public static final String FUTURE_COURSE_PRE_LOAD = "future_course_pre_load";
    /**
     * Passes a full URL through AppHostInfo.getUrl once, at class initialization.
     */
    public static final String SYJC_ABOUT_URL = AppHostInfo.getUrl("http://mp.app.example/syjc-yhsytkhyszc.html");

    /**
     * 数据库版本号
     */
    public static final int DB_VERSION = 30;

    /**
     * Separate app ids for debug and release payment builds; nothing in this class chooses between
     * them.
     */
    public static final String CMB_PAY_APP_ID_DEBUG = "YOUR_CMB_PAY_APP_ID_DEBUG";
    public static final String CMB_PAY_APP_ID_RELEASE = "YOUR_CMB_PAY_APP_ID_RELEASE";

    /**
     * 首次到家长会界面检测更新的提示
     */
    public static final String XES_HOME_GRADE_JUMP_TIPS_SHOW = "xes_home_grade_jump_tips_show";
    public static final String XES_HOME_ADVANCE_FIST_PAGE_SHOW = "xes_home_advance_fist_page_show";

    /**
     * 首次到公共Web启用缓存
     */
    public static final String SP_BROWSE_ENABLE_CACHE_SP_KEY = "sp_browser_enable_cache_key";
    /**
     * Key strings like these name stored values; changing a literal makes values already saved
     * under the old key unreachable.
     */
    public static final String BROWSE_WHOST_SP_KEY = "xes_common_browser_w_host_key";
    public static final String BROWSE_CALL_CENTER_WHOST_SP_KEY = "xes_common_browser_call_center_w_host_key";
    /**
     * Only the key names for the SDK id and key live here, not the id and key themselves.
     */
    public static final String SP_PS_SDK_APP_ID = "sp_ps_sdk_app_id";
    public static final String SP_PS_SDK_APP_KEY = "sp_ps_sdk_app_key";

    /********************华为分包使用begin*********************************/
    public static final String SP_COMMON_HAWEI_CHANNEL = "xes_common_huawei_split_package_register_channel_key";
    /**
     * The string values spell the vendor name differently from the field names, so search by the
     * literal when tracing where it is stored.
     */
    public static final String SP_COMMON_HAWEI_CALLBACK = "xes_common_huawei_split_package_register_callback_key";
    /********************华为分包使用end*********************************/
    /**
     * 兑换促活是否显示
     */
    public static final int EXCHANGE_STATION_CLOSE = 0;

    /**
     * 兑换促活是否显示
     */
    public static final int EXCHANGE_STATION_OPEN = 1;
    /**
     * Download states kept as strings: "1" start, "2" success, "3" error; compare them with equals
     * rather than ==.
     */
    public static final String DOWNLOAD_VERSION_START = "1";
    public static final String DOWNLOAD_VERSION_SUCCESS = "2";
    public static final String DOWNLOAD_VERSION_ERROR = "3";
    public static final String SP_COMMON_RESIDENT_NOTIFICATION_SWITCH = "xes_common_resident_notification_switch";
    public static final String SP_COMMON_RESIDENT_NOTIFICATION = "xes_common_resident_notification";
    /**
     * Also a key name, not a version value.
     */
    public static final String XES_APP_DOWNLOAD_VERSION = "xes_download_version";
//测试模式开关true调试 false开启测试
    public static boolean DEBUG = false;
    /**
     * Both start as empty strings until reassigned.
     */
    public static String TINKER_ID = "";
    public static String PLATFORM = "";
    /**
     * Package id kept as a literal, so it does not follow the build's actual application id.
     */
    public static String APPLICATION_ID = "com.evrirex.parentsmeeting";

    public static boolean isPulish = true;
//测试模式开关true调试 false开启测试
    public static boolean isTestOn = false;
    public static String LIVEPLAYBACKSTUID;//直播回看的学生组信息
    /**
     * Like the field above, these playback fields start null until assigned.
     */
    public static String LIVEPLAYBACKINFOS;
    public static String LIVEPLAYBACKSTAGE;
    public static String LIVEPLAYBACKCLASSID;
    public static String LIVEPLAYBACKTEAMID;
    /**
     * Boxed Boolean, so reading it as a primitive unboxes and would throw if it were set to null.
     */
    public static Boolean LECTURELIVEBACK = true;
    /**
     * Stays 0 until assigned.
     */
    public static long buildTime;

    /**
     * 环境变量（不能随意改动域名）
     */
    public static String HOST_MAIN_STANDARD = AppHostInfo.getHostMainStandard();
    /**
     * Each host is fetched once from AppHostInfo; reassigning a HOST_ field later does not rebuild
     * the URLs below that already copied it.
     */
    public static String HOST_MAIN_STANDARD_XUE = AppHostInfo.getXueHostMainStandard();
    public static String HOST_MAIN_STANDARD_OLD = AppHostInfo.getOldHostMainStandard();
    public static String HOST_STUDY_CENTER = AppHostInfo.getHostStudyCenter();
    public static String HOST_TOUCH = AppHostInfo.getHostTouch();
    public static String HOST_TEACHER = AppHostInfo.getHostTeacher();
    public static String HOST_TEACHER_LEC = AppHostInfo.getHostTeacherLec();
    public static String HOST_DIANDU_LOGIN = AppHostInfo.getHostDianduLogin();
    public static String HOST_EXPAPI = AppHostInfo.getHostExpapi();
    public static String HOST_ACCOUNT = AppHostInfo.getHostAccount();
    public static String HOST_IMAPP = AppHostInfo.getHostImapp();
    public static String HOST_TEAMPK = AppHostInfo.getHostTeampk();
    public static String HOST_APP_COMMENT = AppHostInfo.getHostAppComment();
    public static String HOST_APP_COMMENT_XUE = AppHostInfo.getHostAppCommentXue();
    public static String HOST_ARTS = AppHostInfo.getHostArts();
    public static String HOST_HOME = AppHostInfo.getHostHome();
    public static String HOST_MALL = AppHostInfo.getHostMall();
    public static String HOST_POST_MSG_Report = AppHostInfo.getHOST_POST_MSG_Report();
    public static String HOST_RECORD = AppHostInfo.getHostRecord();
    public static String HOST_BIG_LIVE = AppHostInfo.getHostStudentLive();

    /**
     * Both the production and debug hosts are loaded; nothing in this class selects one.
     */
    public static String HOST_HB_PROD = AppHostInfo.getHostHbProd();
    public static String HOST_HB_DEBUG = AppHostInfo.getHostHBDebug();
    public static String HOST_CHAT_MESSAGE = AppHostInfo.getHostChatMessage();
    public static String HOST_SHARE_PREFIX = AppHostInfo.getHostSharePrefix();
    public static String HOST_LIVE = AppHostInfo.getHostLive();
    public static String HOST_LIVE_CHINESE = AppHostInfo.getHostLiveChinese();
    public static String HOST_ARTS_H5_URL = AppHostInfo.getHostArtsH5Url();
    public static String HOST_PRIMARY_CHINESE = AppHostInfo.getHostPrimaryChinese();
    public static String HOST_ARTS_WXEN = AppHostInfo.getHostArtsWxen();
    public static String HOST_GROUP_GAME_TCP = AppHostInfo.getHostGroupGameTcp();
    public static String HOST_LOG_LIVE = AppHostInfo.getHostLogLive();
    public static String HOST_ASSEMBLY = AppHostInfo.getHostAssembly();
    public static String HOST_SUTDENT_CHS = AppHostInfo.getHostSutdentChs();
    public static String HOST_UMS_APP_DJ = AppHostInfo.getHostUmsAppDj();
    public static String HOST_UMS_CHINESE_LOG = AppHostInfo.getHostUmsChineseLog();
    /**
     * The same source DownLoadConfig uses for its baseUrl.
     */
    public static String HOST_MONITOR_PROPERTY = AppHostInfo.getHostMonitorProperty();

    public static String HOST_OPEN_AI = AppHostInfo.getHostOpenAi();
    /**
     * Must stay above HTTP_HOST_LEC and HTTP_HOST_LECTUREPIE, which copy it; declared below them,
     * they would read null.
     */
    public static String HOST_LECTUREPIE = AppHostInfo.getHostLecturepie();
    public static String HOST_GENTLYAPI = AppHostInfo.getHostGentlyapi();

    /**
     * 接口地址
     */
    public static final String HTTP_TOUCH_HOST = HOST_TOUCH;
    /**
     * Aliases copy the host string at load, so later changes to HOST_TEACHER are not seen here.
     */
    public static String HTTP_HOST = HOST_TEACHER;
    public static String HTTP_HOST_LEC = HOST_LECTUREPIE;
    /**
     * Read straight from AppHostInfo instead of through a HOST_ field.
     */
    public static String HTTP_HOST_LOGIN = AppHostInfo.getHostLogin();
    public static String HTTP_HOST_LOGIN_NEW = HOST_DIANDU_LOGIN;
    /**
     * With main host H this becomes H + "/pushmanager"; the following endpoints follow the same
     * host-plus-path pattern.
     */
    public static String HTTP_HOST_PUSH_MANAGER = HOST_MAIN_STANDARD + "/pushmanager";
    public static String HTTP_HOST_CORRECTION_URL = HOST_MAIN_STANDARD + "/compositincn";
    public static String HTTP_HOST_UPLOAD = HOST_MAIN_STANDARD + "/upload";
    public static String HTTP_HOST_EXPAPI = HOST_EXPAPI;
    public static String HTTP_HOST_OPEN = HOST_MAIN_STANDARD_XUE + "/open";
    public static String HTTP_HOST_TRADE = HOST_MAIN_STANDARD_XUE + "/trade";
    public static String HTTP_HOST_ACCOUNT = AppHostInfo.getHostAccount();
    public static String HTTP_HOST_OCENTER = HOST_MAIN_STANDARD_XUE + "/ocenter";
    /**
     * The path segment contains a dot and is kept as written.
     */
    public static String HTTP_HOST_PUSHIRC = HOST_MAIN_STANDARD + "/pushirc.arts";
    public static String HTTP_HOST_REG = HOST_MAIN_STANDARD + "/reg";
    public static String HTTP_HOST_IM = HOST_IMAPP;
    /**
     * Final endpoints are fixed after class initialization, while the non-final ones can be
     * swapped at runtime.
     */
    public static final String HTTP_HOST_ANSWER = HOST_MAIN_STANDARD_XUE + "/oas";
    public static final String HTTP_HOST_QK = HOST_MAIN_STANDARD + "/keqing";
    public static String HTTP_HOST_NEW = HOST_STUDY_CENTER;
    public static final String HTTP_HOST_OCPX = HOST_MAIN_STANDARD_XUE + "/artemis";
    public static final String HTTP_HOST_TEAMPK = HOST_TEAMPK;
    public static final String HTTP_HOST_ADS = HOST_MAIN_STANDARD_XUE + "/ads";
    public static final String HTTP_HOST_ENDPOINT_INNOVATIVE_ABILITY_HOST = HOST_MAIN_STANDARD + "/ability";
    public static String HTTP_HOST_NPSOPEENAPI = HOST_MAIN_STANDARD + "/npsopenapi";
    public static final String HTTP_GALAXY = HOST_MAIN_STANDARD_XUE + "/galaxyapi";
    public static String MORNING_READ_HOST = HOST_STUDY_CENTER;
    /**
     * Holds the same value as HTTP_HOST_ANSWER but is not final.
     */
    public static String HOMEOWORKPAPERTEST_HOST = HOST_MAIN_STANDARD_XUE + "/oas";
    public static String HTTP_HOST_APP = HOST_APP_COMMENT;
    public static String HTTP_HOST_ARTS = HOST_ARTS;
    public static final String HTTP_HOST_MALL = HOST_MALL;
    public static final String HTTP_HOST_GROWTH = HOST_MAIN_STANDARD + "/growth";
    public static final String HTTP_HOST_HOME = HOST_HOME;
    public static final String HTTP_HOST_LECTUREPIE = HOST_LECTUREPIE;
    public static final String HTTP_HOST_CENTER = HOST_MAIN_STANDARD + "/appcenter";
    public static final String HTTP_HOST_MSG = HOST_MAIN_STANDARD_XUE + "/msgv2api";
    public static final String HTTP_HOST_API = HOST_MAIN_STANDARD;
    /**
     * HTTP_HOST_MALL_NEW chains through this field, so all three names equal HOST_MALL.
     */
    public static final String HTTP_HOST_BFF_HOME = HOST_MALL;
    /**
     * Like the cart host below, a full URL is passed through AppHostInfo.getUrl rather than taken
     * from a getter.
     */
    public static String HTTP_HOST_UPGRADE = AppHostInfo.getUrl("https://upgradeapi.app.example");
    public static final String HTTP_HOST_MALL_NEW = HTTP_HOST_BFF_HOME;
    public static final String URL_POST_MSG_TURN_HOST = HOST_POST_MSG_Report;
    /**
     * A fully qualified class name kept as text; moving or renaming that class requires updating
     * this string.
     */
    public static String CHAT_MODULE_PATH = "com.evrirex.parentsmeeting.modules.pschat.ChatEnter";
    public static final String HTTP_HOST_CART = AppHostInfo.getUrl("https://cart.app.example");
    /**
     * 聊天服务器
     */
    public static String CHAT_HOST = "im.app.example";

    public static String SP_HTTP_PRE_LOG_ID = "sp_http_pre_log_id";
    /**
     * 主接口sp
     */
    public static String SP_HTTP_LOGIN_USER_TOKEN = "sp_http_login_user_token";

    public static String SP_HTTP_XES_ID = "sp_http_xes_id";
    /**
     * 跨进程通信
     */
    public static String SP_HTTP_LOGIN_USER_TOKEN_MUTI_PROCESS = "sp_http_login_user_token_muti_process";
    /**
     * A second key for cross-process use, paired with the token key above.
     */
    public static String SP_HTTP_LOGIN_USER_RFH_MUTI_PROCESS = "sp_http_login_user_rfh_muti_process";
    /**
     * Boxed Booleans, like LECTURELIVEBACK, so they unbox on primitive reads.
     */
    public static Boolean IsInterceptor = false;
    public static Boolean IsLive = false;
    public static Boolean isMulLiveBack = false;


    public static String APP_BASE_ACTIVITY_ONRESUME_FLAG = "app_base_activity_onresume_flag";
    public static String APP_BASE_ACTIVITY_LIFE_FLAG = "app_base_activity_life_flag";

    /**
     * A numeric id kept as a string.
     */
    public static String XES_TINKER_ID = "1110101";
    public static String XES_LIVE_VIDEO_TUTOR_RESULT_HTML = "xes_live_video_tutor_result_html";
    public static String XES_fetchNetInfoSuccess = "fetchNetInfoSuccess";
    //光效是否下载失败msg 给xueercsi使用
    public static String LOG_LOTTIE_ERROR = "xes_log_lottie_error";
    //权限是否拒绝msg 给xueercsi使用
    public static String LOG_PERM_ERROR = "xes_perm_error";
    //activity生命周期msg 给xueercsi使用
    public static String LOG_ACTIVITY_CREAT = "xes_activity_creat";
    //热修复
    public static String LOG_HOT_FIX = "hot_fix";
    //登录状态
    public static String START_LOGIN_RELOGIN = "relogin";
    public static String START_LOGIN_FROM_SPLASH = "tologin";
    public static int START_LOGIN_TYPE = 1;//0重新登录 1登录 -1停止登录
    public static int START_LOGIN_SPLASH = 1;//是否从启动显示登录日志
    public static int START_LOGIN_REG = 1;//注册结束页至学科
    public static int START_LOGIN_LOG = 2;//注册结束页至登录

    public static int TYPE_REGISTER = 1;//1普通注册2app注册

    /**
     * 15 * 60 * 1000 = 900000 ms, well within int range.
     */
    public static int SESSION_TIME = 15 * 60 * 1000;//回到前台超过15分钟 重新初始化access_token

    /**
     * Starts false and is changed only by other code.
     */
    public static boolean privacyOk = false;

    /**
     * All guardian endpoints build on HTTP_HOST_LOGIN_NEW, which equals HOST_DIANDU_LOGIN, so both
     * must be declared above for these URLs to be non-null.
     */
    public static final String URL_GUARDIAN_SET_PASSWORD = HTTP_HOST_LOGIN_NEW + "/guardian/setPassword";
    public static final String URL_GUARDIAN_CHECK_PASSWORD = HTTP_HOST_LOGIN_NEW + "/guardian/checkPassword";
    public static final String URL_GUARDIAN_GET_CONTENT = HTTP_HOST_LOGIN_NEW + "/guardian/getContent";
    public static final String URL_GUARDIAN_UPDATE_STATUS = HTTP_HOST_LOGIN_NEW + "/guardian/updateStatus";
    public static final String URL_GUARDIAN_SEND_CODE = HTTP_HOST_LOGIN_NEW + "/guardian/send";
    public static final String URL_GUARDIAN_CHECK_CODE = HTTP_HOST_LOGIN_NEW + "/guardian/check";
    public static final String URL_GUARDIAN_LOCK = HTTP_HOST_LOGIN_NEW + "/guardian/lock";
    public static final String URL_GUARDIAN_LOCKTIME = HTTP_HOST_LOGIN_NEW + "/guardian/locktime";


    /**
     * Built from AppHostInfo directly, so they share HOST_BIG_LIVE's source but do not follow
     * later changes to that field.
     */
    public final static String URL_PROGRESS_LOCK_LOCKSTATUS = AppHostInfo.getHostStudentLive() + "/v1/student/playback/lockStatus";
    public final static String URL_PROGRESS_LOCK_SENDCODE = AppHostInfo.getHostStudentLive() + "/v1/student/sms/sendCode";
    public final static String URL_PROGRESS_LOCK_UPDATE_LOCKSTATUS = AppHostInfo.getHostStudentLive() + "/v1/student/playback/updateLockStatus";

}
