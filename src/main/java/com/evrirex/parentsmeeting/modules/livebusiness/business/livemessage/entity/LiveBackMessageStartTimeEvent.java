/*
 * Pairs an int type code with a class start time as one event object;
 * TYPE_LIVEBACK_MESSAGE_START_TIME is the only type code defined here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

/** 录播互动起始时间传递实体类 */
public class LiveBackMessageStartTimeEvent {
    /**
     * Value 1; compare getType() with it to pick out start-time events.
     */
    public static final int TYPE_LIVEBACK_MESSAGE_START_TIME = 1;
    int type;
    long gotoClassTime;

    public LiveBackMessageStartTimeEvent(int type, long gotoClassTime) {
        this.type = type;
        this.gotoClassTime = gotoClassTime;
    }

    public long getGotoClassTime() {
        return gotoClassTime;
    }

    public void setGotoClassTime(long gotoClassTime) {
        this.gotoClassTime = gotoClassTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
