/*
 * Holds six labelled course attributes (difficulty, grade, mtype, province, subject and term),
 * each as a CourseAttributeEntity with an alias, an id and a name. OperationPayloadEntity keeps
 * one of these in its attribute field.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.newhome;

import java.io.Serializable;

public class AttributeEntity implements Serializable {
    private CourseAttributeEntity difficulty;
    private CourseAttributeEntity grade;
    /**
     * The name mtype is used as it stands. Like the other five slots it is null until set, so
     * callers check it before reading alias, id or name.
     */
    private CourseAttributeEntity mtype;
    private CourseAttributeEntity province;
    private CourseAttributeEntity subject;
    private CourseAttributeEntity term;

    public CourseAttributeEntity getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(CourseAttributeEntity difficulty) {
        this.difficulty = difficulty;
    }

    public CourseAttributeEntity getGrade() {
        return grade;
    }

    public void setGrade(CourseAttributeEntity grade) {
        this.grade = grade;
    }

    public CourseAttributeEntity getMtype() {
        return mtype;
    }

    public void setMtype(CourseAttributeEntity mtype) {
        this.mtype = mtype;
    }

    public CourseAttributeEntity getProvince() {
        return province;
    }

    public void setProvince(CourseAttributeEntity province) {
        this.province = province;
    }

    public CourseAttributeEntity getSubject() {
        return subject;
    }

    public void setSubject(CourseAttributeEntity subject) {
        this.subject = subject;
    }

    public CourseAttributeEntity getTerm() {
        return term;
    }

    public void setTerm(CourseAttributeEntity term) {
        this.term = term;
    }
}
