package com.evrirex.parentsmeeting.modules.contentcenter.template;

/**
 * Template ids. Declaration order does not follow numeric order, so 103 is declared before 102. No
 * two constants in this file share a value, so a new id should take an unused number. Ranges are
 * grouped roughly by family: 1xx and 2xx for cards, 3xx for follow, 4xx for columns, 5xx for
 * regular, 6xx for subject, 10001–10023 for child columns, 20000–20005 for home and search, and
 * 40001–40005 for custom.
 */
public interface TemplateConstant {
    /** 快捷导航 */
    int TEMPLATE_ID_QUICK_NAVIGATION = 101;
    /** Tab导航 */
    int TEMPLATE_ID_TAB_NAVIGATION = 103;
    /** Banner */
    int TEMPLATE_ID_BANNER = 102;
    /** Title */
    int TEMPLATE_ID_TITLE = 104;
    /** 列表三行 */
    int TEMPLATE_ID_LIST_THREE_ROW = 106;
    /** 列表双行 */
    int TEMPLATE_ID_WATERFALL_TWO_ROW = 107;
    /** TEMPLATE_ID_INFORMATION_LIST */
    int TEMPLATE_ID_INFORMATION_LIST = 108;
    /** TEMPLATE_ID_TWO_ROW_CONTENTFLOW */
    int TEMPLATE_ID_TWO_ROW_CONTENTFLOW = 109;
    /** 专家介绍接口 */
    int TEMPLATE_ID_MASTER_CARD = 202;
    /** SINGLE 单行卡片*/
    int TEMPLATE_ID_COURSE_CARD_SINGLE = 203;
    /** DOUBLE 双行卡片*/
    int TEMPLATE_ID_COURSE_CARD_DOUBLE = 204;
    /** 三行卡片*/
    int TEMPLATE_ID_COURSE_CARD_THREE = 205;
    /** 课程、页面的免费通用模板 */
    int TEMPLATE_ID_COURSE_CARD_FREE = 206;
    // 课程语数英同步班
    int TEMPLATE_ID_SYNC_CLASS = 208;
    int TEMPLATE_ID_SYNC_TEACHER = 209;
    /** 知识锦囊 */
    int TEMPLATE_ID_KNOWLEDGE_BREAK = 210;
    /** 运营楼层（特殊） */
    int TEMPLATE_ID_OPERATION = 211;
    /** 双公开课或 双课程 */
    int TEMPLATE_ID_VIDEO_CARD = 212;
    /** 单个课程（思路除外） */
    int TEMPLATE_ID_COURSE_CARD_SINGLE_white = 213;
    /** 课程试听 */
    int TEMPLATE_ID_COURSE_DIFFICULTY = 214;
    /**回流老师 */
    int TEMPLATE_ID_COURSE_SUMMER_WINTER_UNION_JOIN = 218;
    /** 广告 */
    int TEMPLATE_ID_ADVERTISING = 113;
    /** 跟随 - 系统提示 */
    int TEMPLATE_ID_FOLLOW_REMIND = 301;
    /** 跟随 - 创作者推荐 */
    int TEMPLATE_ID_FOLLOW_RECOMMEND_CREATOR = 302;
    /** 跟随 - 跟随内容 */
    int TEMPLATE_ID_FOLLOW_CONTENT_CARD = 303;
    /** 跟随 - 跟随内容-精品小 */
    int TEMPLATE_ID_FOLLOW_INTIMATE_SMALL_CARD = 304;
    /** 跟随 - 跟随内容-精品中 */
    int TEMPLATE_ID_FOLLOW_INTIMATE_MIDDLE_CARD = 305;

    /** 跟随 - 跟随内容 - 通用 (普通横版排列或竖版横版排列)*/
    int TEMPLATE_COLUMN_NORMAL = 402;

    /** 最新教研文章 */
    int TEMPLATE_ID_HOME_BANNER = 20000;
    /** 大家都点开听听看，口碑不错，可以试试哦 */
    int TEMPLATE_COLUMN_ADVERTISING = 401;
    /** 跟随 - 跟随内容 - 普通 列表 bean */
    int TEMPLATE_COLUMN_CONTENT = 403;
    //课程分发推荐单页课程
    int TEMPLATE_REGULAR_COURSE = 405;

    //banner
    int TEMPLATE_BANNER_ID = 406;

    /** 我的跟随 - 专属推荐 */
    int TEMPLATE_COLUMN_RANK = 404;

    /** 我的跟随 - 搜索卡片 老师 */
    int TEMPLATE_ID_SEARCH_TEACHER_CARD = 20001;
    /** 我的跟随 - 搜索卡片 课程页面 */
    int TEMPLATE_ID_SEARCH_COURSE_PAGER = 20002;
    /** 我的跟随 - 搜索卡片 课程包 */
    int TEMPLATE_ID_SEARCH_COURSE_PACKAGE = 20003;
    /** 我的跟随 - 搜索卡片 视频 */
    int TEMPLATE_ID_SEARCH_VIDEO = 20004;
    /** 我的跟随 - 搜索卡片 品牌 */
    int TEMPLATE_ID_SEARCH_BRAND = 20005;
    /** 新样式 */
    int TEMPLATE_COLUMN_CHILD_SCHEDULE = 10001;
    /**
     * TEMPLATE_COLUMN_CHILD_* continue consecutively from 10001 up to 10023 with no gaps. Adding
     * one in the middle would collide with a neighbour.
     */
    int TEMPLATE_COLUMN_CHILD_LIVE = 10002;
    int TEMPLATE_COLUMN_CHILD_PLAYBACK = 10003;
    int TEMPLATE_COLUMN_CHILD_ADV_SMALL_ADVERTISING = 10004;
    int TEMPLATE_COLUMN_CHILD_ADV_BIG_ADVERTISING = 10005;
    int TEMPLATE_COLUMN_CHILD_TITLE = 10006;
    int TEMPLATE_COLUMN_CHILD_ITEM_DECORATION = 10007;
    int TEMPLATE_COLUMN_CHILD_MIDDLE_DISTANCE = 10008;
    int TEMPLATE_COLUMN_CHILD_MARGIN_BOTTOM = 10009;
    int TEMPLATE_COLUMN_CHILD_ACTIVITY_SMALL_ADVERTISING = 10010;
    int TEMPLATE_COLUMN_CHILD_ACTIVITY_BIG_ADVERTISING = 10011;
    int TEMPLATE_COLUMN_CHILD_CONTENT_BIG = 10012;
    int TEMPLATE_COLUMN_CHILD_CONTENT_SMALL = 10013;
    int TEMPLATE_COLUMN_CHILD_RANK = 10014;
    int TEMPLATE_COLUMN_FRIENDS_CIRCLE = 10015;
    int TEMPLATE_COLUMN_CHILD_TEACHER_RANK = 10016;
    //精品新模板
    int TEMPLATE_COLUMN_CHILD_CONTENT_BIG_NEW = 10017;
    //普刊 --> 大师
    int TEMPLATE_COLUMN_CHILD_CONTENT_MASTER_COURSE = 10018;
    //普刊 --> 尖端强化
    int TEMPLATE_COLUMN_CHILD_CONTENT_SENIOR_COURSE = 10019;
    //普刊 --常规
    int TEMPLATE_COLUMN_CHILD_CONTENT_REGULAR_PRICE_COURSE = 10020;
    //专题系列课程
    int TEMPLATE_COLUMN_CHILD_CONTENT_TOPIC = 10021;
    // 知识点
    int TEMPLATE_COLUMN_CHILD_CONTENT_KNOWLEDGE_POINT = 10022;

    // 朋友圈
    int TEMPLATE_COLUMN_CHILD_CONTENT_MOMENTS = 10023;

    /**
     * Fields of a nested interface are implicitly public static final. They behave the same as the
     * explicit modifiers in RegularParserTemplate.
     */
    interface SubjectParserTemplate {
        /** 当日快讯 */
        int TEMPLATE_SUBJECT_NEW_SALE = 601;
        /** 服务卡片 */
        int TEMPLATE_SUBJECT_SERVICE_CARD = 602;

        int TEMPLATE_ID_POPULAR_SPEAKER_CARD = 603;
        // 限时回流
        int TEMPLATE_SUBJECT_RENEW_JOIN = 604;
        //美支赛专题页 本季测验数据榜
        int TEMPLATE_ID_SUBJECT_SEASON_COURSE = 605;
    }

    /**
     * A class nested in an interface is implicitly public and static, so these constants are
     * reachable as TemplateConstant.RegularParserTemplate.X.
     */
    class RegularParserTemplate {
        /** 简化学习卡片 - 内容Tab */
        public static final int TEMPLATE_CONTENT = 501;
        /** 提分服务 */
        public static final int TEMPLATE_SERVICE_CONTENT = 502;
        /** 专项提升 */
        public static final int TEMPLATE_SPECIAL_TRAINING = 503;
        /** 经典好课 */
        public static final int TEMPLATE_CLASSICAL_COURSE = 504;
        /** 大师好课 */
        public static final int TEMPLATE_MASTER_COURSE = 505;
        /** 同步好课 */
        public static final int TEMPLATE_SYNC_COURSER = 506;
        /** 继续报名 */
        public static final int TEMPLATE_CONTINUE_SIGN_UP = 507;
        /** 繼續學習規劃 */
        public static final int TEMPLATE_CONTINUE_STUDY_PLANNER = 508;
        /** 知识点直播 */
        public static final int TEMPLATE_KNOWLEDGE_THREE = 509;

        /*一对一*/
        public static final int TEMPLATE_ONE_ON_ONE = 512;
        //大型模考
        public static final int TEMPLATE_GOOD_SPECIAL_COURSE = 515;

    }

    class CustomTemplate {

        /**
         * Custom ids are START_ID + 1 through + 5, that is 40001–40005, declared in descending
         * order. They sit above every other range here except the two six-digit service ids below.
         */
        private static final int START_ID = 40000;

        /*分发空盒子*/
        public static  final int TEMPLATE_COLUMN_EMPTY_HEADER = START_ID+5;
        /** card bottom empty */
        public static final int TEMPLATE_COLUMN_CONTENT_BOTTOM_EMPTY = START_ID + 4;
        /** card bottom more */
        public static final int TEMPLATE_COLUMN_CONTENT_BOTTOM_MORE = START_ID + 3;
        /** card 内容 */
        public static final int TEMPLATE_CARD_CONTENT = START_ID + 2;
        /** card group space title */
        public static final int TEMPLATE_COLUMN_GROUP_SPACE_TITLE = START_ID + 1;

        /** service group content 左 */
        public static final int TEMPLATE_SERVICE_CONTENT_LEFT = 502001;
        /** service group content 右 */
        public static final int TEMPLATE_SERVICE_CONTENT_RIGHT = 502002;
    }
}
