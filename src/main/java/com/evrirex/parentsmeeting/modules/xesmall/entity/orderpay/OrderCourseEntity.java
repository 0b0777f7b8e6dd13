/*
 * Identifies a course in an order by an int id and category, along with its course type and its
 * grade and subject ids.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;

public class OrderCourseEntity implements Serializable {
    private int category;
    private String courseType;
    /**
     * gradeIds and subjectIds are each a single String, not a list, and this class does not split
     * them into separate ids.
     */
    private String gradeIds;
    private int id;
    private String subjectIds;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getGradeIds() {
        return gradeIds;
    }

    public void setGradeIds(String gradeIds) {
        this.gradeIds = gradeIds;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(String subjectIds) {
        this.subjectIds = subjectIds;
    }
}
