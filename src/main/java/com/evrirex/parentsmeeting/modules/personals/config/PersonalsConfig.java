/*
 * Collects constants for the personal-center module: load modes, option codes, preference keys and
 * request addresses. Most addresses append a fixed path to a host base from AppConfig or
 * AppHostInfo. Each base is read once, when the class is first initialized, so later changes to a
 * base are not picked up. The int constants and literal-string finals are compile-time constants
 * that callers inline, so reading them does not initialize the class; reading any other field
 * does, which also computes LIVE_UNITI_NET_PATH_L.
 */
package com.evrirex.parentsmeeting.modules.personals.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * 个人中心统一下发存储配置地址
 */
public class PersonalsConfig {

    /**加载类型 刷新*/
    public static final int LOAD_REFRESH = 1;
    /** 加载类型 更多 */
    public static final int LOAD_MORE = 2;
    /** 加载类型 初始化 */
    public static final int LOAD_INIT = 3;

    /**
     * Four distinct codes, 1 through 4, one for each English-name case named by the constants; the
     * sex codes below reuse 1 to 3, so a number alone does not say which set it belongs to.
     */
    public static final int GROUP_CLASS_ENGLISH_NAME_RECOMMEND = 1;
    public static final int GROUP_CLASS_ENGLISH_NAME_BAR = 2;
    public static final int GROUP_CLASS_ENGLISH_NAME_SELECT = 3;
    public static final int GROUP_CLASS_ENGLISH_NAME_SEARCH = 4;


    /** 男生*/
    public static final int LIVE_GROUP_CLASS_USER_SEX_BOY = 1;
    /** 女生*/
    public static final int LIVE_GROUP_CLASS_USER_SEX_GIRL = 2;
    /** 没有性别*/
    public static final int LIVE_GROUP_CLASS_USER_SEX_NONE = 3;

    /**
     * Declared without final, so other code can reassign it; its initial value comes from
     * getHostStudentLive during class initialization.
     */
    public static String GROUP_CLASS_ENGLSIH_NAME_URL = AppHostInfo.getHostStudentLive()+"/v1/student/namesuggest/getUrl";
    public static final int MINE_ITEM_CONTENT = 2;
    /*我赞过的列表，视频*/
    public static final String PERSONALS_MY_LIKE_CONTENT_VIDEO = "1";
    /*我赞过的列表，文章*/
    public static final String PERSONALS_MY_LIKE_CONTENT_ARTICLE = "2";
    /*我赞过的列表，好友*/
    public static final String PERSONALS_MY_LIKE_CONTENT_FRIEND = "5";

    /**
     * Same text as PERSONALS_MY_LIKE_CONTENT_ARTICLE. The like-list type codes above are "1", "2"
     * and "5", so they are not consecutive.
     */
    public static final String PERSONALS_FRIEND_WORD = "2";
    /**
     * Preference key; changing its text leaves anything stored under the old key unreachable.
     */
    public static final String SP_ABOUT_ILLEGAL_JSON = "sp_about_illegal_20211118";
    /**
     * Computed during class initialization from ContextManager.getContext(), so the context must
     * be available before any non-constant field of this class is first read. The value is the
     * absolute path of the cache location LoadFileUtils gives for the name subgroup.
     */
    public static final String LIVE_UNITI_NET_PATH_L = LoadFileUtils.geCacheFile(ContextManager.getContext(),"subgroup").getAbsolutePath();

    //教师评价key值
    public static final String SP_TEACHER_EVALUATE = "teacher_evaluate";
    public static final String SP_CHAT_MESSAGE_OPEN = "sp_chat_message_open";
    /**
     * These four addresses are complete literals, so unlike most entries they do not depend on any
     * AppConfig host base.
     */
    public static final String URL_APP_EVALUATE = "https://survey.vendor.example/wjx/q/87931157/1";
    public static final String URL_CONTRACT_HTML = "https://m.brand.example/647864b939af49e3319586ba.html";
    public static final String URL_WX_NATURAL = "https://pages.vendor.example/mall/certification/index.html";
    public static final String URL_WX_RECORD_PUBLIC = "https://pages.vendor.example/mall/records/index.html";//信息采集清单
    /**
     * Built on HTTP_HOST_OCENTER. The account, gift-card, frequency-card and coupon addresses
     * below use the same base, so changing that base moves all of them together.
     */
    public static final String URL_MYBALANCE_LIST = AppConfig.HTTP_HOST_OCENTER + "/App/MyInfos/ajaxGetFinance";
    public static final String URL_MY_ACCOUNT = AppConfig.HTTP_HOST_OCENTER + "/App/MyBalance/index";//我的账户
    /**
     * Entries declared without final, like this one, can be reassigned by other code; final ones
     * keep the value computed at class initialization.
     */
    public static String URL_WX_RECORD_TEACHER = AppConfig.HOST_APP_COMMENT + "/teaching-license-pc";//教育委信息
    /**
     * Both express addresses share the host base and the /express/Express prefix, differing only
     * in the last path segment.
     */
    public static String URL_POST_INQUERY_EXPRESS_STATE = AppConfig.HOST_MAIN_STANDARD_XUE + "/express/Express/Getchange";
    public static String URL_POST_UPDATE_EXPRESS_RED_DOT_STATE = AppConfig.HOST_MAIN_STANDARD_XUE + "/express/Express/Readchange";
    /**
     * Uses the plain HTTP_HOST base, which in this class is shared only with URL_RECOMMEND_CONFIG.
     */
    public static final String URL_EXCHANGE_STATION = AppConfig.HTTP_HOST + "/FreeCourse/exchangeCourse";
    /**
     * HOST_POST_MSG_Report is the base both for this address and for
     * URL_POST_MINE_APP_OLD_LEAD_NEW.
     */
    public static String URL_MINE_COLLECTIONS = AppConfig.HOST_POST_MSG_Report + "/app/mine/collections";
    public static String UEL_MINE_APP_BASE_API = AppConfig.HOST_MAIN_STANDARD_XUE + "/appbaseapi/v1/my/home";
    public static String URL_POST_MINE_NEW_TASK_PROGRESS_INFO = AppConfig.HOST_MAIN_STANDARD_XUE + "/usergrowth/v1/mission/getUserDetailProgress";
    public static String URL_POST_MINE_APP_OLD_LEAD_NEW = AppConfig.HOST_POST_MSG_Report + "/user/relation/getUserTotalTuition";
    /**
     * 续费中心
     */
    public static String URL_RENEWAL_CENTER = AppConfig.HOST_APP_COMMENT + "/renewalcenter/app?source_id=597571007";
    /**
     * 获取礼品卡列表
     */
    public static final String URL_GET_GIFT_CARD_LIST = AppConfig.HTTP_HOST_OCENTER + "/App/StuGiftCard/getStuGiftCardNew";
    /**
     * 激活礼品卡
     */
    public static final String URL_POST_ACTIVE_GIFT_CARD = AppConfig.HTTP_HOST_OCENTER + "/App/ActiveGift/activeGcard";
    /**
     * 次卡列表
     */
    public static final String URL_GET_NUM_CARD_LIST = AppConfig.HTTP_HOST_OCENTER + "/App/StuFrequencyCard/getStuFCards";
    /**
     * 即将过期的次卡
     */
    public static final String URL_GET_NUM_CARD_WILL_EXPRIED = AppConfig.HTTP_HOST_OCENTER + "/App/StuFrequencyCard/getExpiringStuFCards";
    /**
     * 用户反馈
     */
    public static final String URL_USER_FEEDBACK = AppConfig.HTTP_HOST_OPEN + "/StuFeedback/save";
    /**
     * 帮助中心
     */
    public static final String URL_HELP_CENTER = AppConfig.HOST_MAIN_STANDARD_XUE + "/customerservice/api/app/entries";
    /**
     * 获取 客服列表地址
     */
    public static final String URL_CUSTOM_SERVICE_GET_URL = AppConfig.HOST_MAIN_STANDARD_XUE + "/customerservice/api/app/consults";
    /**
     * 客服消息通知
     */
    public static final String URL_KEFU_NOTIFICATION = AppConfig.HTTP_HOST_OPEN + "/kefu/notifications";

    /**
     * 更改提示首次出现状态
     */
    public static final String STUNUMBER_AND_PASS_SHOW_STATUS = AppConfig.HTTP_HOST_ACCOUNT + "/Apps/setting";
    /**
     * 删除子账号
     */
    public static final String URL_USER_CHILD_COUNT_DELETE_NEW = AppConfig.HTTP_HOST_IM + "/chat/account/delete_sub_user";
    /**
     * 创建子账号
     */
    public static final String URL_USER_CHILD_COUNT_BIND_NEW = AppConfig.HTTP_HOST_IM + "/chat/account/create_sub_user";
    /**
     * 获取学员优惠券列表
     */
    public static final String URL_STU_CASH_COUPON = AppConfig.HTTP_HOST_OCENTER + "/App/StuCoupon/getStuCoupons";
    /**
     * 邀请活动配置
     */
    public static final String URL_RECOMMEND_CONFIG = AppConfig.HTTP_HOST + "/InviteActivity/inviteActivity";

    /**
     * 统一服务及配置接口
     */
    public static final String URL_SERVICE_CONTROL = AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/My/Service/control";
    /**
     * 消息中心未读数接口
     */
    public static final String URL_GET_MSG_STACK_COUNT = AppConfig.HTTP_HOST_MSG + "/msg/getUnreadNum";
    /**
     * 消息中心页面接口
     */
    public static final String URL_GET_MSG_COLLECT_LIST = AppConfig.HTTP_HOST_MSG + "/home";
    /**
     * 消息中心删除会话
     */
    public static final String URL_POST_MSG_CLEAR_GROUP_NUM = AppConfig.HTTP_HOST_MSG + "/conversation/delete";
    /**
     * 消息中心未读数清除
     */
    public static final String URL_POST_MSG_CLEAR_NUM = AppConfig.HTTP_HOST_MSG + "/msg/clearUnreadNum";
    /**
     * 消息中心消息列表接口
     */
    public static final String URL_GET_MSG_STACK_LIST = AppConfig.HTTP_HOST_MSG + "/msg/getMsgList";
    /**
     * 消息中心互动消息列表接口
     */
    public static final String URL_GET_MSG_INTERACTION_LIST = AppConfig.HTTP_HOST_MSG + "/msg/getMsgListV4";
    /**
     * 消息中心按用户获取消息列表接口
     */
    public static final String URL_GET_MSG_INTERACTION_LIST_BY_USER = AppConfig.HTTP_HOST_MSG + "/msg/getMsgListByUser";
    /**
     * 消息中心消息发送接口
     */
    public static final String URL_SEND_MSG_INTERACTION = AppConfig.HTTP_HOST_MSG + "/msg/send";
    /**
     * 消息中心图片信息获取接口
     */
    public static final String URL_GET_MSG_VERIFY_STATUS = AppConfig.HTTP_HOST_MSG + "/msg/getImageInfo";
    /**
     * 个人中心消息列表 消息设为已读
     */
    public static final String URL_POST_MSG_ONE_READ = AppConfig.HTTP_HOST_CENTER + "/msgcenter/setMsgRead";
    /**
     * 消息中心链接解析地址
     */
    public static final String URL_POST_MSG_PARSE_URL = AppConfig.HTTP_HOST_MSG + "/url/parse";
    /**
     * 消息中心消息已读发送地址
     */
    public static final String URL_POST_MSG_READ = AppConfig.HTTP_HOST_MSG + "/msg/readMsg";

    /**
     * 年级列表接口
     */
    public static final String URL_GET_GET_GRADE_LIST = AppConfig.HTTP_HOST_ACCOUNT + "/Profile/grade";

    /**
     * 个人中心-获取班群列表
     */
    public static String URL_GET_CLASS_GROUP_LIST  = AppConfig.HTTP_HOST_API +"/classchatapi/home/getClassList";
    /**
     * 个人中心-获取班群数量
     */
    public static String URL_GET_CLASS_GROUP_COUNT  = AppConfig.HTTP_HOST_API + "/classchatapi/home/getClassNum";
    /**
     * 班群教室主页接口
     */
    public static String URL_GET_CLASS_GROUP_ROOM  = AppConfig.HTTP_HOST_API +"/classchatapi/classroom/main";
    /**
     * 退出班群教室接口
     */
    public static String URL_GET_CLASS_GROUP_OUT_OF_ROOM  = AppConfig.HTTP_HOST_API + "/classchatapi/classroom/quit";

    /**
     * 移除徽章红点
     */
    public static String URL_REMOVE_BADGE_RED  = AppHostInfo.getHostStudentLive()+ "/v1/student/badge/redDot/remove";

    /**
     * 获取班群聊天信息
     */
    public static String URL_GET_CLASS_GROUP_CHAT_INFO  = AppConfig.HTTP_HOST_API +"/classchatapi/chat/getChatInfo";

    /**
     * 班群设置，管理，成员列表接口
     */
    public static String URL_GET_CLASS_LIST_MINE = AppConfig.HTTP_HOST_API+"/classchatapi/classlist/getList";

    /**
     * 直播预约
     */
    public static String URL_GET_CLASS_SUBSCRIBE_LIVE = AppConfig.HTTP_HOST_API+"/classchatapi/classroom/orderLive";
    /**
     * 任务上报
     * */
    public static String URL_GET_CLASS_ROOM_DOTASK = AppConfig.HTTP_HOST_API+"/classchatapi/classroom/doTask";
    /**
     * 黑板已读上报
     * */
    public static String URL_GET_CLASS_READ_BLOCK_BOARD = AppConfig.HTTP_HOST_API+"/classchatapi/classroom/readBlackboard";

    /**
     * 拉取班群教室聊天记录
     * */
    public static String URL_GET_CLASS_ROOM_CHAT_HISTORY = AppConfig.HTTP_HOST_API+"/classchatapi/chat/getChatMessageForClassroom";

    /**
     * 获取班群我的卡片
     * */
    public static String URL_GET_CLASS_ROOM_MY_CARD = AppConfig.HTTP_HOST_API+"/classentityapi/api/v1/classRoom/myCard";

    /**
     * Built on HOST_MAIN_STANDARD_XUE under the usergrowth path, the same base and prefix as the
     * task-progress address above.
     */
    public static final String  URL_GET_MY_ACHIEVE = AppConfig.HOST_MAIN_STANDARD_XUE + "/usergrowth/v1/user/entry";

    /**
     * 获取关注总数
     */
    public static final String URL_GET_COLLECT_NUM = AppConfig.HTTP_GALAXY + "/Follow/Follow/getTotal";

    /**
     * Uses HTTP_GALAXY like URL_GET_COLLECT_NUM, but under the Like path rather than Follow.
     */
    public static final String URL_GET_COLLECT_LIST = AppConfig.HTTP_GALAXY + "/Like/Like/lists";

    /**
     * Final, but its initializer reads AppConfig.HTTP_HOST_MALL, so it is not a compile-time
     * constant and reading it initializes this class.
     */
    public static final String URL_SHOPPING_CART_COUNT  = AppConfig.HTTP_HOST_MALL+ "/cart/getCartCount";

    /**
     * 个人中心修改昵称 的 审核状态
     */
    public static String URL_USER_REVIEW_STATUS = AppConfig.HTTP_HOST_ACCOUNT +"/Users/reviewStatus";

    /**
     * The path ends in a # fragment, so anything appended after it stays on the client and is not
     * sent in the request.
     */
    public static String HTTP_CUSTOMER_URL = AppConfig.HOST_APP_COMMENT_XUE + "/serviceh5/service/#/home";

    /**
     * Both no-disturb addresses are non-final and built from HTTP_HOST_ACCOUNT, differing only in
     * the final path segment.
     */
    public static String URL_POST_MSG_CHANGE = AppConfig.HTTP_HOST_ACCOUNT + "/NoDisturb/operation";

    public static String URL_POST_MSG_LIST= AppConfig.HTTP_HOST_ACCOUNT+"/NoDisturb/searchByUserId";

    /**
     * Uses AppConfig.HOST_MALL, a different base from the HTTP_HOST_MALL used for the cart count.
     */
    public static String URL_POST_ABOUT_ILLEGAL = AppConfig.HOST_MALL + "/app/about/illegal";

    /**
     * 可选的英文名（按性别）和发音地址
     */
    public static String URL_GET_ENGLISH_NAME_LIST = AppConfig.HTTP_HOST_ACCOUNT + "/EnglishName/list";
    /**
     * A fixed literal that is also non-final, so it is the only address here that is not built
     * from a host base and can still be reassigned by other code.
     */
    public static String URL_STUDY_MODE="https://learn.brand.example/touch-learning-note";
}
