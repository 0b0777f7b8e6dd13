/*
 * One filter option with an id, a display name and a selected flag. CourseFilterAdapter reads
 * isClick to style the chosen entry.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 筛选条件（学科、课程状态）的一项
 */
public class Card {

    /**
     * The id is public as well as reachable through its accessors, so code may change it directly.
     */
    public String id;
    private String name;
    private boolean click;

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

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
