/*
 * Request parameters for replay interaction messages: business and plan ids, class id, a start
 * timestamp and a batch size. The fields have package-level access, so classes in the same package
 * can read them without the getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/** 录播互动信息对象 */
public class GetLiveBackMessageEntity {
    /**
     * Defaults to 50. The constructor does not set it, so it changes only through setCount.
     */
    int count = 50;
    int bizId;
    int planId;
    long startTimeStamp;
    int classId;

    public GetLiveBackMessageEntity(int bizId, int planId, long startTimeStamp, int classId) {
        this.bizId = bizId;
        this.planId = planId;
        this.startTimeStamp = startTimeStamp;
        this.classId = classId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
