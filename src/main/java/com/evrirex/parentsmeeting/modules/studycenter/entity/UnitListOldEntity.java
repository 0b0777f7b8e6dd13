/*
 * Mutable beans for a unit list with the course menu's state: course ids, name, current unit, int
 * status codes with msgInfo, remaining days as text, and OutLines units each with an index. Int
 * codes read 0 when absent, so a missing flag never equals 1; the unit list starts empty, but
 * setOutlineUnits stores any list given, null included.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品课（老版）的单元列表，与课程菜单的调课、换计划、录播、延期和退课状态（1 可用）
 */
public class UnitListOldEntity {
    private String courseId;
    /**
     * Kept beside courseId; each setter changes only its own field.
     */
    private String oldCourseId;
    private String courseName;
    private String stuCourseId;
    private String currentUnitId;
    /**
     * 0 when absent, which differs from 1, so a missing value reads as not adjustable; msgInfo is
     * set separately and may be null.
     */
    private int adjustStatus;
    /** 不能调课时的说明 */
    private String msgInfo;
    private int changePlanStatus;
    /**
     * existRecord and delayCourseStatus are independent int codes; changing one leaves the others
     * as they were.
     */
    private int existRecord;
    private int delayCourseStatus;
    /** 课程剩余天数 */
    private String currentLastendDate;
    private int returnCourseStatus;
    /**
     * Starts empty, so a fresh object can be iterated without a null check.
     */
    private List<OutLines> outlineUnits = new ArrayList<>();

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

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getStuCourseId() {
        return stuCourseId;
    }

    public void setStuCourseId(String stuCourseId) {
        this.stuCourseId = stuCourseId;
    }

    public String getCurrentUnitId() {
        return currentUnitId;
    }

    public void setCurrentUnitId(String currentUnitId) {
        this.currentUnitId = currentUnitId;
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

    public int getExistRecord() {
        return existRecord;
    }

    public void setExistRecord(int existRecord) {
        this.existRecord = existRecord;
    }

    public int getDelayCourseStatus() {
        return delayCourseStatus;
    }

    public void setDelayCourseStatus(int delayCourseStatus) {
        this.delayCourseStatus = delayCourseStatus;
    }

    /**
     * Returns the remaining-days value as a string, not a number; arithmetic needs parsing first,
     * e.g. "12" to 12.
     */
    public String getCurrentLastendDate() {
        return currentLastendDate;
    }

    public void setCurrentLastendDate(String currentLastendDate) {
        this.currentLastendDate = currentLastendDate;
    }

    public int getReturnCourseStatus() {
        return returnCourseStatus;
    }

    public void setReturnCourseStatus(int returnCourseStatus) {
        this.returnCourseStatus = returnCourseStatus;
    }

    public List<OutLines> getOutlineUnits() {
        return outlineUnits;
    }

    public void setOutlineUnits(List<OutLines> outlineUnits) {
        this.outlineUnits = outlineUnits;
    }

    /**
     * 一个单元（unitStatus 1 已开放）
     */
    public static class OutLines {
        private String unitId;
        private String unitName;
        /**
         * Int code, 0 when absent, so a unit without it never reads as the opened value 1.
         */
        private int unitStatus;
        /**
         * Display text stored apart from unitStatus; nothing keeps them in step.
         */
        private String unitStatusName;
        /** 单元的序号，交给单元详情 */
        private int nonInx;

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public int getUnitStatus() {
            return unitStatus;
        }

        public void setUnitStatus(int unitStatus) {
            this.unitStatus = unitStatus;
        }

        public String getUnitStatusName() {
            return unitStatusName;
        }

        public void setUnitStatusName(String unitStatusName) {
            this.unitStatusName = unitStatusName;
        }

        /**
         * Returns the stored index unchanged; 0 when absent, and not checked against the unit's
         * place in outlineUnits.
         */
        public int getNonInx() {
            return nonInx;
        }

        public void setNonInx(int nonInx) {
            this.nonInx = nonInx;
        }
    }
}
