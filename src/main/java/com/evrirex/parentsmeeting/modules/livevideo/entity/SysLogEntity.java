/*
 * Holds a label and an event id in public fields, both set by the constructor.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class SysLogEntity {

    public SysLogEntity(String lable, String liveEventId){
        this.lable = lable;
        this.liveEventId = liveEventId;
    }
    public String lable;
    public String liveEventId;

}
