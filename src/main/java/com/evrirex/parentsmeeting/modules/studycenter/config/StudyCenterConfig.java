/*
 * Holds the study-center module's shared constants and a little shared state, all static, so
 * callers read them without creating an instance. Key strings and small integer codes are
 * compile-time constants. Each endpoint URL is a non-final static String, built once during class
 * initialization by joining a host value read from AppConfig or AppHostInfo with a fixed path. The
 * fields stuId, date and courseId, like every non-final string here, are process-wide, and any
 * caller can reassign them; whatever was written last is what every later reader sees.
 */
package com.evrirex.parentsmeeting.modules.studycenter.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * No constructor is declared, so Java supplies a public default one, but every member used from
 * outside is static and an instance adds nothing.
 */
public class StudyCenterConfig {

    /**
     * These keys are matched by exact string value, so a sender and a receiver only meet when both
     * use the same constant. The value counts, not the field name: NEW_CLASSId holds "newClassId"
     * and STUCOUID holds "stuCouId".
     */
    public static final String CLASS_ID = "classId";
    public static final String COURSE_ID = "courseId";
    public static final String SUBJECT_ID = "subjectId";
    public static final String COME_TYPE = "comeType";
    public static final String GRADE_ID = "gradeId";
    public static final String STUCOUID = "stuCouId";
    public static final String NEW_COURSEID = "newCourseId";
    public static final String NEW_CLASSId = "newClassId";
    public static final String RULEID = "ruleId";
    public static final String PLANID = "planId";
    public static final String NEW_PLANID = "newPlanId";

    /**
     * Two named origin codes, -1 and 1. Because OTHER_COME is negative, it cannot collide with any
     * positive code added later.
     */
    public static final int OTHER_COME = -1;
    public static final int PLAN_LIST_COME = 1;
    /**
     * CARD_GOT and CARD_UNABLE are both "1", so a status string on its own cannot tell them apart,
     * and the field being checked decides which meaning applies. CARD_GOT pairs with CARD_UNGOT
     * "0", while CARD_UNABLE pairs with CARD_CAN_CLICK "2" and CARD_CHECK "3".
     */
    public static final String CARD_GOT = "1"; // 已领取
    public static final String CARD_UNGOT = "0"; // 未领取
    /**
     * These values are Strings, so checks need equals(). A "2" parsed from a response is a
     * different object from this literal, so == would be false even though the text matches.
     */
    public static final String CARD_UNABLE = "1"; // 不可点击
    public static final String CARD_CAN_CLICK = "2"; // 可以点击
    public static final String CARD_CHECK = "3"; // 检测预约试卷有效期
    /**
     * As a static final String initialized from a literal, this is a compile-time constant that
     * Java inlines into each caller's class file, so changing its value only takes effect in
     * callers that are recompiled.
     */
    public static final String LIVE_PLAY_BACK_TUTOR_FLAGE = "_t";
    /**
     * These keys are looked up by exact value. Editing one of these strings leaves anything
     * already written under the old text unreachable, and two keys used in the same store must
     * never share a value, or they would read and overwrite each other's data.
     */
    public static final String SP_HAS_CLICK_NEW_STUDYCENTER_GUIDE = "sp_has_click_new_studycenter_guide";
    public static final String SP_HAS_CLICK_CROSSDIFFICULTY_ADJUST= "sp_has_click_crossdifficulty_adjust";
    public static final String SP_STUDY_STOP_COURSE_LIST = "study_stop_course_list";
    public static final String SP_STUDY_TOP_COURSE = "study_top_course";
    public static final String SP_HAS_CLICK_STUDY_RES = "sp_has_click_study_res";
    public static final String SP_EN_ENGLISH_STAND_SUMMERCOURS_EWARESIZE = "sp_en_english_stand_summercours_ewaresize";

    /**
     * Declared as Object although it holds the String "58". CARD_SUBJECT.equals(someString) still
     * does String equality because the runtime type is String, but passing it where a String
     * parameter is required needs a cast. Since its declared type is not String, it is also not a
     * compile-time constant and is not inlined into callers.
     */
    public static final Object CARD_SUBJECT = "58";
    /**
     * These three start null and keep the last value written by any caller, shared across the
     * whole process. Nothing in this class ever assigns them.
     */
    public static String stuId;
    public static String date;
    /**
     * This field is distinct from the key constant COURSE_ID, whose value is the literal
     * "courseId". Using one in place of the other would pass the key text instead of an id, or the
     * reverse.
     */
    public static String courseId;
    public static final String KEY_IS_SHOW_CARD_NEW_GUIDE = "key_is_show_card_new_guide";


    /**
     * Request codes must differ so a result handler can route by code; 101, 103 and
     * REQUEST_CODE_ADDR's 10 are all distinct. CHINESE_GUIDE_RESULT_CODE (102) is paired by name
     * with the 101 request.
     */
    public static final int CHINESE_GUIDE_REQUEST_CODE = 101 ;
    public static final int CHINESE_GUIDE_RESULT_CODE = 102 ;
    public static final int SIMULATION_EXAM_ITEM_REQUEST_CODE = 103 ;




    //跨科难度 老师类型
    public enum CrossDifficultyTeacherType {
        /**
         * Ordinals follow declaration order: TEACHER_SCHOOL is 0, TEACHER_FOREIGNER 1 and
         * TEACHER_ASSISTANT 2. Anything that stores or compares ordinal() depends on this order
         * staying unchanged.
         */
        TEACHER_SCHOOL,
        TEACHER_FOREIGNER,
        TEACHER_ASSISTANT
    }
    /**
     * CourseType is an inner, non-static class, but its static final int fields are compile-time
     * constants, which Java allows there. They are read as
     * StudyCenterConfig.CourseType.LIVE_COURSE without any instance. The values are 1 and 6, with
     * no named constants for the numbers between.
     */
    public class CourseType{
        // 录播课
        public static final int RECORE_COURSE = 1;
        // 直播课
        public static final int LIVE_COURSE = 6;
    }

    /**
     * At 10, this code sits apart from the 101 to 103 codes, so one result handler can tell all of
     * them apart.
     */
    public static final int REQUEST_CODE_ADDR = 10;

    private static final String TEST_HOST = "https://www.easy-mock.com/mock/5b56d172008bc8159f336281/example";


    /**
     * Copied from AppConfig.HOST_RECORD when this class initializes.
     * URL_SC_GET_RECORD_CHAPTER_SECTION_LIST and URL_SECTION_QUESTION_LIST are concatenated from
     * it at that same moment, so assigning a new host to this field later leaves those two URLs
     * unchanged. Java rejects a simple-name read of a static field in an initializer that comes
     * before the field's declaration, so this line must stay above both URLs.
     */
    public static String HTTP_HOST_RECORD = AppConfig.HOST_RECORD;

    /**
     * 课程选择页，上次选择的年级默认名字
     */
    public static String SC_COURSE_SELECT_GRADE_DEFAULT_NAME = "sc_course_select_grade_default_name";
    /**
     * 课程选择页，上次选择的年级默认id
     */
    public static String SC_COURSE_SELECT_GRADE_DEFAULT_ID = "sc_course_select_grade_default_id";
    /**
     * 课程选择页，上次选择的科目默认id
     */
    public static String SC_COURSE_SELECT_SUBJECT_DEFAULT_ID = "sc_course_select_subject_default_id";
    /**
     * 课程选择页，上次选择的科目默认name
     */
    public static String SC_COURSE_SELECT_SUBJECT_DEFAULT_NAME = "sc_course_select_subject_default_name";
    /**
     * 课程选择页，上次选择的临时数据。
     */
    public static String SC_COURSE_SELECT_GRADE_SUBJECT_DATA = "sc_course_select_grade_subject_data";


    /**
     * 直播课程 继续学习的延迟时间
     */
    public static String SC_COURSE_CONTINUE_REPORT_DELAY_TIME = "sc_course_continue_report_delay_time";

    /**
     * 直播课程 快速进入页面，同时记录客户端的时间戳
     */
    public static String SC_COURSE_CONTINUE_REPORT_TIME_STUDY_SERVICE = "sc_course_continue_report_time_study_service";


    //-------------------------------  直播课程  ----------START------------------------

    /**
     * 直播课程 提交答案
     */
    public static String URL_STUDY_COURSE_QUESTION = AppConfig.HTTP_HOST + "/MyCourse/saveTestRecord";
    /**
     * 获取服务器时间
     */
    public static String URL_APP_GET_SERVER_TIME = AppConfig.HTTP_HOST + "/FastEntrance/getServerTime";
    /**
     * 直播课程 大纲列表
     */
    public static String URL_STUDY_CENTER_LIVE_INFO = AppConfig.HTTP_HOST + "/StudyCenter/liveOutlinesList";
    /**
     * S3.0 调整课程的课程列表
     */
    public static String URL_STUDY_CENTER_ADJUST_COURSE_INFO = AppConfig.HTTP_HOST_NEW + "/study/App/MyCourse/ajaxCourseList";
    /**
     * 学习中心首页
     */
    public static String URL_STUDY_CENTER_FIRST = AppConfig.HTTP_HOST + "/StudyCenter/studyIndex";
    /**
     * 获取直播日期
     */
    public static String URL_STUDY_CENTER_LIVE_PLAN_DATE = AppConfig.HTTP_HOST + "/StudyCenter/getLivePlanDates";
    /**
     * 获取需要调整的计划列表
     */
    public static String URL_STUDY_CENTER_CHANGE_PLAN_LIST = AppConfig.HTTP_HOST_NEW + "/study/App/MyPlan/getNotStartStuLivePlan";
    /**
     * 获取备选计划列表
     */
    public static String URL_STUDY_CENTER_ALTER_PLAN_LIST = AppConfig.HTTP_HOST_NEW + "/study/App/MyPlan/getTargetLivePlanList";
    /**
     * 提交计划调整
     */
    public static String URL_STUDY_CENTER_CHANGE_PLAN = AppConfig.HTTP_HOST_NEW + "/study/App/MyPlan/saveTempStuLivePlan";
    /**
     * 获取上课卡列表
     */
    public static String URL_STUDY_CENTER_CARD_LIST = AppConfig.HTTP_HOST + "/StudyCenter/courseCardList";
    /**
     * 获取上课卡信息
     */
    public static String URL_STUDY_CENTER_CARD_INFO = AppConfig.HTTP_HOST + "/StudyCenter/courseCardInfo";
    /**
     * 提交激活课程
     */
    public static String URL_STUDY_CENTER_CARD_ACTIVA = AppConfig.HTTP_HOST + "/StudyCenter/doCourseActivation";
    /**
     * 激活课程
     */
    public static String STUDY_CENTER_ACTIVATE_COURSE = "study_center_activate_course";
    /**
     * 普通课表计划变更
     */
    public static String STUDY_CENTER_CHANGE_PLAN = "study_center_change_plan";
    //-------------------------------  直播课程  ----------END------------------------

    //-------------------------------  S3.0我的课程  ----------START------------------------
    /**
     * 学习中心接口--》学习服务
     */
    public static String URL_SC_GET_SERVICE_LIST = AppConfig.HTTP_HOST + "/StudyCenter/studyService";
    /**
     * 获取学生信息
     */
    public static String URL_SC_GET_USERINFO = AppConfig.HTTP_HOST + "/StudyCenter/getStuInfo";
    /**
     * 科目列表
     */
    public static String URL_SC_GET_SUBJECT_LIST = AppConfig.HTTP_HOST_NEW + "/study/App/MyCourse/getStudentSubjectList";
    /**
     * 理科课程安排页面
     */
    public static String URL_SC_GET_SCIENCE_PLANS_LIST = AppConfig.HTTP_HOST_NEW + "/science/StudyCenter/liveOutLinesList/App";
    /**
     * 录播课程安排页面
     */
    public static String URL_SC_GET_RECORD_CHAPTER_LIST = AppConfig.HTTP_HOST_NEW + "/study/App/RecordCourse/chapterList";
    /**
     * 录播课程安排页面-2
     */
    public static String URL_SC_GET_RECORD_CHAPTER_SECTION_LIST = HTTP_HOST_RECORD + "/App/MobileLists/getChapterSectionRelation";
    /**
     * 文综课程安排页面
     */
    public static String URL_SC_GET_LIBARTS_PLANS_LIST = AppConfig.HTTP_HOST_NEW + "/libarts/App/CourseDetail/outlineUnits";

    /**
     * 课程安排，调整课程
     */
    public static String URL_STUDY_CENTER_ADJUST_COURSE = AppConfig.HTTP_HOST_NEW + "/study/App/MyCourse/ajaxChangeStuCourse";
    /**
     * 课程安排，延迟开班
     */
    public static String URL_STUDY_CENTER_DELAY_COURSE = AppConfig.HTTP_HOST + "/StudyCenter/stuCourseDelay";
    /**
     * 获取主页数据
     */
    public static String URL_SC_GET_SC_MAIN_DATA = AppConfig.HTTP_HOST_NEW + "/study/App/MyCourse/getStudyService";
    /**
     * 直播日历
     */
    public static String URL_SC_GET_LIVE_SCHEDULE = AppConfig.HTTP_HOST_NEW + "/study/App/MyCourse/ajaxStuLiveCalendar";
    /**
     * 根据日期获取直播课安排
     */
    public static String URL_SC_GET_LIVE_PLAN_BY_DATE = AppConfig.HTTP_HOST_NEW + "/study/App/MyCourse/ajaxStuLiveByDate";
    /**
     * 我的课程-获取年级科目
     */
    public static String URL_SC_GET_GRADE_SUBJECT_DATA = AppConfig.HTTP_HOST_NEW + "/study/App/MyCourse/getCourseFilterCondtion";
    /**
     * 我的课程-获取列表
     */
    public static String URL_SC_GET_MY_COURSE_LIST = AppConfig.HTTP_HOST_NEW + "/study/App/MyCourse/getStudentCourseList";
    /**
     * 我的课程-获取任务列表
     */
    public static String URL_SC_GET_MY_UNDONE_LIST = AppConfig.HTTP_HOST_NEW + "/study/App/MyCourse/ajaxStuTaskList";

    /**
     * 外教英语课程列表
     */
    public static String URL_SC_GET_NICEENGLISH_LIST = AppConfig.HTTP_HOST_NEW + "/libarts/App/CourseDetail/outlineUnits";
    /**
     * 外教英语大纲课程列表
     */
    public static String URL_SC_GET_NICEENGLISH_DETAIL = AppConfig.HTTP_HOST_NEW + "/libarts/App/CourseDetail/outlineUnitLists";
    //-------------------------------  S3.0我的课程  ----------END------------------------

    /**
     * 语文H5地址
     */
    public static String URL_DEFAULT_CHS_H5 = AppConfig.HOST_LIVE_CHINESE + "/Live/coursewareH5/";

    /**
     * 获取学生可调整课程
     */
    public static String URL_GET_STUCHANGE_COURSELIST = AppConfig.HTTP_HOST_HOME + "/App/StuChangeCourse/getStuChangeCourseList";
    /**
     * 获取可切换的课程
     */
    public static String URL_GET_CHANGE_COURSELIST = AppConfig.HTTP_HOST_HOME + "/App/StuChangeCourse/getChangeCourseList";
    /**
     * 获取学生地址信息
     */
    public static String URL_GET_STUADDRESS = AppConfig.HTTP_HOST_HOME + "/App/StuChangeCourse/getStuAddress";
    /**
     * 根据规则调整基础班课程
     */
    public static String URL_CHANGESTUCOURSE_BYRULE = AppConfig.HTTP_HOST_HOME + "/App/StuChangeCourse/changeStuCourseByRule";
    /**
     * 获取课程调整信息
     */
    public static String URL_GET_CHANGE_STUCOURSEINFO = AppConfig.HTTP_HOST_HOME + "/App/StuChangeCourse/getChangeStuCourseInfo";
    /**
     * 获取协议
     */
    public static String URL_GET_ChangeCouAgreement = AppConfig.HTTP_HOST_HOME + "/App/StuChangeCourse/getChangeCouAgreement";
    /**
     * 检测跨科难度调整
     */
    public static String URL_CHECK_ACROSSSTU_COURSE = AppConfig.HTTP_HOST_HOME + "/App/StuChangeCourse/checkAcrossStuCourse";
    /**
     * 检测课程切换接口
     */
    public static String URL_CHECK_CHANGE_COURSE = AppConfig.HTTP_HOST_HOME + "/App/StuChangeCourse/checkChangeCourse";
    /**
     * 检测是否可以调整课程
     */
    public static String URL_CHECK_COURSE_ADJUST_STATUS = AppConfig.HTTP_HOST_HOME + "/App/StuChangeCourse/checkChangeStuCourse";
    /**
     * 文综英语科目资料列表
     */
    public static String URL_GROUP_DATUM_LIST = AppConfig.HTTP_HOST_ANSWER + "/datum/getcoursedatum";
    /**
     * 直播课资料列表
     */
    public static String URL_NEW_GROUP_DATUM_LIST = AppConfig.HTTP_HOST_IM + "/Chat/ChatSpace/datumList";
    /**
     * 理科资料详情
     */
    public static String URL_SCIENCE_MATERIAL_INFO = AppConfig.HTTP_HOST_NEW + "/science/StudyCenter/getHandoutsInfo/App";
    /**
     * 文综英语资料详情
     */
    public static String URL_LIBARTS_MATERIAL_INFO = AppConfig.HTTP_HOST_NEW + "/libarts/App/CourseDetail/getHandoutsInfo";
    /**
     * 文综英语讲义列表
     */
    public static String URL_LIBARTS_MATERIAL_LIST = AppConfig.HTTP_HOST_NEW + "/libarts/App/CourseDetail/getHandoutsUrl";
    /**
     * 理科资料列表
     */
    public static String URL_SCIENCE_MATERIAL_LIST = AppConfig.HTTP_HOST_NEW + "/science/StudyCenter/getHandoutsUrl/App";
    /**
     * 快速学习课资料详情
     */
    public static String URL_MATERIALS_INFO = AppConfig.HTTP_HOST_NEW + "/icenter/App/StudyCenter/MyPlans/newStudyMaterials";
    /**
     * 根据资料类型获取资料列
     */
    public static String URL_MATERIALS_INFO_TYPE = AppConfig.HTTP_HOST_NEW + "/icenter/App/StudyCenter/MyPlans/getDatumListByType";
    /**
     * 录播课程 互动题列表接口
     */
    public static String URL_SECTION_QUESTION_LIST = HTTP_HOST_RECORD + "/App/InteractiveGet/getTestList";
    /**
     * 资料点击
     */
    public static String URL_DATUM_CLICK = AppConfig.HTTP_HOST_ANSWER + "/datum/click";
    /**
     * 结束直播轻课
     */
    public static String URL_FINISHLIGHTCOURSE = AppConfig.HTTP_HOST_NEW + "/science/LightCourse/finishLightCourse/App";
    /**
     * 获取课表周列表
     */
    public static String URL_STUDY_CENTER_COURSE_CHANGE_PLAN_LIST = AppConfig.HTTP_HOST_HOME + "/App/V2/StuPlan/getStuPlanList";
    /**
     * 检测课表是否可调整
     */
    public static String URL_STUDY_CENTER_IS_CHANGE_STU_PLAN = AppConfig.HTTP_HOST_HOME + "/App/V2/StuPlan/isChangeStuPlan";
    /**
     * 获取备选计划列表
     */
    public static String URL_STUDY_CENTER_ALTERNATIVE_PLAN_LIST = AppConfig.HTTP_HOST_HOME + "/App/V2/StuPlan/getTargetPlanList";
    /**
     * 检测提交计划调整
     */
    public static String URL_STUDY_CENTER_CHECK_SAVE_CHANGE_STU_PLAN = AppConfig.HTTP_HOST_HOME + "/App/V2/StuPlan/checkSaveChangeStuPlan";
    /**
     * 提交计划调整
     */
    public static String URL_STUDY_CENTER_REQUEST_CHANGE_PLAN = AppConfig.HTTP_HOST_HOME + "/App/V2/StuPlan/saveChangeStuPlan";


    /**
     * 对班类型CHANGE_COURSE_TYPE_SYNCHRONOUS 获取备选课程班级
     */
    public static String URL_SAME_OUTLINE_ADJUST_COURSE_DATA = AppConfig.HTTP_HOST_HOME + "/App/V2/StuCourse/getTargetCourseList";
    /**
     * 对班类型CHANGE_COURSE_TYPE_SYNCHRONOUS 检测课程有效性
     */
    public static String URL_SAME_OUTLINE_CHECK_SAVE_CHANGE_STU_COURSE = AppConfig.HTTP_HOST_HOME + "/App/V2/StuCourse/checkSaveChangeStuCourse";
    /**
     * 对班类型CHANGE_COURSE_TYPE_SYNCHRONOUS 提交课程调整
     */
    public static String URL_SAME_OUTLINE_REQUEST_CHANGE_COURSE = AppConfig.HTTP_HOST_HOME + "/App/V2/StuCourse/saveChangeStuCourse";


    /**
     * 跨大纲类型(CHANGE_COURSE_TYPE_CROSS_OUTLINE)获取P课程列表
     */
    public static String URL_DIFF_OUTLINE_GET_CHANGE_COURSE_LIST = AppConfig.HTTP_HOST_HOME + "/App/V2/StuChangeCommon/getChangeCourseList";
    /**
     * 跨大纲类型(CHANGE_COURSE_TYPE_CROSS_OUTLINE)获取P、L目标课程列表
     */
    public static String URL_DIFF_OUTLINE_GET_CURRENT_AND_TARGET_COURSE_LIST = AppConfig.HTTP_HOST_HOME + "/App/V2/StuCrossOutlineCourse/getTargetCourseList";
    /**
     * 跨大纲类型(CHANGE_COURSE_TYPE_CROSS_OUTLINE)判断校区是否合适
     */
    public static String URL_DIFF_OUTLINE_CHECK_TARGET_COURSE = AppConfig.HTTP_HOST_HOME + "/App/V2/StuCrossOutlineCourse/checkTargetCourse";
    /**
     * 跨大纲类型(CHANGE_COURSE_TYPE_CROSS_OUTLINE)提交调整
     */
    public static String URL_DIFF_OUTLINE_REQUEST_ADJUST_COURSE = AppConfig.HTTP_HOST_HOME + "/App/V2/StuCrossOutlineCourse/saveChangeAcrossStuCourse";
    /**
     * 切换接口，获取切换类型
     */
    public static String URL_GET_CHANGE_COURSE_TYPE = AppConfig.HTTP_HOST_HOME + "/App/V2/StuChangeCommon/getChangeCourseType";

    /**
     * 视频学习时长上报
     */
    public static String URL_VIDEO_DURATION_PUSH = AppHostInfo.getHostStudentLive() + "/v1/student/duration/push";


}
