/*
 * Carries one homework's course, session and homework ids, together with its question list
 * serialized as a JSON string, in a single object.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

/**
 * 在页面之间传递的一次作业的题目列表（data 为题目列表的 JSON）
 */
public class HomeworkInfoEntity {
    public String courseId;
    public String planId;
    public String homeworkId;
    public String data;

    public HomeworkInfoEntity(String courseId, String planId, String homeworkId, String data) {
        this.courseId = courseId;
        this.planId = planId;
        this.homeworkId = homeworkId;
        this.data = data;
    }
}
