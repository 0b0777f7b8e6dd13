/*
 * Collects the parameters passed as JSON when jumping into another module, as one flat bean. Every
 * field is a string except pattern and liveRoomType, which are ints and so read 0 when never set;
 * the strings read null. Many names match fields of CourseInfo, PlanDetailInfo and
 * LiveNoticeEntity, so values can be copied across. The types differ in places, though:
 * planVersion is a string here and an int in LiveNoticeEntity. No method checks or converts
 * anything.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 跳转到各业务模块时带的 json 参数
 */
public class JsonParamAction {

    /**
     * code is a string here, while OpFunctionEntity keeps its menu code as an int, so a copy
     * between them needs a conversion.
     */
    private String code;
    private String type;
    private String name;
    /**
     * stuCouId, courseId and classId are strings, as in CourseInfo and PlanDetailInfo, so those
     * values can be set here as they are.
     */
    private String stuCouId;
    private String courseId;
    private String classId;
    /**
     * planId, subPlanId and originPlanId are kept apart; nothing here ties them together or checks
     * that they refer to the same plan.
     */
    private String planId;
    private String subPlanId;
    private String originPlanId;
    private String planName;
    private String planName2;
    private String planNum;
    private String planType;
    /**
     * A string, matching PlanDetailInfo and MetadataDetailInfo; copying from LiveNoticeEntity,
     * where it is an int, needs a conversion such as String.valueOf.
     */
    private String planVersion;
    private String courseName;
    private String courseType;
    private String outline;
    private String catalog;
    /**
     * gradeId, subjectId and termId are strings matching the same fields of PlanDetailInfo.
     */
    private String gradeId;
    private String subjectId;
    private String termId;
    private String teacherId;
    /**
     * status and rstatus are both free text; nothing here relates one to the other.
     */
    private String status;
    private String rstatus;
    /**
     * Text, like stime in CourseInfo and PlanDetailInfo; LiveNoticeEntity keeps sTime as a long
     * instead, so a value from there must be formatted first.
     */
    private String stime;
    private String referPage;
    private String dataInfo;
    private String mid;
    /**
     * sourceType and recommendId mirror the string fields of the same names in PlanDetailInfo.
     */
    private String sourceType;
    private String recommendId;
    private String variety;
    /**
     * Free text; no value is checked against known orientations.
     */
    private String screenOrientation;
    private String url;
    /**
     * Stored as text, so a caller that needs a number must parse it and allow for null or
     * non-numeric input.
     */
    private String offset;
    /**
     * pattern and liveRoomType are primitive ints, so an unset value and an explicit 0 look the
     * same to anyone reading this object.
     */
    private int pattern;
    private int liveRoomType;
    /**
     * Text rather than a boolean, so it is null when unset and any flag check is a string
     * comparison.
     */
    private String supportZeroSeek;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getSubPlanId() {
        return subPlanId;
    }

    public void setSubPlanId(String subPlanId) {
        this.subPlanId = subPlanId;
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

    public String getPlanName2() {
        return planName2;
    }

    public void setPlanName2(String planName2) {
        this.planName2 = planName2;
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

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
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

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRstatus() {
        return rstatus;
    }

    public void setRstatus(String rstatus) {
        this.rstatus = rstatus;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getReferPage() {
        return referPage;
    }

    public void setReferPage(String referPage) {
        this.referPage = referPage;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getLiveRoomType() {
        return liveRoomType;
    }

    public void setLiveRoomType(int liveRoomType) {
        this.liveRoomType = liveRoomType;
    }

    public String getSupportZeroSeek() {
        return supportZeroSeek;
    }

    public void setSupportZeroSeek(String supportZeroSeek) {
        this.supportZeroSeek = supportZeroSeek;
    }
}
