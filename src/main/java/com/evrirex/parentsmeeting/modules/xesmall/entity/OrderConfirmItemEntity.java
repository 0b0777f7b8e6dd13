/*
 * Holds a list of CourseMallEntity items. The getter returns the stored list itself, so entries
 * added through it, including subclasses such as OrderConfirmCourseEntity, appear in this object.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmItemEntity implements Serializable {
    private List<CourseMallEntity> courseMallEntities;

    public List<CourseMallEntity> getCourseMallEntities() {
        return courseMallEntities;
    }

    public void setCourseMallEntities(List<CourseMallEntity> courseMallEntities) {
        this.courseMallEntities = courseMallEntities;
    }
}
