/*
 * Groups searched courses under one type. The constructor fixes the type name and type code, which
 * have no setters. Total and the course list are set afterwards and stay 0 and null until then.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import java.util.ArrayList;

/**
 * 按类型搜到的课程：类型名、类型、总数和课程
 */
public class CourseSearchTypeEntity {
    private String typeName;
    private int type;
    private int total;
    private ArrayList<CourseMallEntity> courseEntities;

    public String getTypeName() {
        return typeName;
    }

    public int getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored ArrayList itself, so changes a caller makes to it show up here.
     */
    public ArrayList<CourseMallEntity> getCourseEntities() {
        return courseEntities;
    }

    public void setCourseEntities(ArrayList<CourseMallEntity> courseEntities) {
        this.courseEntities = courseEntities;
    }

    public CourseSearchTypeEntity(String typeName, int type) {
        this.typeName = typeName;
        this.type = type;
    }
}
