/*
 * Mutable beans for a unit list: course id, name and stuCourseId, the current unit id, a position
 * string, OutLines units and OpFunctionEntity items. Nothing is initialised, so both lists are
 * null until set, and setters store values unchecked.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.List;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;

/**
 * 精品课的单元列表
 */
public class UnitListEntity {

    private String courseId;
    private String courseName;
    private String stuCourseId;
    /**
     * Stored as a plain id; nothing checks that it matches the unitId of any item in outlineUnits.
     */
    private String currentUnitId;
    /**
     * Not initialised, unlike the list in UnitListOldEntity, so callers must null-check before
     * iterating.
     */
    private List<OutLines> outlineUnits;
    private List<OpFunctionEntity> opFunctionEntities;
    /**
     * A String here, while each OutLines has an int position; converting between them is left to
     * callers.
     */
    private String position;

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

    public List<OutLines> getOutlineUnits() {
        return outlineUnits;
    }

    public void setOutlineUnits(List<OutLines> outlineUnits) {
        this.outlineUnits = outlineUnits;
    }

    public List<OpFunctionEntity> getOpFunctionEntities() {
        return opFunctionEntities;
    }

    public void setOpFunctionEntities(List<OpFunctionEntity> opFunctionEntities) {
        this.opFunctionEntities = opFunctionEntities;
    }

    /**
     * 一个单元
     */
    public static class OutLines {

        private String unitId;
        private String unitName;
        /**
         * Int status kept beside the display text unitStatusName; the two are set separately and
         * never checked against each other.
         */
        private int unitStatus;
        private String unitStatusName;
        /**
         * 0 when absent; the class does not check it against the unit's index in the list.
         */
        private int position;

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

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Accessors for the top-level position string, kept apart from the per-unit int positions.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
