/*
 * Holds the student-course id of a course whose delay succeeded, in a public field set by the
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.studycenter.event;

/**
 * 学习中心课程信息的事件
 */
public class CourseInfoEvent {

    /**
     * 课程延期成功
     */
    public static class OnDelayCourseSuccess {
        public String stuCourseId;

        public OnDelayCourseSuccess(String stuCourseId) {
            this.stuCourseId = stuCourseId;
        }
    }
}
