/*
 * Carries one chapter's study-task data: identifiers, teachers, many status codes from the server
 * with their display texts, and nested classes of int constants that name those codes. Almost
 * every member is a plain getter/setter pair. The logic lives in setOldPlanId, which falls back to
 * the chapter id, and in the three getStudyCenter...Status methods. Those methods read
 * courseCategory, plus liveStatus or reportStatus, and turn it into a TaskShowStatus code for the
 * live, homework and report stages. Java serialization carries the fields, except the quiz info,
 * the status details and the homework JSON, which are transient and come back null.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements Serializable, so a whole entity can go through Java serialization. Only the three
 * transient fields are dropped on the way.
 */
public class StudyChapterTaskEntity implements Serializable {
    /**
     * Starts as 1, the same value as NORMAL_TYPE. FOOTER_TYPE (2) is the only other value named
     * for it.
     */
    private int viewType = 1;
    public static final int NORMAL_TYPE = 1;
    public static final int FOOTER_TYPE = 2;
    /**
     * Read by isBeFrozen and written by setBeFrozen. It is false until set.
     */
    private boolean mIsBeFrozen;
    /**
     * Transient, so Java serialization skips it and a deserialized copy returns null from
     * getQuizInfo until it is set again. QuizInfo itself does not implement Serializable.
     */
    private transient QuizInfo quizInfo;
    /**
     * Transient like quizInfo and with no initializer, so getStatusDetailEntitys can return null
     * both before the setter runs and after deserialization.
     */
    private transient ArrayList<ChapterStatusDetailEntity> statusDetailEntitys;
    /**
     * Starts as an empty list, so callers can iterate it without a null check. setTeacherEntities
     * swaps in the very reference it is given, and that reference may be null.
     */
    private ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherEntities = new ArrayList<>();
    /**
     * Follows the same rules as teacherEntities: it starts empty and its setter replaces it as a
     * whole.
     */
    private ArrayList<StudyCourseTaskEntity.TeacherEntity> counselorEntities = new ArrayList<>();
    //开课前数据及其他（非试听页面显示）
    private String vChapterID;// 章节id
    private String oldPlanId;// 大班课oldPlanId字段
    private String vLiveVideoTime;// 直播时间
    private String chapterName;// 联课 课程名
    private String courseId;//liveID
    /**
     * Read and written through getTeacherId and setTeacherId; no accessor carries the field's own
     * name.
     */
    private String planTeachers;// 老师id
    private String teacherName; // 老师名
    private String vStuCourseID; // 学生id
    private String planTutoringTeachers;// 辅导老师名
    private String classId;// classId
    private String taskTip;//任务提示
    private String planOrder;


    //联系课程学习任务列表显示数据
    private int courseCategory;// courseCategory 1-6,1课即将开始，2直播中无作业，3直播中有作业，4作业中，5学情报告，6全部完成
    /**
     * Defaults to 0, the value HomeWorkStatus names HOMEWORK_WAIT_COMMIT. An entity whose status
     * was never set therefore reads as waiting for submission.
     */
    private int homeworkStatus;//作业批改状态 1 已提交; 2 已解散,3 已批改;-2无作业；0待提交；100 已取消；5 错题批改中；6错题批改中已解散
    private String homeworkStatusName;// 作业批改状态内容
    private int isView;//是否查看作业，1表示查看，0表示未查看，-1：无作业
    /**
     * Defaults to 0, the value of ReportStatus.REPORT_UNSEND_EXAM. Only REPORT_SEND (2) changes
     * what getStudyCenterReportStatus returns for categories 2 to 4.
     */
    private int reportStatus;//学情报告状态 1 未下发; 2 已下发; 贵族体验课特有； 0 未达到期次数量
    private String reportStatusName;// 学情报告状态内容
    private int onlineStatus;// 本地测评状态：1-未开始，2-可进入，3-已完成
    private String onlineStatusName;// 本地测评状态名
    /**
     * Only the value 6 (LiveCourseStatus.LIVE_ENTER) affects getStudyCenterLiveShowStatus; every
     * other value is handled the same way there.
     */
    private int liveStatus; // 进度按钮： 1:直播未开始；2:去上课->直播中；3:回放待开始；4:去复习->回放中；5:明日开课->直播未开始； 6:去上课->进教室中
    private int nowCurrentChapterStatus; // 当日课程状态状态: 1-归属当日未完成，2-当日已完成
    private int nowCurrentChapterStatusName = 0;//当日课程
    // 在累计最后一课进度推动非最后一课(大班课为非累计最后一课,非累计最后一课的nowCurrentChapterStatusname为空，
    //                                      非当天课程，且非已完成，即当天的上课进度在此前一课)
    private String liveStatusUrl; // liveStatusUrl：进度按钮跳转路径
    private String liveStatusName;//进度按钮文字
    private boolean isBeforeFirstStartDay;//期次开始前数据默认为正常显示else视为期次结束
    private String studyReportUrl;// 学情报告跳转路径
    private int isTest;
    private int isDel;
    private int isBuy;
    private boolean isChangePlan;//是否是首次调课
    /**
     * Defaults to 0, which equals PlanType.NEW_PLAN.
     */
    private int planType;/** 0:新课表，1:老课表 */
    private int btnStatus;
    /**
     * Accessed through getIs_upset_plan and setIs_upset_plan. It defaults to 0, which lies outside
     * the listed codes 1 to 3.
     */
    private int is_upset_plan;//1 可以老课表;2 过课成功;3 败课不可升级
    private int isMindTermExamType;//0表示不是 1表示拉群
    private int englishMorningReadStatus;//1未开始，2进行中，3已完成,
    /**
     * Stored as a String, so comparing two values as text puts "10" before "9".
     */
    private String orderNum;//排序

    private String expressNum;//快递单号
    private String expressCompanyName;//快递公司名
    // 语音测试id
    private String voiceTestId;
    // 单词过关id
    private String passTestId;
    // 单词过关状态
    private int wordStatus;


    //作业辅导
    private String outLineId;
    private String onLineHomeWorkUrl;
    private String homeworkDeadLineMsg;
    /**
     * Transient, so the JSON object is dropped by Java serialization and reads back as null.
     */
    private transient JSONObject homeWorkInfoJson;
    private int onLineHomeWorkStatus;//在线作业状态：1未包含在线作业2未批改，3已批改
    private String onLineHomeWorkStatusName;//在线作业状态：1未包含在线作业 2未批改，3已批改

    //我的报告
    private int studyReportStatus;//学情报告状态：1未包含学情报告，2已包含学情报告
    private String studyReportStatusName;//学情报告状态：1未包含学情报告，2已包含学情报告

    //作业逾期提醒
    private int homeworkDeadLineStatus; // 0 没有作业或者交作业且不会逾期；1 确定会逾期

    /**
     * Defaults to 0, which is neither of the two listed states.
     */
    private int mailStatus;//寄送状态 1 资料已发出 2 资料准备中
    private String catalogId;//寄送id
    /**
     * Read through isSelect and false until set.
     */
    private boolean select;
    private String englishBookId;


    public String getPlanOrder() {
        return planOrder;
    }

    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setPlanOrder(String planOrder) {
        this.planOrder = planOrder;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public boolean isChangePlan() {
        return isChangePlan;
    }

    public void setChangePlan(boolean changePlan) {
        isChangePlan = changePlan;
    }

    public String getvStuCourseID() {
        return vStuCourseID;
    }

    public void setvStuCourseID(String vStuCourseID) {
        this.vStuCourseID = vStuCourseID;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public ArrayList<StudyCourseTaskEntity.TeacherEntity> getTeacherEntities() {
        return teacherEntities;
    }

    public void setTeacherEntities(ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherEntities) {
        this.teacherEntities = teacherEntities;
    }

    public ArrayList<StudyCourseTaskEntity.TeacherEntity> getCounselorEntities() {
        return counselorEntities;
    }

    public void setCounselorEntities(ArrayList<StudyCourseTaskEntity.TeacherEntity> counselorEntities) {
        this.counselorEntities = counselorEntities;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }


    /**
     * Holds quiz data in public fields with no accessors. TYPE_HEADER and TYPE_QUIZ_ANSWER_STATICS
     * share the value 2, and TYPE_QUIZ_REPORT and TYPE_FOOTER share 3, so a check against either
     * name of a pair matches both.
     */
    public static class QuizInfo {
        public static final int TYPE_QUIZ_STATUS = 1;
        public static final int TYPE_HEADER = 2;
        public static final int TYPE_QUIZ_ANSWER_STATICS = 2;
        public static final int TYPE_QUIZ_REPORT = 3;
        public static final int TYPE_FOOTER = 3;

        /**
         * Starts empty, so code can add entries to a fresh QuizInfo without creating the list
         * first.
         */
        public ArrayList<ChapterStatusDetailEntity> status = new ArrayList<>();
        public long quizEndTimestamp;
        public String quizEndDate;
        public int isQuiz;
        public String quizName;
    }

    public QuizInfo getQuizInfo() {
        return quizInfo;
    }

    public void setQuizInfo(QuizInfo quizInfo) {
        this.quizInfo = quizInfo;
    }

    public ArrayList<ChapterStatusDetailEntity> getStatusDetailEntitys() {
        return statusDetailEntitys;
    }

    public void setStatusDetailEntitys(ArrayList<ChapterStatusDetailEntity> statusDetailEntitys) {
        this.statusDetailEntitys = statusDetailEntitys;
    }

    public boolean isBeFrozen() {
        return mIsBeFrozen;
    }

    public void setBeFrozen(boolean beFrozen) {
        mIsBeFrozen = beFrozen;
    }

    /**
     * Named values for planType. A new entity's planType of 0 already reads as NEW_PLAN.
     */
    public static class PlanType {
        public static final int NEW_PLAN = 0;
        public static final int OLD_PLAN = 1;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public int getPlanType() {
        return planType;
    }

    /**
     * Gives the live-stage state as a TaskShowStatus code, from courseCategory and liveStatus.
     * Category 2 gives STUDY_ING (2). Categories 3, 4 and 5 give STUDY_OVER (3) only when
     * liveStatus is LIVE_ENTER (6), and UN_STUDY (4) otherwise. Any other category gives UN_STUDY.
     * The starting value 2 is replaced in every branch. Example: category 4 with liveStatus 4
     * returns 4, while the same category with liveStatus 6 returns 3.
     */
    public int getStudyCenterLiveShowStatus() {
        int state = 2;
        switch (courseCategory) {
            case CourseCategory.LIVE_ING:
                state = TaskShowStatus.STUDY_ING;
                break;
            case CourseCategory.HOMEWORK_ING:
            case CourseCategory.ONLINE_HOMEWORK:
            case CourseCategory.STUDY_REPORT_ING:
                if (liveStatus == LiveCourseStatus.LIVE_ENTER) {
                    state = TaskShowStatus.STUDY_OVER;
                } else {
                    state = TaskShowStatus.UN_STUDY;
                }
                break;
            default:
                state = TaskShowStatus.UN_STUDY;
                break;
        }
        return state;
    }

    /**
     * Gives the homework-stage state as a TaskShowStatus code, read from courseCategory alone.
     * Category 2 gives UN_BEGIN (1), 3 gives STUDY_ING (2), and 4 and 5 give STUDY_OVER (3).
     * Anything else, including 1, 6 and the unset 0, gives UN_STUDY (4). The initial 1 never
     * survives, since every branch assigns state. Example: category 5 returns 3.
     */
    public int getStudyCenterHomeworkStatus() {
        int state = 1;
        switch (courseCategory) {
            case CourseCategory.LIVE_ING:
                state = TaskShowStatus.UN_BEGIN;
                break;
            case CourseCategory.HOMEWORK_ING:
                state = TaskShowStatus.STUDY_ING;
                break;
            case CourseCategory.ONLINE_HOMEWORK:
            case CourseCategory.STUDY_REPORT_ING:
                state = TaskShowStatus.STUDY_OVER;
                break;
            default:
                state = TaskShowStatus.UN_STUDY;
                break;
        }
        return state;
    }

    /**
     * Report-stage state as a TaskShowStatus value. Categories 2 to 4 give STUDY_OVER when
     * reportStatus is REPORT_SEND (2), otherwise UN_BEGIN. Category 5 gives STUDY_ING, and
     * anything else gives UN_STUDY. Example: category 3 with reportStatus 1
     * returns 1.
     */
    public int getStudyCenterReportStatus() {
        int state = TaskShowStatus.UN_STUDY;
        switch (courseCategory) {
            case CourseCategory.LIVE_ING:
            case CourseCategory.HOMEWORK_ING:
            case CourseCategory.ONLINE_HOMEWORK:
                if (reportStatus == ReportStatus.REPORT_SEND) {
                    state = TaskShowStatus.STUDY_OVER;
                } else {
                    state = TaskShowStatus.UN_BEGIN;
                }
                break;
            case CourseCategory.STUDY_REPORT_ING:
                state = TaskShowStatus.STUDY_ING;
                break;
            default:
                state = TaskShowStatus.UN_STUDY;
                break;
        }
        return state;
    }

    /**
     * Values of courseCategory. LIVE_BEGIN_FONT (1) and STUDY_ALL_COURSE_FINISH (6) match no case
     * in the three status methods, so both map to UN_STUDY (4).
     */
    public class CourseCategory {
        public static final int LIVE_BEGIN_FONT = 1;
        public static final int LIVE_ING = 2;
        public static final int HOMEWORK_ING = 3;
        public static final int ONLINE_HOMEWORK = 4;
        public static final int STUDY_REPORT_ING = 5;
        public static final int STUDY_ALL_COURSE_FINISH = 6;

    }

    /**
     * Result codes of the three getStudyCenter...Status methods.
     */
    public class TaskShowStatus {
        public static final int UN_BEGIN = 1;
        public static final int STUDY_ING = 2;
        public static final int STUDY_OVER = 3;
        public static final int UN_STUDY = 4;
    }

    public class BeginClassFrontStatus {
        public static final int SEND_NO = 1;
        public static final int SEND_ING = 2;
        public static final int NO_BUG_SEND = 3;
        public static final int LIVE_BEGIN_ONE_DAY = 4;
    }

    /**
     * Values of nowCurrentChapterStatus. An unset entity holds 0, which is neither of them.
     */
    public class OnCurrentChapterStatus {
        public static final int CURRENT_UNFINISH_CHAPTER_STATUS = 1;
        public static final int CURRENT_FINISHED_CHAPTER_STATUS = 2;
    }

    /**
     * Values of liveStatus, numbered 1 to 6 in the same order as the field's comment. LIVE_ENTER
     * is the only one tested by getStudyCenterLiveShowStatus.
     */
    public class LiveCourseStatus {
        public static final int LIVE_BEGIN_HALF_UP = 1;
        public static final int LIVE_STUDY_ING = 2;
        public static final int WAIT_PLAYBACK = 3;
        public static final int PLAYBACK_ENABLE = 4;
        public static final int UN_LIVE_ENTER = 5;
        public static final int LIVE_ENTER = 6;
    }

    /**
     * Values of homeworkStatus. The codes are sparse, running from -2 up to 100 with a gap after
     * 7, so compare against the named constants rather than a numeric range.
     */
    public class HomeWorkStatus {
        public static final int HOMEWORK_CORRECT_DISPERSE = 6;//错题解散
        public static final int HOMEWORK_CORRECT_WRONG_RIGHT = 7;//错题已批改
        public static final int HOMEWORK_COMMITED = 1;
        public static final int HOMEWORK_DISPERSE = 2;
        public static final int HOMEWORK_CORRECTED = 3;
        public static final int HOMEWORK_CORRECT_WRONG_COMMIT = 5;
        public static final int HOMEWORK_WAIT_CORRECT_WRONG = 4;
        public static final int HOMEWORK_WAIT_COMMIT = 0;
        public static final int HOMEWORK_CANCAL = 100;
        public static final int HOMEWORK_NO_HAVE = -2;
        public static final int HOMEWORK_WAIT_INIT = -1;

    }

    /**
     * Values of reportStatus. The default 0 is REPORT_UNSEND_EXAM.
     */
    public class ReportStatus {
        public static final int REPORT_UNSEND_EXAM = 0;
        public static final int REPORT_UNSEND = 1;
        public static final int REPORT_SEND = 2;

    }

    /**
     * Values of onLineHomeWorkStatus, from 1 to 3. An unset field holds 0, which none of them
     * names.
     */
    public class OnlineHomeworkStatus {
        public static final int NO_HAVE_ONLINEHOMEWORK = 1;
        public static final int NO_GENERATE_ONLINEHOMEWORK = 2;
        public static final int HAVE_ONLINEHOMEWORK = 3;
    }

    /**
     * Values of studyReportStatus. The unset value 0 is neither of them.
     */
    public class StudyReportStatus {
        public static final int NO_HAVE_STUDYREPORT = 1;
        public static final int HAVE_STUDYREPORT = 2;
    }

    /**
     * Uses -1 and 1, whereas in ReportStatus 1 is the unsent value. A raw 1 therefore means
     * opposite things depending on which class it is read against.
     */
    public class ProgramReportStatus {
        public static final int REPORT_UNSEND = -1;
        public static final int REPORT_SEND = 1;
    }

    /**
     * The values -1 and 4 extend the 1 to 3 sequence that GuideStatus and AitalkStatus also use.
     * By value, those two classes are subsets of this one.
     */
    public class ReviewStatus {
        public static final int REVIEW_UPLOAD_FAIL = -1;
        public static final int REVIEW_UNSEND = 1;
        public static final int REVIEW_UNDO = 2;
        public static final int REVIEW_DONE = 3;
        public static final int REVIEW_UPLOAD_ING = 4;
    }

    public class GuideStatus {
        public static final int REVIEW_UNSEND = 1;
        public static final int REVIEW_UNDO = 2;
        public static final int REVIEW_DONE = 3;
    }

    /**
     * Zero-based: the names shared with GuideStatus and AitalkStatus carry values one lower here,
     * so each code must be matched against its own class.
     */
    public class KqAndHomeTestStatus {
        public static final int REVIEW_UNSEND = 0;
        public static final int REVIEW_UNDO = 1;
        public static final int REVIEW_DONE = 2;
    }

    public class AitalkStatus {
        public static final int REVIEW_UNSEND = 1;
        public static final int REVIEW_UNDO = 2;
        public static final int REVIEW_DONE = 3;
    }

    /**
     * Defines no value 2. Here 0, the default of any int field, means FINISHED.
     */
    public class AdjustCourseStatus {
        public static final int FINISHED = 0;
        public static final int COULD_BE = 1;
        public static final int COULD_NOT_BE = 3;
    }

    public String getTaskTip() {
        return taskTip;
    }

    public void setTaskTip(String taskTip) {
        this.taskTip = taskTip;
    }

    public String getvLiveVideoTime() {
        return vLiveVideoTime;
    }

    public void setvLiveVideoTime(String vLiveVideoTime) {
        this.vLiveVideoTime = vLiveVideoTime;
    }

    public String getvChapterID() {
        return vChapterID;
    }

    public void setvChapterID(String vChapterID) {
        this.vChapterID = vChapterID;
    }

    public String getOldPlanId() {
        return oldPlanId;
    }

    /**
     * Stores vChapterID instead when given null, an empty string or the literal text "null", so
     * setvChapterID must run first or the fallback stores null. Example: with vChapterID "12",
     * both setOldPlanId("null") and setOldPlanId("") store "12", while setOldPlanId("34") stores
     * "34".
     */
    public void setOldPlanId(String oldPlanId) {
        if (TextUtils.isEmpty(oldPlanId)) {
            oldPlanId = vChapterID;
        } else if ("null".equals(oldPlanId)) {
            oldPlanId = vChapterID;
        }
        this.oldPlanId = oldPlanId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getTeacherId() {
        return planTeachers;
    }

    public void setTeacherId(String planTeachers) {
        this.planTeachers = planTeachers;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getPlanTutoringTeachers() {
        return planTutoringTeachers;
    }

    public void setPlanTutoringTeachers(String planTutoringTeachers) {
        this.planTutoringTeachers = planTutoringTeachers;
    }

    public int getCourseCategory() {
        return courseCategory;
    }

    public void setCourseCategory(int courseCategory) {
        this.courseCategory = courseCategory;
    }

    public int getHomeworkStatus() {
        return homeworkStatus;
    }

    public void setHomeworkStatus(int homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public String getHomeworkStatusName() {
        return homeworkStatusName;
    }

    public void setHomeworkStatusName(String homeworkStatusName) {
        this.homeworkStatusName = homeworkStatusName;
    }

    public int getIsView() {
        return isView;
    }

    public void setIsView(int isView) {
        this.isView = isView;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getReportStatusName() {
        return reportStatusName;
    }

    public void setReportStatusName(String reportStatusName) {
        this.reportStatusName = reportStatusName;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getOnlineStatusName() {
        return onlineStatusName;
    }

    public void setOnlineStatusName(String onlineStatusName) {
        this.onlineStatusName = onlineStatusName;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLiveStatusUrl() {
        return liveStatusUrl;
    }

    public void setLiveStatusUrl(String liveStatusUrl) {
        this.liveStatusUrl = liveStatusUrl;
    }

    public String getLiveStatusName() {
        return liveStatusName;
    }

    public void setLiveStatusName(String liveStatusName) {
        this.liveStatusName = liveStatusName;
    }

    public boolean isBeforeFirstStartDay() {
        return isBeforeFirstStartDay;
    }

    public void setBeforeFirstStartDay(boolean beforeFirstStartDay) {
        isBeforeFirstStartDay = beforeFirstStartDay;
    }


    public String getStudyReportUrl() {
        return studyReportUrl;
    }

    public void setStudyReportUrl(String studyReportUrl) {
        this.studyReportUrl = studyReportUrl;
    }

    public int getHomeworkDeadLineStatus() {
        return homeworkDeadLineStatus;
    }

    public void setHomeworkDeadLineStatus(int homeworkDeadLineStatus) {
        this.homeworkDeadLineStatus = homeworkDeadLineStatus;
    }

    public String getHomeworkDeadLineMsg() {
        return homeworkDeadLineMsg;
    }

    public void setHomeworkDeadLineMsg(String homeworkDeadLineMsg) {
        this.homeworkDeadLineMsg = homeworkDeadLineMsg;
    }

    public String getOnLineHomeWorkUrl() {
        return onLineHomeWorkUrl;
    }

    public void setOnLineHomeWorkUrl(String onLineHomeWorkUrl) {
        this.onLineHomeWorkUrl = onLineHomeWorkUrl;
    }


    public JSONObject getHomeWorkInfoJson() {
        return homeWorkInfoJson;
    }

    public void setHomeWorkInfoJson(JSONObject homeWorkInfoJson) {
        this.homeWorkInfoJson = homeWorkInfoJson;
    }

    public int getNowCurrentChapterStatus() {
        return nowCurrentChapterStatus;
    }

    public void setNowCurrentChapterStatus(int nowCurrentChapterStatus) {
        this.nowCurrentChapterStatus = nowCurrentChapterStatus;
    }

    public int getNowCurrentChapterStatusName() {
        return nowCurrentChapterStatusName;
    }

    public void setNowCurrentChapterStatusName(int nowCurrentChapterStatusName) {
        this.nowCurrentChapterStatusName = nowCurrentChapterStatusName;
    }

    public int getOnLineHomeWorkStatus() {
        return onLineHomeWorkStatus;
    }

    public void setOnLineHomeWorkStatus(int onLineHomeWorkStatus) {
        this.onLineHomeWorkStatus = onLineHomeWorkStatus;
    }

    public String getOnLineHomeWorkStatusName() {
        return onLineHomeWorkStatusName;
    }

    public void setOnLineHomeWorkStatusName(String onLineHomeWorkStatusName) {
        this.onLineHomeWorkStatusName = onLineHomeWorkStatusName;
    }

    public int getStudyReportStatus() {
        return studyReportStatus;
    }

    public void setStudyReportStatus(int studyReportStatus) {
        this.studyReportStatus = studyReportStatus;
    }

    public String getStudyReportStatusName() {
        return studyReportStatusName;
    }

    public void setStudyReportStatusName(String studyReportStatusName) {
        this.studyReportStatusName = studyReportStatusName;
    }

    public int getMailStatus() {
        return mailStatus;
    }

    public void setMailStatus(int mailStatus) {
        this.mailStatus = mailStatus;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public String getEnglishBookId() {
        return englishBookId;
    }

    public void setEnglishBookId(String englishBookId) {
        this.englishBookId = englishBookId;
    }

    public String getVoiceTestId() {
        return voiceTestId;
    }

    public void setVoiceTestId(String voiceTestId) {
        this.voiceTestId = voiceTestId;
    }

    public String getPassTestId() {
        return passTestId;
    }

    public void setPassTestId(String passTestId) {
        this.passTestId = passTestId;
    }

    public int getWordStatus() {
        return wordStatus;
    }

    public void setWordStatus(int wordStatus) {
        this.wordStatus = wordStatus;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Six codes, 1 to 6. The explanatory text sits on each line, and no field in this class is
     * declared against them.
     */
    public class KeQingStatus {
        public static final int STATUS_REWARD = 1;// 课情已奖励
        public static final int STATUS_PUBLISHED = 2;// 课情已发布
        public static final int STATUS_CORRECTING = 3;// 课情待批改
        public static final int STATUS_UNCORREC = 4;// 课情未批改
        public static final int STATUS_FINISHED = 5;// 课情已结束
        public static final int STATUS_UNPUBLISH = 6;// 课情未发布
    }

    public int getIs_upset_plan() {
        return is_upset_plan;
    }

    public void setIs_upset_plan(int is_upset_plan) {
        this.is_upset_plan = is_upset_plan;
    }

    public int getIsMindTermExamType() {
        return isMindTermExamType;
    }

    public void setIsMindTermExamType(int isMindTermExamType) {
        this.isMindTermExamType = isMindTermExamType;
    }

    public int getEnglishMorningReadStatus() {
        return englishMorningReadStatus;
    }

    public void setEnglishMorningReadStatus(int englishMorningReadStatus) {
        this.englishMorningReadStatus = englishMorningReadStatus;
    }

    /**
     * A five-value scale separate from LiveCourseStatus. Their numbers overlap but differ in
     * meaning from 5 on: here 5 is LIVE_CAN_PLAYBACK_PLUS, there it is UN_LIVE_ENTER. A liveStatus
     * value must be read against one scale consistently.
     */
    public class LiveNewStatus {
        public static final int LIVE_UNBEGIN = 1;
        public static final int LIVE_LIVING = 2;
        public static final int LIVE_WAIT_PLAYBACK = 3;
        public static final int LIVE_CAN_PLAYBACK = 4;
        public static final int LIVE_CAN_PLAYBACK_PLUS = 5;
    }

    /**
     * A one-based scale from 1 to 6, unlike HomeWorkStatus, where 0 is waiting to commit and 1 is
     * committed.
     */
    public class HomeWorkNewStatus {
        public static final int HOMEWORK_UNSEND = 1;
        public static final int HOMEWORK_UNCOMMIT = 2;
        public static final int HOMEWORK_JUDGE = 3;
        public static final int HOMEWORK_UNCORRECT = 4;
        public static final int HOMEWORK_DONE = 5;
        public static final int HOMEWORK_RECOMMIT = 6;
    }

    public class EnterBtnStatus {
        public static final int LIVE_UNBEGIN = 1;
        public static final int LIVE_ING = 2;
        public static final int TEST_UNDEVELOP = 3;
        public static final int TEST_DEVELOP = 4;
        public static final int TESTING = 5;
        public static final int REPORTING = 6;

    }

    /**
     * Matches the 1 to 3 codes noted on englishMorningReadStatus. The unset value 0 falls outside
     * them.
     */
    public class EnglishMorningReadStatus {
        public static final int UN_BEGIN = 1;//未开始
        public static final int UN_FINISHED = 2;//未完成
        public static final int FINISHED = 3;//已完成
    }

    /**
     * Uses the same numbers and names as EnglishMorningReadStatus, so a raw value alone does not
     * tell the two apart.
     */
    public class EnglishWordStatus {
        public static final int UN_BEGIN = 1;//未开始
        public static final int UN_FINISHED = 2;//未完成
        public static final int FINISHED = 3;//已完成
    }

    public int getBtnStatus() {
        return btnStatus;
    }

    public void setBtnStatus(int btnStatus) {
        this.btnStatus = btnStatus;
    }

    public String getOutLineId() {
        return outLineId;
    }

    public void setOutLineId(String outLineId) {
        this.outLineId = outLineId;
    }

}
