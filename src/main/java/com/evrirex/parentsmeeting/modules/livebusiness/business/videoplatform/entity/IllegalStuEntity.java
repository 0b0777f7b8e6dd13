/*
 * Carries the data of a notice that named students are flagged: their ids plus the channel,
 * interaction, class and plan the notice belongs to. It is a plain holder with getters and setters
 * and no checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

import java.util.List;

public class IllegalStuEntity {

    /**
     * Ids are kept as strings. The list is stored as given and is null until set.
     */
    private List<String> illegalStuIds;
    private String channelName;
    private String interactId;
    private String classId;
    private String planId;

    public List<String> getIllegalStuIds() {
        return illegalStuIds;
    }

    public void setIllegalStuIds(List<String> illegalStuIds) {
        this.illegalStuIds = illegalStuIds;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
