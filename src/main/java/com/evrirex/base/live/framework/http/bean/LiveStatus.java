/*
 * Mutable bean for the live room's stream mode, classroom status and accompany flag; the ints
 * default to 0 and the flag to false.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * 直播状态：流模式、教室状态、是否伴学
 */
public class LiveStatus {
    private int streamMode;
    private int classroomStatus;
    private boolean accompany;

    public int getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public int getClassroomStatus() {
        return classroomStatus;
    }

    public void setClassroomStatus(int classroomStatus) {
        this.classroomStatus = classroomStatus;
    }

    /** 是否已上课: the classroom status 1 */
    public boolean isStartClass() {
        // Only status 1 counts as started; any other value, including the default 0, reads as not
        // started.
        return classroomStatus == 1;
    }

    public boolean isAccompany() {
        return accompany;
    }

    public void setAccompany(boolean accompany) {
        this.accompany = accompany;
    }
}
