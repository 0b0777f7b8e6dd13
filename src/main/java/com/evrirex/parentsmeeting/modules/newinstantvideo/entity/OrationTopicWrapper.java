/*
 * Holds a lesson sort name, a lesson name and an OrationTopic, all set by the constructor with no
 * setters and no null checks; the fields are not final, but nothing here changes them.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * 讲堂列表的话题项：关卡序号名、关卡名与话题
 */
public class OrationTopicWrapper {
    private String planSortName;
    private String planName;
    private OrationTopic data;

    public OrationTopicWrapper(String planSortName, String planName, OrationTopic data) {
        this.planSortName = planSortName;
        this.planName = planName;
        this.data = data;
    }

    public String getPlanSortName() {
        return planSortName;
    }

    public String getPlanName() {
        return planName;
    }

    public OrationTopic getData() {
        return data;
    }
}
