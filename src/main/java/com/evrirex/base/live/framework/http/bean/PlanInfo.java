/*
 * Holds the data of one class plan: identity, timing, subject and grade lists, live type codes and
 * display flags. Fields are plain values with getters and setters, and subjectIds and gradeIds
 * keep comma-separated text that PlanInfoProxy splits. The start time has two accessor pairs over
 * the same stime field. getBizId computes its result from type instead of returning what setBizId
 * stored. PlanInfoProxy wraps an instance and adds parsing and pattern checks on top.
 */
package com.evrirex.base.live.framework.http.bean;

public class PlanInfo {
    private String id;
    private String name;
    private int mode;
    private int pattern;
    /**
     * stime and etime are longs whose unit this class does not fix; PlanInfoProxy reports them as
     * start and end stamp times.
     */
    private long stime;
    private long etime;
    /**
     * subjectIds and gradeIds hold comma-separated ids as sent, for example "1,2";
     * PlanInfoProxy.getSubjectIds and getGradeIds split them into arrays.
     */
    private String subjectIds;
    private String subjectName;
    private String gradeIds;
    private String gradeName;
    private String notice;
    private int creatorId;
    private int classLiveType;
    private int sortFlag;
    private int type;
    private int stuNumLevel;
    private int livePreviewEnable;
    private String liveTypeId;
    private int outlineId;
    private int outlineType;
    private int operation;
    private String stuCouId;
    private String rid;
    private String rtype;
    private int subPattern;
    /**
     * The field name carries the is prefix while the accessors are isLiveRecord and setLiveRecord,
     * so mapping by field name sees the key isLiveRecord.
     */
    private boolean isLiveRecord;
    /**
     * setBizId writes this field, but every getBizId call overwrites it, so a value set here lasts
     * only until the next read.
     */
    private int bizId;
    private int inspectStyleSwitch;
    private String planCategory;
    public String getPlanCategory() {
        return planCategory;
    }

    public void setPlanCategory(String planCategory) {
        this.planCategory = planCategory;
    }

    public int getOutlineId() {
        return outlineId;
    }

    public void setOutlineId(int outlineId) {
        this.outlineId = outlineId;
    }

    public int getOutlineType() {
        return outlineType;
    }

    public void setOutlineType(int outlineType) {
        this.outlineType = outlineType;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    /**
     * Reads and writes the same stime field as getStime and setStime below, so either pair can be
     * used and the two never drift apart.
     */
    public long getSTime() {
        return stime;
    }

    public void setSTime(long SStime) {
        this.stime = SStime;
    }

    /**
     * Reads and writes the etime field under the names getEndTime and setEndTime.
     */
    public long getEndTime() {
        return etime;
    }

    public void setEndTime(long endTime) {
        this.etime = endTime;
    }

    public String getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(String subjectIds) {
        this.subjectIds = subjectIds;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getGradeIds() {
        return gradeIds;
    }

    public void setGradeIds(String gradeIds) {
        this.gradeIds = gradeIds;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getSubPattern() {
        return subPattern;
    }

    public void setSubPattern(int subPattern) {
        this.subPattern = subPattern;
    }

    public boolean isLiveRecord() {
        return isLiveRecord;
    }

    public void setLiveRecord(boolean liveRecord) {
        isLiveRecord = liveRecord;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Derives the id from type on each call: type 3 gives 3, type 2 gives 2, and any other value,
     * for example 0 or 5, gives 0. The result is also stored into bizId, replacing whatever
     * setBizId put there.
     */
    public int getBizId() {
        bizId = type;
        if (bizId == 3) {
            bizId = 3;
        } else if (bizId == 2) {
            bizId = 2;
        } else {
            bizId = 0;
        }
        return bizId;
    }

    /**
     * Has no lasting effect on getBizId, which recomputes the field from type.
     */
    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Second accessor pair for stime, equivalent to getSTime and setSTime.
     */
    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getClassLiveType() {
        return classLiveType;
    }

    public void setClassLiveType(int classLiveType) {
        this.classLiveType = classLiveType;
    }

    public int getSortFlag() {
        return sortFlag;
    }

    public void setSortFlag(int sortFlag) {
        this.sortFlag = sortFlag;
    }

    public int getStuNumLevel() {
        return stuNumLevel;
    }

    public void setStuNumLevel(int stuNumLevel) {
        this.stuNumLevel = stuNumLevel;
    }

    public int getLivePreviewEnable() {
        return livePreviewEnable;
    }

    public void setLivePreviewEnable(int livePreviewEnable) {
        this.livePreviewEnable = livePreviewEnable;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public int getInspectStyleSwitch() {
        return inspectStyleSwitch;
    }

    public void setInspectStyleSwitch(int inspectStyleSwitch) {
        this.inspectStyleSwitch = inspectStyleSwitch;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    /**
     * Builds a debug string of most fields; outlineId, outlineType, operation, stuCouId,
     * subPattern, isLiveRecord, bizId, inspectStyleSwitch and planCategory are not printed.
     */
    @Override
    public String toString() {
        return "PlanInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", mode=" + mode +
                ", pattern=" + pattern +
                ", stime=" + stime +
                ", etime=" + etime +
                ", subjectIds='" + subjectIds + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", gradeIds='" + gradeIds + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", notice='" + notice + '\'' +
                ", creatorId=" + creatorId +
                ", classLiveType=" + classLiveType +
                ", sortFlag=" + sortFlag +
                ", type=" + type +
                ", stuNumLevel=" + stuNumLevel +
                ", livePreviewEnable=" + livePreviewEnable +
                ", liveTypeId='" + liveTypeId + '\'' +
                ", rid='" + rid + '\'' +
                ", rtype='" + rtype + '\'' +
                '}';
    }
}
