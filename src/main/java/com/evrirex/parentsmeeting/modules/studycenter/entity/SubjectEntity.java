/*
 * String id and name with a mutable selection flag.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 课程筛选的科目
 */
public class SubjectEntity {
    private String id;
    private String name;
    /**
     * Starts false; setSelected touches only this object, so keeping one choice selected across a
     * list is up to the caller.
     */
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
