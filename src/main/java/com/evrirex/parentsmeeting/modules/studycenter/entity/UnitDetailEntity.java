/*
 * Mutable beans for one unit's detail: course ids, unit name and int status codes for adjusting,
 * changing plan and returning a course, plus a list of PlanDetail lessons. Each PlanDetail carries
 * ids, schedule strings, flags, homework fields, a TeacherInfos with main and coaching teacher
 * lists, and StudyStats items that may nest ChapterStatusDetailEntity entries. List fields start
 * empty when the object is constructed, but every setter stores its argument as given, null
 * included.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精品课（老版）一个单元的讲次，与课程菜单的调课、换计划和退课状态
 */
public class UnitDetailEntity {
    private String courseId;
    /**
     * Kept beside courseId with no rule linking them; each setter changes only its own field.
     */
    private String oldCourseId;
    private String stuCourseId;
    private String unitName;
    /** 1 可以调课 */
    private int adjustStatus;
    /** 不能调课时的说明 */
    private String msgInfo;
    /**
     * changePlanStatus and returnCourseStatus are int codes that read 0 when absent; no value
     * range is checked.
     */
    private int changePlanStatus;
    private int returnCourseStatus;
    /**
     * Starts as an empty list, so a fresh object iterates without a null check; setPlanLists can
     * still replace it with null.
     */
    private List<PlanDetail> planLists = new ArrayList<>();

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getOldCourseId() {
        return oldCourseId;
    }

    public void setOldCourseId(String oldCourseId) {
        this.oldCourseId = oldCourseId;
    }

    public String getStuCourseId() {
        return stuCourseId;
    }

    public void setStuCourseId(String stuCourseId) {
        this.stuCourseId = stuCourseId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getAdjustStatus() {
        return adjustStatus;
    }

    public void setAdjustStatus(int adjustStatus) {
        this.adjustStatus = adjustStatus;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getChangePlanStatus() {
        return changePlanStatus;
    }

    public void setChangePlanStatus(int changePlanStatus) {
        this.changePlanStatus = changePlanStatus;
    }

    public int getReturnCourseStatus() {
        return returnCourseStatus;
    }

    public void setReturnCourseStatus(int returnCourseStatus) {
        this.returnCourseStatus = returnCourseStatus;
    }

    public List<PlanDetail> getPlanLists() {
        return planLists;
    }

    public void setPlanLists(List<PlanDetail> planLists) {
        this.planLists = planLists;
    }

    /**
     * 单元的一讲
     */
    public static class PlanDetail {
        /**
         * PlanDetail repeats courseId and stuCourseId from the enclosing unit; the two copies are
         * set separately and nothing keeps them equal.
         */
        private String courseId;
        private String stuCourseId;
        private String classId;
        private String catalogId;
        /**
         * originPlanId and planId are stored independently; neither setter touches the other.
         */
        private String originPlanId;
        private String planId;
        private String planName;
        private String planDay;
        private String planTime;
        private String outlineId;
        /** 外教课的角标文字 */
        private String isForeignName;
        /** "2" 已冻结 */
        private String status;
        /**
         * isDel and isBuy are strings while isChangePlan and isTest are ints, so the first two
         * compare as text with equals and the others with ==; an absent int reads 0, an absent
         * string null.
         */
        private String isDel;
        private String isBuy;
        private int isChangePlan;
        private int isTest;
        /**
         * Int code, 0 when absent; the homework name and end_commit_time below are separate
         * strings not derived from it.
         */
        private int homeworkState;
        /** 作业名 */
        private String name;
        /** 作业截止时间 */
        private String end_commit_time;
        /**
         * Unlike the list fields, not initialised, so getTeacherInfos returns null until set;
         * check it before reading teacher or counselor.
         */
        private TeacherInfos teacherInfos;
        /** 讲次的学习项 */
        private List<StudyStats> studyStats = new ArrayList<>();

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getStuCourseId() {
            return stuCourseId;
        }

        public void setStuCourseId(String stuCourseId) {
            this.stuCourseId = stuCourseId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(String catalogId) {
            this.catalogId = catalogId;
        }

        public String getOriginPlanId() {
            return originPlanId;
        }

        public void setOriginPlanId(String originPlanId) {
            this.originPlanId = originPlanId;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public String getPlanDay() {
            return planDay;
        }

        public void setPlanDay(String planDay) {
            this.planDay = planDay;
        }

        public String getPlanTime() {
            return planTime;
        }

        public void setPlanTime(String planTime) {
            this.planTime = planTime;
        }

        public String getOutlineId() {
            return outlineId;
        }

        public void setOutlineId(String outlineId) {
            this.outlineId = outlineId;
        }

        public String getIsForeignName() {
            return isForeignName;
        }

        public void setIsForeignName(String isForeignName) {
            this.isForeignName = isForeignName;
        }

        /**
         * Returns the raw string, so a frozen check must compare text, as in
         * "2".equals(getStatus()); an int 2 never matches it.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIsDel() {
            return isDel;
        }

        public void setIsDel(String isDel) {
            this.isDel = isDel;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }

        public int getIsChangePlan() {
            return isChangePlan;
        }

        public void setIsChangePlan(int isChangePlan) {
            this.isChangePlan = isChangePlan;
        }

        public int getIsTest() {
            return isTest;
        }

        public void setIsTest(int isTest) {
            this.isTest = isTest;
        }

        public int getHomeworkState() {
            return homeworkState;
        }

        public void setHomeworkState(int homeworkState) {
            this.homeworkState = homeworkState;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the deadline string unparsed; its time format is whatever was stored.
         */
        public String getEnd_commit_time() {
            return end_commit_time;
        }

        public void setEnd_commit_time(String end_commit_time) {
            this.end_commit_time = end_commit_time;
        }

        public TeacherInfos getTeacherInfos() {
            return teacherInfos;
        }

        public void setTeacherInfos(TeacherInfos teacherInfos) {
            this.teacherInfos = teacherInfos;
        }

        public List<StudyStats> getStudyStats() {
            return studyStats;
        }

        public void setStudyStats(List<StudyStats> studyStats) {
            this.studyStats = studyStats;
        }

        /**
         * Returns the same outlineId field as getOutlineId; the two spellings differ only in case,
         * so either reads the same value.
         */
        public String getOutLineId() {
            return outlineId;
        }
    }

    /**
     * 讲次的主讲和辅导老师
     */
    public static class TeacherInfos {
        /**
         * Both lists start empty, so iterating a fresh TeacherInfos needs no null check; the
         * setters still accept null.
         */
        private List<MasterTec> teacher = new ArrayList<>();
        private List<CoachTec> counselor = new ArrayList<>();

        public List<MasterTec> getTeacher() {
            return teacher;
        }

        public void setTeacher(List<MasterTec> teacher) {
            this.teacher = teacher;
        }

        public List<CoachTec> getCounselor() {
            return counselor;
        }

        public void setCounselor(List<CoachTec> counselor) {
            this.counselor = counselor;
        }
    }

    /**
     * 讲次的一个学习项；作业信息和课清参数原样交给作业页、课清页
     */
    public static class StudyStats {
        /**
         * StudyStats fields are stored as given; name and statusName are display strings kept
         * apart from the int type and status codes.
         */
        private String name;
        private String statusName;
        private int type;
        private int status;
        private String url;
        /**
         * reportType and reportPublishTime are kept as strings and not parsed here.
         */
        private String reportType;
        private String reportPublishTime;
        private String videoId;
        /** 有子项时按子项显示 */
        private List<ChapterStatusDetailEntity> dataInfo = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getReportType() {
            return reportType;
        }

        public void setReportType(String reportType) {
            this.reportType = reportType;
        }

        public String getReportPublishTime() {
            return reportPublishTime;
        }

        public void setReportPublishTime(String reportPublishTime) {
            this.reportPublishTime = reportPublishTime;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        /**
         * Returns the stored list itself; on a fresh object it is empty rather than null.
         */
        public List<ChapterStatusDetailEntity> getDataInfo() {
            return dataInfo;
        }

        public void setDataInfo(List<ChapterStatusDetailEntity> dataInfo) {
            this.dataInfo = dataInfo;
        }
        /**
         * Kept as generic maps and turned into JSON only on read, so the stored form stays
         * whatever the setter received.
         */
        private Map<String, Object> homeworkInfo;
        private Map<String, Object> kqInfo;

        /**
         * Builds a new JSONObject from the map on every call, so two calls return distinct
         * objects; a null map gives null instead of an empty object.
         */
        public JSONObject getHomeworkInfo() {
            return homeworkInfo == null ? null : new JSONObject(homeworkInfo);
        }

        /**
         * Stores the map reference, so later changes to that map show up in the next
         * getHomeworkInfo result.
         */
        public void setHomeworkInfo(Map<String, Object> homeworkInfo) {
            this.homeworkInfo = homeworkInfo;
        }

        /**
         * Same as getHomeworkInfo: null stays null, otherwise a fresh JSONObject is built from
         * kqInfo on each call.
         */
        public JSONObject getKqInfo() {
            return kqInfo == null ? null : new JSONObject(kqInfo);
        }

        public void setKqInfo(Map<String, Object> kqInfo) {
            this.kqInfo = kqInfo;
        }
    }

    /**
     * 主讲老师
     */
    public static class MasterTec {
        /**
         * Only an image address is kept for a main teacher, with no type code, unlike CoachTec.
         */
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * 辅导老师（type 7 专属班主任）
     */
    public static class CoachTec {
        private String img;
        /**
         * Int code, 0 when absent; only CoachTec carries a type, so the main teacher list cannot
         * be filtered this way.
         */
        private int type;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
