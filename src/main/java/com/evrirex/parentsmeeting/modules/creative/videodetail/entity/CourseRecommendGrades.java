/*
 * Pairs an int grade id, which is 0 until set, with its display name, which is null until set;
 * nothing here links or checks the two.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 推荐课程的年级
 */
public class CourseRecommendGrades {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
