/*
 * One option in a filter group: its id and label, whether it is checked, and its index within the
 * group.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 学习中心筛选的一个选项
 */
public class StudyFilterEntity {
    private String id;
    private String name;
    /**
     * Defaults to false; checking one option here does not clear the others in the group.
     */
    private boolean checked;
    /** 在所在选项组里的位置 */
    private int position;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
