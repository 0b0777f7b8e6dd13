/*
 * Wraps the list of recommended courses in one field. The getter returns the stored ArrayList
 * itself, and the field stays null, not empty, until it is set.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import java.util.ArrayList;

/**
 * 推荐课程列表
 */
public class CourseRecommendListEntity {
    private ArrayList<CourseRecommendEntity> courseRecommendEntities;

    public ArrayList<CourseRecommendEntity> getCourseRecommendEntities() {
        return courseRecommendEntities;
    }

    public void setCourseRecommendEntities(ArrayList<CourseRecommendEntity> courseRecommendEntities) {
        this.courseRecommendEntities = courseRecommendEntities;
    }

}
