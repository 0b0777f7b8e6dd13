/*
 * Pairs a subject id with its name, both strings and null until set. Here the id is text, not an
 * int as in CourseRecommendGrades.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 推荐课程的学科
 */
public class CourseSubjects {
    private String id;
    private String name;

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

}
