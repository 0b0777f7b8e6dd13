/*
 * Immutable flag event with a private constructor, so instances can only come from the static
 * factory obtion. The value cannot change after creation.
 */
package com.evrirex.parentsmeeting.modules.xesmall.event;

/**
 * 详情页的推荐课程是否展示
 */
public class CourseDetailsRecommendEvent {
    private final boolean hasRecommendCourse;

    private CourseDetailsRecommendEvent(boolean hasRecommendCourse) {
        this.hasRecommendCourse = hasRecommendCourse;
    }

    public static CourseDetailsRecommendEvent obtion(boolean hasRecommendCourse) {
        return new CourseDetailsRecommendEvent(hasRecommendCourse);
    }

    public boolean isHasRecommendCourse() {
        return hasRecommendCourse;
    }
}
