/*
 * Carries a screenshot interaction event: an open or close action, the interaction id, an H5 URL
 * and an event type string, plus a module id. Unlike InteractionNoticeEvent it has no empty
 * constructor and no type field, so every instance starts from the four constructor arguments.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class InteractionScreenShotEvent {

    /**
     * action ： 0 关闭 1打开
     * interactionId : 交互id
     * moudleId ：随堂测
     */
    private int action;
    private String interactionId;
    private int moudleId;
    private String h5Url;
    private String eventType;

    /**
     * moudleId is not among the arguments, so it stays 0 until setMoudleId is called.
     */
    public InteractionScreenShotEvent(int action, String interactionId, String h5Url, String eventType) {
        this.action = action;
        this.interactionId = interactionId;
        this.h5Url = h5Url;
        this.eventType = eventType;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public int getMoudleId() {
        return moudleId;
    }

    public void setMoudleId(int moudleId) {
        this.moudleId = moudleId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
