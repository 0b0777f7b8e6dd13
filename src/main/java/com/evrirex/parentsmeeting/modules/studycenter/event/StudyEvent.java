/*
 * Holds the expired-course list, grouped by subject, in a public field that the constructor sets
 * once for whoever receives the event.
 */
package com.evrirex.parentsmeeting.modules.studycenter.event;

import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyOutOfCourseEntity;

import java.util.List;

/**
 * 学习中心课程列表的事件
 */
public class StudyEvent {

    /**
     * 过期课程：按学科分组
     */
    public static class OnGetOutOfCourseDataEvent {
        public List<StudyOutOfCourseEntity> lstCourse;

        public OnGetOutOfCourseDataEvent(List<StudyOutOfCourseEntity> lstCourse) {
            this.lstCourse = lstCourse;
        }
    }
}
