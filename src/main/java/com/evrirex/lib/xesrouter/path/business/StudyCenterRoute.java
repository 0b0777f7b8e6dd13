/*
 * Holds the route path constants for study-center pages. Interface fields are implicitly public
 * static final, so these are compile-time constants and can serve as annotation values. Most are
 * built by prefixing STUDY_CENTER_MODULE. PLAN_ACTIVITY, COURSE_DETAIL_ACTIVITY,
 * RECORD_COURSE_DETAIL_ACTIVITY and UNFINISHED_TASK_ACTIVITY are literals outside that prefix.
 * CHANGE_COURSE is a key in XesPathReplaceService, so routing through that service redirects it.
 */
package com.evrirex.lib.xesrouter.path.business;

/**
 * <pre>
 *     desc   : 学习中心路由路径
 * </pre>
 */
public interface StudyCenterRoute {

    /**
     * 当前模块URL
     */
    String STUDY_CENTER_MODULE = "/studycenter";

    /**
     * 学习中心 v2 版首页
     */
    String STUDY_CENTER_FRAGMENT_V2 = STUDY_CENTER_MODULE + "/center_fragment";
    /**
     * 学习中心 v2 版首页（无自适应）
     */
    String STUDY_CENTER_FRAGMENT_OLD = STUDY_CENTER_MODULE + "/center_fragment_old";

    /**
     * 学习打卡 共享回放 页面地址
     */
    String LIVE_BACK_POINT_ACTIVITY = STUDY_CENTER_MODULE + "/livebackpoint/xrsmodule";

    /**
     * 资料下载 页面地址
     */
    String DATUM_DOWN_LOAD_ACTIVITY = STUDY_CENTER_MODULE + "/download";

    /**
     * 预习测试课程班列表
     */
    String PRE_CLASS_PLAN_ACTIVITY = STUDY_CENTER_MODULE + "/PreClassPlan/xrsmodule";

    /**
     * 考试方案详情
     */
    String EXAM_EXPLAIN_ACTIVITY = STUDY_CENTER_MODULE + "/examExplain/xrsmodule";

    /**
     * 定制课 路由地址
     */
    String AQIU_HOME_ACTIVITY = STUDY_CENTER_MODULE + "/aqiuPractice/xrsmodule";

    /**
     * 定制课 游戏页路由地址
     */
    String AQIU_PRACTICE_ACTIVITY = STUDY_CENTER_MODULE + "/aqiuPracticeGame/xrsmodule";

    /**
     * 探索视频播放页 路由地址
     */
    String EXPLORE_VIDEO_PLAY = STUDY_CENTER_MODULE + "/exploreVideo/xrsmodule";
    /**
     * 学习中心，重新上传弹窗 路由地址
     */
    String STUDY_CENTER_EXPLORE_UPLOAD = STUDY_CENTER_MODULE + "/exploreUpload/xrsmodule";

    /**
     * 课程中心列表
     */
    String PLAN_ACTIVITY = "/study/planList/xrsmodule";
    /**
     * 课程切换页
     */
    String CHANGE_COURSE = "/studycenter/changeCourse/xrsmodule";

    /**
     * 所选科目课程详情
     * 报名课程详情
     */
    String COURSE_DETAIL_ACTIVITY = "/studycenterCourseDetail/xrsmodule";

    /**
     * 语文AI外教
     */
    String STUDY_VIDEO_ACTIVITY = "/studycenter/foreignExplain/xrsmodule";

    /**
     * 录播课程详情页
     */
    String RECORD_COURSE_DETAIL_ACTIVITY = "/studycenterRecordCourseDetail/xrsmodule";
    /**
     * 预听未完成任务页
     */
    String UNFINISHED_TASK_ACTIVITY="/studycenterUnfinishedTaskActivity/xrsmodule";
    /**
     * 学习方案 老版本 路由
     * 课程表新版本:路由新版本
     */
    String PLAN_DETAIL_ACTIVITY = STUDY_CENTER_MODULE + "/PlanDetailActivity/xrsmodule";
    /**
     * This resolves to "/studycenter/PlanDetailActivityOld/xrsmodule". It differs from
     * PLAN_DETAIL_ACTIVITY only by the "Old" segment, so the two must stay distinct strings for
     * both routes to exist.
     */
    String PLAN_DETAIL_ACTIVITY_OLD = STUDY_CENTER_MODULE + "/PlanDetailActivityOld/xrsmodule";

}
