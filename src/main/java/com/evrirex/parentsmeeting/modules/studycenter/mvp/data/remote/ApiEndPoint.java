/*
 * Collects the study-center request URLs as public static strings, each built by appending a fixed
 * path to a host value. Four host sources feed them: AppConfig.HOST_STUDY_CENTER,
 * AppHostInfo.getHostStudyCenter(), AppConfig.HTTP_HOST_HOME and AppConfig.HTTP_GALAXY. Every URL
 * is computed once, in declaration order, when the class is initialized. The fields are not final,
 * so code may reassign any of them, but a reassigned host does not flow into URLs already built
 * from it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * Callers read these fields directly and no method rebuilds them, so the first access fixes every
 * URL from the host values current at that moment. For example, if the study-center host is H
 * then, the task list URL is H followed by /icenter-go/App/StudyCenter/MyTasks/taskList.
 */
public class ApiEndPoint {
    /**
     * Static initializers run top to bottom, so this field must stay above the entrance URL that
     * reads it; moving it below would make a forward reference the compiler rejects.
     */
    public static String ENDPOINT_BASE_CONTROL_HOST = AppConfig.HOST_STUDY_CENTER;
    /**
     * Built from AppConfig.HOST_STUDY_CENTER, not from the study-center host below, so it follows
     * a different host setting than the endpoints after it.
     */
    public static String ENDPOINT_STUDY_CENTER_WEALTH_ENTRANCE = ENDPOINT_BASE_CONTROL_HOST + "/libarts/App/StudyCenter/taskList";


    /**
     * Every URL below is this value plus a path, except two. The path prefix (/icenter-go,
     * /icenter or /study) varies per endpoint, so it is written into each path rather than shared.
     * ENDPOINT_STUDY_CHECK_ACROSSSTU_COURSE uses AppConfig.HTTP_HOST_HOME, and
     * ENDPOINT_LIVE_NOTICE uses AppConfig.HTTP_GALAXY. ENDPOINT_STUDY_CENTER_TASK_LIST and
     * ENDPOINT_STUDY_CENTER_UNFINISHED_TASKS hold identical strings but are separate fields, so
     * changing one leaves the other as it was.
     */
    public static String ENDPOINT_STUDY_CENTER_HOST = AppHostInfo.getHostStudyCenter();
    // 任务列表
    public static String ENDPOINT_STUDY_CENTER_TASK_LIST = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyTasks/taskList";
    // 任务单项刷新
    public static String ENDPOINT_STUDY_CENTER_TASK_SINGLE = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyTasks/partFlush";
    // 筛选的配置
    public static String ENDPOINT_STUDY_CENTER_COURSE_CONFIG = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyCourse/getCourseFilterCondtion";
    //课程列表首页接口
    public static String ENDPOINT_STUDY_CENTER_COURSE_LIST = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyCourse/getStudentCourseList";
    //icenter-go课程列表接口
    public static String ENDPOINT_STUDY_CENTER_COURSE_LIST_NEW = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyCourse/stuCourseList";
    // 首页入口配置
    public static String ENDPOINT_STUDY_CENTER_ENTRY_CONFIG = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/entryConfig";
    // 我的课程首页
    public static String ENDPOINT_STUDY_CENTER_PLEAN_LIST = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyPlans/planListV2";
    // 我的课程单项刷新
    public static String ENDPOINT_STUDY_CENTER_PLEAN_SINGLE = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyPlans/getPlanPageData";
    // 我的课程——激励语列表
    public static String ENDPOINT_STUDY_CENTER_ENCOURAGE_LIST = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/encourage/list";
    // 我的课程——添加激励语
    public static String ENDPOINT_STUDY_CENTER_ENCOURAGE_ADD = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/encourage/add";
    // 我的课程——我的计划
    public static String ENDPOINT_STUDY_CENTER_PLEAN_DETAIL = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyPlans/planDetail";
    // 课前准备
    public static String ENDPOINT_STUDY_CENTER_PRE_CLASS = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyPlans/coursePrepare";
    // 课程下未完成的任务（任务列表接口）
    public static String ENDPOINT_STUDY_CENTER_UNFINISHED_TASKS = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyTasks/taskList";
    // 课程下某个计划的任务
    public static String ENDPOINT_STUDY_CENTER_UNFINISHED_SINGLE_TASKS = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyTasks/onePlanTask";

    // ————————————————————————————————————————————————————————————————————————————————————————————
    // 我的计划——获取元数据详情
    public static String ENDPOINT_STUDY_CENTER_METADATA_DETAIL = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyPlans/getMetaData";

    // ————————————————————————————————————————————————————————————————————————————————————————————
    // 日程
    // 日程返回月份课程数据
    public static String ENDPOINT_STUDY_CENTER_SCHEDULE_COURSE_DAY = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyCourse/getCourseDayForMonth";
    // 日程返回具体某一天所有的课程数据
    public static String ENDPOINT_STUDY_CENTER_SCHEDULE_DAY_PLAN = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyCourse/getStuPlanByDate";

    // 课程单元列表
    public static String ENDPOINT_STUDY_CENTER_EXCELLENT_EG_LIST = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyPlans/getEnCourseUnits";
    // 未开始的直播计划
    public static String ENDPOINT_STUDY_CENTER_CHANGE_PLAN_LIST = ENDPOINT_STUDY_CENTER_HOST + "/study/App/MyPlan/getNotStartStuLivePlan";
    //跨学期课程转入检测
    public static String ENDPOINT_STUDY_CHECK_ACROSSSTU_COURSE = AppConfig.HTTP_HOST_HOME + "/App/StuChangeCourse/checkAcrossStuCourse";
    //老师印象
    public static String ENDPOINT_TEACHER_NOTE = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyPlans/getTeacherNotes";
    //直播通知轮询接口
    public static String ENDPOINT_LIVE_NOTICE = AppConfig.HTTP_GALAXY + "/Notice/Notice/noticeLiveRadio";

    //日历课程列表
    public static String ENDPOINT_STUDY_CENTER_SCHEDULE_COURSE_FOR_CALENDAR = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyPlans/stuPlansForCalendar";

    //上课铃声
    public static String ENDPOINT_STUDY_CENTER_CLASS_BELL = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyCourse/stuClassBell";
    //直播积分
    public static String ENDPOINT_STUDY_CENTER_LIVE_POINT = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyPlans/getLivePoint";
    //课程隐藏与恢复
    public static String ENDPOINT_STUDY_CENTER_HIDE_RESTORE = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyCourse/hideAndRestore";
    //获取AQ练习的信息
    public static String ENDPOINT_STUDY_CENTER_GET_AQ_PRACTICE = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/AQPractice/getAQPractice";
    //上传aq的回答
    public static String ENDPOINT_STUDY_CENTER_SUBMIT_AQ_PRACTICE = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/AQPractice/gameSubmit";
    //获取卡片信息
    public static String ENDPOINT_STUDY_CENTER_GET_CARD = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/Card/getCard";
    //学习中心配置
    public static String ENDPOINT_STUDY_CENTER_GET_CONFIG = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/config";

}
