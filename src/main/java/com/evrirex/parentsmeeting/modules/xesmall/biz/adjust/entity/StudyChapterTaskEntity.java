/*
 * A serializable model for one chapter row in a study-center list. It holds status codes, display
 * names, IDs and URLs as plain fields with getters and setters. Three getters derive a display
 * status from courseCategory, combined with liveStatus or reportStatus, so those fields must be
 * set before the derived getters are read. The nested classes hold the integer codes that the
 * fields and derived getters compare against or return. setOldPlanId reads vChapterID, so
 * vChapterID should be set first.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class StudyChapterTaskEntity implements Serializable {
    /**
     * Row kinds for viewType; every new instance starts as NORMAL_TYPE until setViewType changes
     * it.
     */
    public static final int NORMAL_TYPE = 1;
    public static final int FOOTER_TYPE = 2;
    private int viewType = NORMAL_TYPE;
    /**
     * Both teacher lists start empty rather than null, so a caller can iterate them without a null
     * check unless a setter later passes null in.
     */
    private ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherEntities = new ArrayList<>();
    private ArrayList<StudyCourseTaskEntity.TeacherEntity> counselorEntities = new ArrayList<>();
    private String chapterName;
    private String planOrder;
    private String classId;
    private String outLineId;

    /**
     * 可否购买
     */
    private int isBuy;
    private int isDel;
    private String teacherName;
    private int isView;
    private int courseCategory;
    private int onlineStatus;
    private String onlineStatusName;
    private int liveStatus;
    private String liveStatusName;
    private int reportStatus;
    private String reportStatusName;
    private int homeworkStatus;
    private String homeworkStatusName;
    private String taskTip;
    private String vStuCourseID;
    private String vLiveVideoTime;
    private String vChapterID;
    private String oldPlanId;
    private String voiceTestId;
    private String courseId;
    private String passTestId;
    private String catalogId;
    private int onLineHomeWorkStatus;
    private String onLineHomeWorkStatusName;
    private int is_upset_plan;
    private int studyReportStatus;
    private String studyReportStatusName;
    private int isMindTermExamType;
    private int wordStatus;//英语单词化学习
    private int englishMorningReadStatus;
    private int btnStatus;
    /**
     * Exposed through getTeacherId and setTeacherId rather than accessors named after the field,
     * so look for those names when tracing where it is read or written.
     */
    private String planTeachers;
    private String studyReportUrl;
    private String expressNum;
    private String expressCompanyName;
    private String liveStatusUrl;
    private String englishBookId;
    private int isTest;
    /**
     * Transient, so Java serialization skips it and a deserialized copy holds null here instead of
     * the list.
     */
    private transient ArrayList<ChapterStatusDetailEntity> statusDetailEntitys;
    private String orderNum;
    private String onLineHomeWorkUrl;
    /**
     * Declared as an int despite the Name suffix; its getter and setter also take and return int,
     * unlike the String *StatusName fields.
     */
    private int nowCurrentChapterStatusName;
    private int mailStatus;
    private int homeworkDeadLineStatus;
    private boolean select;
    private String homeworkDeadLineMsg;
    /**
     * 当前点击章节完成状态
     */
    private int nowCurrentChapterStatus;
    private boolean isBeforeFirstStartDay;

    /**
     * 计划类型 0：新计划 1：旧计划
     */
    private int planType;

    /**
     * 封装模考信息
     */
    private transient QuizInfo quizInfo;

    //冻结状态
    private boolean mIsBeFrozen;
    private boolean isChangePlan;//是否换过计划

    private String planTutoringTeachers;//辅导老师的ID

    /**
     * Transient like quizInfo and statusDetailEntitys, so it is lost when the entity passes
     * through Java serialization and reads back as null.
     */
    private transient JSONObject homeWorkInfoJson;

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

    /**
     * Returns the live list, not a copy, so a caller that adds or removes items changes this
     * entity's list directly.
     */
    public ArrayList<StudyCourseTaskEntity.TeacherEntity> getTeacherEntities() {
        return teacherEntities;
    }

    /**
     * Stores the given reference as is; passing null replaces the initial empty list, and later
     * getTeacherEntities calls then return null.
     */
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

    /**
     * Backed by mIsBeFrozen; the accessor names drop the m prefix, so search for BeFrozen when
     * tracing it.
     */
    public boolean isBeFrozen() {
        return mIsBeFrozen;
    }

    public void setBeFrozen(boolean mIsBeFrozen) {
        this.mIsBeFrozen = mIsBeFrozen;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public int getPlanType() {
        return planType;
    }

    /**
     * Codes held in planType, matching the field's comment: NEW_PLAN is 0, which is also the int
     * default, so an entity whose plan type was never set reads as a new plan.
     */
    public static class PlanType {
        /**
         * 新计划 0
         */
        public static final int NEW_PLAN = 0;
        /**
         * 旧计划 1
         */
        public static final int OLD_PLAN = 1;
    }

    /**
     * 直播入口按钮状态
     */
    public int getStudyCenterLiveShowStatus() {
        // Starts from LIVE_UNBEGIN, which stays the result for LIVE_BEGIN_FONT,
        // STUDY_ALL_COURSE_FINISH and any unknown category. LIVE_ING maps straight across. The
        // three later categories split on liveStatus alone. For example, courseCategory 3 with
        // liveStatus 4 gives TEST_DEVELOP (4), and the same category with liveStatus 6 gives
        // TEST_UNDEVELOP (3).
        int status = EnterBtnStatus.LIVE_UNBEGIN;
        switch (courseCategory) {
            case CourseCategory.LIVE_ING:
                status = EnterBtnStatus.LIVE_ING;
                break;
            case CourseCategory.HOMEWORK_ING:
            case CourseCategory.STUDY_REPORT_ING:
            case CourseCategory.ONLINE_HOMEWORK:
                // Only LiveCourseStatus.LIVE_ENTER (6) leads to TEST_UNDEVELOP; every other
                // liveStatus, including 0 when unset, leads to TEST_DEVELOP.
                if (liveStatus != LiveCourseStatus.LIVE_ENTER) {
                    status = EnterBtnStatus.TEST_DEVELOP;
                } else {
                    status = EnterBtnStatus.TEST_UNDEVELOP;
                }
                break;
        }
        return status;
    }


    /**
     * 作业状态
     */
    public int getStudyCenterHomeworkStatus() {
        // Derived only from courseCategory; the homeworkStatus field is not read. Mapping: 3 gives
        // STUDY_ING (2), 4 or 5 gives STUDY_OVER (3), 2 gives UN_BEGIN (1), and 1, 6 or any other
        // value falls through to UN_STUDY (4).
        int status = TaskShowStatus.UN_STUDY;
        switch (courseCategory) {
            case CourseCategory.HOMEWORK_ING:
                // 作业中
                status = TaskShowStatus.STUDY_ING;
                break;
            case CourseCategory.STUDY_REPORT_ING:
            case CourseCategory.ONLINE_HOMEWORK:
                status = TaskShowStatus.STUDY_OVER;
                break;
            case CourseCategory.LIVE_ING:
                // 上课中
                status = TaskShowStatus.UN_BEGIN;
                break;
        }
        return status;
    }


    /**
     * 报告状态
     * <p>
     * 1：未出
     * 2已出
     */
    public int getStudyCenterReportStatus() {
        // Category LIVE_ING, ONLINE_HOMEWORK or HOMEWORK_ING defers to reportStatus,
        // STUDY_REPORT_ING gives STUDY_ING (2), and anything else, such as 1 or 6, stays UN_STUDY
        // (4). Example: courseCategory 4 with reportStatus 2 gives STUDY_OVER (3), and with
        // reportStatus 1 gives UN_BEGIN (1).
        int status = TaskShowStatus.UN_STUDY;
        switch (courseCategory) {
            case CourseCategory.LIVE_ING:
            case CourseCategory.ONLINE_HOMEWORK:
            case CourseCategory.HOMEWORK_ING:
                switch (reportStatus) {
                    // Every value other than REPORT_UNSEND and REPORT_SEND falls into the default,
                    // including 0 (ReportStatus.REPORT_UNSEND_EXAM) and -1, and is shown as UN_BEGIN.
                    case ReportStatus.REPORT_UNSEND:
                    default:
                        status = TaskShowStatus.UN_BEGIN;
                        break;
                    // Only ReportStatus.REPORT_SEND (2) counts as a finished report here;
                    // ProgramReportStatus.REPORT_SEND is 1 and would land in the default branch
                    // instead.
                    case ReportStatus.REPORT_SEND:
                        status = TaskShowStatus.STUDY_OVER;
                        break;
                }
                break;
            case CourseCategory.STUDY_REPORT_ING:
                status = TaskShowStatus.STUDY_ING;
                break;
        }

        return status;
    }


    public String getChapterName() {
        return chapterName;
    }


    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * Reads the planTeachers field; the setter below writes that same field.
     */
    public String getTeacherId() {
        return planTeachers;
    }

    public void setTeacherId(String teacherId) {
        this.planTeachers = teacherId;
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

    public void setPlanTutoringTeachers(String tutoringTeachers) {
        planTutoringTeachers = tutoringTeachers;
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
     * TextUtils.isEmpty is true for null or a zero-length string, and the literal text "null" is
     * treated the same way. Either case falls back to the current vChapterID. Example: after
     * setvChapterID("A"), setOldPlanId("null") stores "A". If vChapterID has not been set yet, the
     * fallback stores null, so call order matters.
     */
    public void setOldPlanId(String oldPlanId) {
        if (TextUtils.isEmpty(oldPlanId)) {
            oldPlanId = vChapterID;
        } else if ("null".equals(oldPlanId)) {
            oldPlanId = vChapterID;
        }
        this.oldPlanId = oldPlanId;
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

    /**
     * Returns an int like the field, not a display string.
     */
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

    /**
     * Codes are public static final ints, so they are read through the class name, for example
     * KeQingStatus.STATUS_REWARD, even though the class is an inner class.
     */
    public class KeQingStatus {
        //待奖励
        public static final int STATUS_REWARD = 1;
        //待点评
        public static final int STATUS_PUBLISHED = 2;
        //待完成点评
        public static final int STATUS_CORRECTING = 3;
        //待完成订正
        public static final int STATUS_UNCORREC = 4;
        //已完成
        public static final int STATUS_FINISHED = 5;
        //待发布
        public static final int STATUS_UNPUBLISH = 6;
    }

    /**
     * Uses -1 and 1, unlike ReportStatus's 0, 1 and 2. getStudyCenterReportStatus compares only
     * against ReportStatus, so a reportStatus holding ProgramReportStatus.REPORT_SEND (1) is read
     * there as ReportStatus.REPORT_UNSEND.
     */
    public class ProgramReportStatus {
        //未出
        public static final int REPORT_UNSEND = -1;
        //已出
        public static final int REPORT_SEND = 1;
    }

    /**
     * There is no code 2 between COULD_BE and COULD_NOT_BE, so a value of 2 matches none of these
     * names.
     */
    public class AdjustCourseStatus {
        public static final int FINISHED = 0;

        public static final int COULD_BE = 1;

        public static final int COULD_NOT_BE = 3;

    }

    public class LiveNewStatus {
        public static final int LIVE_UNBEGIN = 1;
        public static final int LIVE_LIVING = 2;
        public static final int LIVE_WAIT_PLAYBACK = 3;
        public static final int LIVE_CAN_PLAYBACK = 4;
        public static final int LIVE_CAN_PLAYBACK_PLUS = 5;

    }

    public class HomeWorkNewStatus {
        public static final int HOMEWORK_UNSEND = 1;
        public static final int HOMEWORK_UNCOMMIT = 2;
        public static final int HOMEWORK_JUDGE = 3;
        public static final int HOMEWORK_UNCORRECT = 4;
        public static final int HOMEWORK_DONE = 5;
        public static final int HOMEWORK_RECOMMIT = 6;
    }

    /**
     * REVIEW_UPLOAD_FAIL is negative, so a check such as status >= REVIEW_UNSEND leaves out the
     * failure case.
     */
    public class ReviewStatus {
        public static final int REVIEW_UNSEND = 1;
        public static final int REVIEW_UNDO = 2;
        public static final int REVIEW_DONE = 3;
        public static final int REVIEW_UPLOAD_ING = 4;
        public static final int REVIEW_UPLOAD_FAIL = -1;
    }

    /**
     * The same three names and values as the first three ReviewStatus codes, so comparing a value
     * against either class gives the same result for 1 to 3.
     */
    public class GuideStatus {
        public static final int REVIEW_UNSEND = 1;
        public static final int REVIEW_UNDO = 2;
        public static final int REVIEW_DONE = 3;
    }

    /**
     * Reuses the ReviewStatus names but shifted down by one (0, 1, 2). Comparing a value against
     * the wrong class misreads each state by one step, and 0, the int default, here means
     * REVIEW_UNSEND.
     */
    public class KqAndHomeTestStatus {
        public static final int REVIEW_UNSEND = 0;
        public static final int REVIEW_UNDO = 1;
        public static final int REVIEW_DONE = 2;
    }

    /**
     * Return codes of getStudyCenterLiveShowStatus; that method only ever yields LIVE_UNBEGIN,
     * LIVE_ING, TEST_UNDEVELOP or TEST_DEVELOP, never TESTING or REPORTING.
     */
    public class EnterBtnStatus {
        /**
         * 直播未开始
         */
        public static final int LIVE_UNBEGIN = 1;
        /**
         * 直播中
         */
        public static final int LIVE_ING = 2;
        /**
         * 上作业，订正未开发
         */
        public static final int TEST_UNDEVELOP = 3;
        /**
         * 上作业，订正进行中
         */
        public static final int TEST_DEVELOP = 4;
        /**
         * 课程公告测试中
         */
        public static final int TESTING = 5;
        /**
         * 出报告中
         */
        public static final int REPORTING = 6;
    }

    /**
     * The codes getStudyCenterReportStatus checks reportStatus against. Only REPORT_SEND changes
     * the outcome there; the other two share the default branch.
     */
    public class ReportStatus {
        //模考未出
        public static final int REPORT_UNSEND_EXAM = 0;
        //正常未出
        public static final int REPORT_UNSEND = 1;
        //已出
        public static final int REPORT_SEND = 2;
    }

    public class StudyReportStatus {
        /**
         * 没有学习报告
         */
        public static final int NO_HAVE_STUDYREPORT = 1;

        /**
         * 有学习报告
         */
        public static final int HAVE_STUDYREPORT = 2;
    }

    public class OnlineHomeworkStatus {
        /**
         * 无作业
         */

        public static final int NO_HAVE_ONLINEHOMEWORK = 1;
        /**
         * 作业未生成
         */
        public static final int NO_GENERATE_ONLINEHOMEWORK = 2;
        /**
         * 有作业
         */
        public static final int HAVE_ONLINEHOMEWORK = 3;
    }

    /**
     * Codes run from -2 to 7 plus 100 for cancelled. The int default 0 equals
     * HOMEWORK_WAIT_COMMIT, so an unset homeworkStatus reads as not yet submitted. The derived
     * getters above never read this field.
     */
    public class HomeWorkStatus {
        //未初始化
        public static final int HOMEWORK_WAIT_INIT = -1;
        //未提交
        public static final int HOMEWORK_WAIT_COMMIT = 0;
        //已提交
        public static final int HOMEWORK_COMMITED = 1;
        //已发散
        public static final int HOMEWORK_DISPERSE = 2;
        //已批正
        public static final int HOMEWORK_CORRECTED = 3;
        //待订正
        public static final int HOMEWORK_WAIT_CORRECT_WRONG = 4;
        //提交不订正
        public static final int HOMEWORK_CORRECT_WRONG_COMMIT = 5;
        //已发散不订正
        public static final int HOMEWORK_CORRECT_DISPERSE = 6;
        //批改后不订正
        public static final int HOMEWORK_CORRECT_WRONG_RIGHT = 7;
        //已取消
        public static final int HOMEWORK_CANCAL = 100;
        //没有作业
        public static final int HOMEWORK_NO_HAVE = -2;
    }

    /**
     * Only LIVE_ENTER is tested in this class, inside getStudyCenterLiveShowStatus; the other
     * codes pass through getLiveStatus unchanged.
     */
    public class LiveCourseStatus {
        /**
         * 直播未开始
         */
        public static final int LIVE_BEGIN_HALF_UP = 1;
        /**
         * 学习中
         */
        public static final int LIVE_STUDY_ING = 2;
        /**
         * 等待回放
         */
        public static final int WAIT_PLAYBACK = 3;
        /**
         * 可以回放
         */
        public static final int PLAYBACK_ENABLE = 4;
        /**
         * 不能进入直播和和回放
         */
        public static final int UN_LIVE_ENTER = 5;
        /**
         * 可以播放
         */
        public static final int LIVE_ENTER = 6;

    }

    /**
     * Uses the same three values as EnglishWordStatus; 0, the int default, matches none of them.
     */
    public class EnglishMorningReadStatus {
        /**
         * 未开放
         */
        public static final int UN_BEGIN = 1;
        /**
         * 未完成
         */
        public static final int UN_FINISHED = 2;
        /**
         * 完成
         */
        public static final int FINISHED = 3;
    }

    /**
     * Values mirror EnglishMorningReadStatus; an unset wordStatus (0) matches no code here.
     */
    public class EnglishWordStatus {
        /**
         * 未开放
         */
        public static final int UN_BEGIN = 1;
        /**
         * 未完成
         */
        public static final int UN_FINISHED = 2;
        /**
         * 完成
         */
        public static final int FINISHED = 3;
    }

    /**
     * Same numbering as GuideStatus and the first three ReviewStatus codes.
     */
    public class AitalkStatus {

        /**
         * 未提交
         */

        public static final int REVIEW_UNSEND = 1;

        /**
         * 完成提交，未评阅
         */
        public static final int REVIEW_UNDO = 2;

        /**
         * 老师评阅完成
         */
        public static final int REVIEW_DONE = 3;
    }

    /**
     * Static nested, so it can be created without an enclosing entity. TYPE_QUIZ_ANSWER_STATICS
     * and TYPE_HEADER are both 2, and TYPE_QUIZ_REPORT and TYPE_FOOTER are both 3. A single switch
     * therefore cannot use both members of a pair as case labels, because duplicate labels do not
     * compile.
     */
    public static class QuizInfo {
        public static final int TYPE_QUIZ_STATUS = 1;
        public static final int TYPE_QUIZ_ANSWER_STATICS = 2;
        public static final int TYPE_QUIZ_REPORT = 3;
        public static final int TYPE_HEADER = 2;
        public static final int TYPE_FOOTER = 3;
        public int isQuiz;
        public String quizName;
        public String quizEndDate;
        /**
         * Starts as an empty list, so iterating a fresh QuizInfo needs no null check.
         */
        public ArrayList<ChapterStatusDetailEntity> status = new ArrayList<>();

        /**
         * Kept separately from quizEndDate; nothing in this class derives one from the other, so
         * both must be filled by whoever builds the object.
         */
        public long quizEndTimestamp;
    }

    /**
     * Codes for nowCurrentChapterStatus; 0, the int default, is neither unfinished nor finished.
     */
    public class OnCurrentChapterStatus {
        public static final int CURRENT_UNFINISH_CHAPTER_STATUS = 1;//未完成章节
        public static final int CURRENT_FINISHED_CHAPTER_STATUS = 2;//已完成章节
    }

    /**
     * 开课前状态
     */
    public class BeginClassFrontStatus {

        public static final int SEND_NO = 1;//未发送

        public static final int SEND_ING = 2;//发送中

        public static final int NO_BUG_SEND = 3;//即将发送

        public static final int LIVE_BEGIN_ONE_DAY = 4;//开课前一天或三天内
    }

    /**
     * The input that all three getStudyCenter* methods switch on. Only LIVE_ING through
     * STUDY_REPORT_ING change their results; LIVE_BEGIN_FONT and STUDY_ALL_COURSE_FINISH take each
     * method's default.
     */
    public class CourseCategory {

        public static final int LIVE_BEGIN_FONT = 1;//直播开始前 未结束

        public static final int LIVE_ING = 2;//直播开始后  直播结束前

        public static final int HOMEWORK_ING = 3;//上课后  作业正常

        public static final int ONLINE_HOMEWORK = 4;//作业结束后  在线作业完成前

        public static final int STUDY_REPORT_ING = 5;//课节正常   非全科完成

        public static final int STUDY_ALL_COURSE_FINISH = 6;//全科课完成
    }

    /**
     * Results of getStudyCenterHomeworkStatus and getStudyCenterReportStatus. UN_STUDY (4) is
     * their shared fallback, even though it has the highest number.
     */
    public class TaskShowStatus {
        //未开始
        public static final int UN_BEGIN = 1;
        //进行中
        public static final int STUDY_ING = 2;
        //已完成
        public static final int STUDY_OVER = 3;

        //未学习
        public static final int UN_STUDY = 4;
    }
}
