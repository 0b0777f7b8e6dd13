/*
 * Holds the fields of one interaction screenshot event. It is filled through setters. action and
 * moudleId have setters only, so this code never reads them back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity;

/**
 * 互动截屏事件（插件事件里的 action_option、moudleId、interactionId、h5Url、eventType）
 */
public class InteractionScreenShotEvent {
    /**
     * Holds the event's action_option value.
     */
    private int action;
    private int moudleId;
    private String interactionId;
    private String h5Url;
    private String eventType;

    public void setAction(int action) {
        this.action = action;
    }

    public void setMoudleId(int moudleId) {
        this.moudleId = moudleId;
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

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
