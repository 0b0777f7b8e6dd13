/*
 * Carries one reminder string, which stays null until it is set.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 推荐课程的开售提醒
 */
public class CourseSaletimes {
    private String reminder;

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

}
