/*
 * Keeps the student course id and plan id from the room init data as longs, both 0 until set.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 直播间获取房间初始化数据时，返回的课程相关信息
 */
public class CourseInfo {

    long stuCouId;

    long planId;

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }
}
