/*
 * Read-only view of CourseInfo. A null CourseInfo is replaced by an empty one, so getClassId and
 * getTeamId then return 0 and the string getters return null.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * CourseInfo 的只读包装，空时给一个空的
 */
public class CourseInfoProxy {
    private CourseInfo courseInfo;

    public CourseInfoProxy(CourseInfo courseInfo) {
        this.courseInfo = courseInfo == null ? new CourseInfo() : courseInfo;
    }

    public int getClassId() {
        return courseInfo.getClassId();
    }

    public int getTeamId() {
        return courseInfo.getTeamId();
    }

    public String getCourseId() {
        return courseInfo.getCourseId();
    }

    public String getOriPlanId() {
        return courseInfo.getOriPlanId();
    }
}
