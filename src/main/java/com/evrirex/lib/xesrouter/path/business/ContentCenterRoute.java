package com.evrirex.lib.xesrouter.path.business;

/**
 * <pre>
 *     desc   : 内容中心路由路径
 * </pre>
 */
public interface ContentCenterRoute {
    /**
     * 内容中心相关
     */
    String MODULE_CONTENT_CENTER = "/contentcenter";

    /**
     * 王牌功课首页
     */
    String CONTENT_CENTER_HOME_FRAGMENT = MODULE_CONTENT_CENTER + "/home_fragment";

    /**
     * 关注页面
     */
    String FOLLOW_FRAGMENT = MODULE_CONTENT_CENTER + "/follow_fragment";
    /**
     * 创作者详情
     */
    String CREATOR_DETAIL_ROUTE_PATH = MODULE_CONTENT_CENTER + "/creatorDetail";

    /**
     * 研学课师生动态
     */
    String MOMENTS_DETAIL_PATH = MODULE_CONTENT_CENTER + "/momentsDetail/xrsmodule";

    /**
     * 防沉迷申请页
     */
    String ANTI_ADDICTION_PATH = MODULE_CONTENT_CENTER + "/antiAddiction/xrsmodule";

    /**
     * 弹插页
     * */
    String BAULK_PATH = MODULE_CONTENT_CENTER + "/homeBaulkExt/xrsmodule";

    /**
     * 选择年级页
     * */
    String GRADE_PROVINCE = "/contentcenter/gradeSwitch";
    /**
     * 专辑选集页
     * */
    String DIFFICULTY_ROUTE_PATH = MODULE_CONTENT_CENTER + "/sysCourseDifficultyClassList";

    /**
     * 图片预览页面
     */
    String PRE_IMAGE_PATH = MODULE_CONTENT_CENTER + "/pre_image";

    /**
     * 直播回放页
     */
    String LITERACY_COURSE_HOME =
            MODULE_CONTENT_CENTER + "/literacyCourseHome/xrsmodule";

    /**
     * 我的关注页
     */
    String MINE_FOLLOW = MODULE_CONTENT_CENTER + "/myAttentionList";

    /**
     * 我的全部关注页
     *
     */
    String ALL_RECOMMEND_LIST
            = "/attention/allRecList/xrsmodule";

    /**
     * 搜索页面
     */
    String SEARCH_INDEX_ACTIVITY
            = MODULE_CONTENT_CENTER + "/searchList/xrsmodule";

    /**
     * 排行榜页
     */
    String RANKING_LIST_CREATOR_ACTIVITY
            = MODULE_CONTENT_CENTER + "/rankList/xrsmodule";

    /**
     *排行榜榜单页
     */
    String RANKING_LIST_CONTENT
            = MODULE_CONTENT_CENTER + "/contentList/xrsmodule";

    /**
     *搜索结果页
     */
    String SEARCH_RESULT_MORE_ACTIVITY
            = MODULE_CONTENT_CENTER + "/searchResultList/xrsmodule";

    /**
     * 话题详情页
     * */
    String TOPIC_LIST_ACTIVITY
            = MODULE_CONTENT_CENTER + "/topicdetail/xrsmodule";

    /**
     * 主题馆
     */
    String SUBJECT_HOME_ACTIVITY
            = MODULE_CONTENT_CENTER + "/subjectHome/xrsmodule";

    /**
     * 领取收货地址 页面地址
     */
    String READER_ADDRESS_ADD
            = MODULE_CONTENT_CENTER + "/logisticsAddress/xrsmodule";

    /**
     * 人气老师榜页
     */
    String POPULAR_TEACHER_RANK
            = MODULE_CONTENT_CENTER + "/popularteacher/xrsmodule";
    /**
     * 切片页面
     */
    String HOME_CUTTO_PAGE
            = MODULE_CONTENT_CENTER + "/cutto/xrsmodule";

    /**
     * 最受欢迎老师榜页
     */
    String MOST_POPULAR_SPEAKER
            = MODULE_CONTENT_CENTER + "/mostpopularspeaker/xrsmodule";

    /**
     * 年级不一致弹窗
     */
    String NINEYUAN_COURSE_NOTICE_FRAGMENT = MODULE_CONTENT_CENTER + "/nianYuanCourse_fragment";
}
