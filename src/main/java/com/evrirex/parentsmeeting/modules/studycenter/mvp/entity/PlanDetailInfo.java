/*
 * Holds one plan (one lecture) of a course as a row for a multi-type list: the course and plan
 * identity fields, schedule and teacher text, task and prompt objects, and an itemType. It
 * implements MultiItemEntity from BaseRecyclerViewAdapterHelper, whose multi-type adapters call
 * getItemType to pick the layout registered for each row. All values are stored as given; nothing
 * is validated or derived.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 课程计划（一讲）的详情
 */
public class PlanDetailInfo implements MultiItemEntity {

    /**
     * Free text, separate from itemType, which is the value the list adapter reads.
     */
    private String type;
    private String stuCouId;
    private String courseId;
    private String courseName;
    private String classId;
    private String gradeId;
    private String subjectId;
    private String termId;
    /**
     * planId and originPlanId are stored side by side, with the same names and string type as in
     * JsonParamAction, so both can be passed along unchanged.
     */
    private String planId;
    private String originPlanId;
    private String planName;
    private String planNum;
    private String planType;
    /**
     * A string here, as in JsonParamAction and MetadataDetailInfo, but an int in LiveNoticeEntity.
     */
    private String planVersion;
    private String planDetailTitle;
    /**
     * day and stime are separate strings; nothing here combines or parses them.
     */
    private String day;
    private String stime;
    /**
     * A single teacher id and name, while PlanResponse carries a teachers list for the page.
     */
    private String teacherId;
    private String teacherName;
    /**
     * outline and catalog are strings that JsonParamAction also carries under the same names.
     */
    private String outline;
    private String catalog;
    /**
     * sourceType and recommendId carry the same names and string type as in JsonParamAction.
     */
    private String sourceType;
    private String recommendId;
    private String specialTask;
    /**
     * subPlanInfo and tasks are nested objects held by reference; the getters return the same
     * instances.
     */
    private SubPlanInfo subPlanInfo;
    private Tasks tasks;
    /**
     * Primitive with no initializer, so it reads 0 until set, unlike CourseInfo, whose itemType
     * starts at 2; a row never given a type is handed to the adapter as type 0.
     */
    private int itemType;
    /**
     * Text only; nothing here acts on it.
     */
    private String courseDelTip;
    /**
     * iconText, highLight and planDescription are plain strings with no format check.
     */
    private String iconText;
    private String highLight;
    private String planDescription;
    /**
     * studyTask and quick use two different types, StudyTaskInfo and StudyTask, so values cannot
     * be moved between the two fields directly.
     */
    private StudyTaskInfo studyTask;
    private StudyTask quick;
    /**
     * Of type Prompt, while CourseInfo keeps its prompt as PromptEntity; the two fields are not
     * interchangeable.
     */
    private Prompt prompt;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getOriginPlanId() {
        return originPlanId;
    }

    public void setOriginPlanId(String originPlanId) {
        this.originPlanId = originPlanId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanNum() {
        return planNum;
    }

    public void setPlanNum(String planNum) {
        this.planNum = planNum;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getPlanVersion() {
        return planVersion;
    }

    public void setPlanVersion(String planVersion) {
        this.planVersion = planVersion;
    }

    public String getPlanDetailTitle() {
        return planDetailTitle;
    }

    public void setPlanDetailTitle(String planDetailTitle) {
        this.planDetailTitle = planDetailTitle;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public String getSpecialTask() {
        return specialTask;
    }

    public void setSpecialTask(String specialTask) {
        this.specialTask = specialTask;
    }

    public SubPlanInfo getSubPlanInfo() {
        return subPlanInfo;
    }

    public void setSubPlanInfo(SubPlanInfo subPlanInfo) {
        this.subPlanInfo = subPlanInfo;
    }

    public Tasks getTasks() {
        return tasks;
    }

    public void setTasks(Tasks tasks) {
        this.tasks = tasks;
    }

    /**
     * Required by MultiItemEntity; returns the stored itemType without mapping it.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The value set here is exactly what getItemType reports to the adapter.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getCourseDelTip() {
        return courseDelTip;
    }

    public void setCourseDelTip(String courseDelTip) {
        this.courseDelTip = courseDelTip;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public String getHighLight() {
        return highLight;
    }

    public void setHighLight(String highLight) {
        this.highLight = highLight;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public StudyTaskInfo getStudyTask() {
        return studyTask;
    }

    public void setStudyTask(StudyTaskInfo studyTask) {
        this.studyTask = studyTask;
    }

    public StudyTask getQuick() {
        return quick;
    }

    public void setQuick(StudyTask quick) {
        this.quick = quick;
    }

    public Prompt getPrompt() {
        return prompt;
    }

    public void setPrompt(Prompt prompt) {
        this.prompt = prompt;
    }
}
