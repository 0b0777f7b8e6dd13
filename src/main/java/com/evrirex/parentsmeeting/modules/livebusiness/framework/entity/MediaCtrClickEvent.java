/*
 * Carries one int type code for a media-controller click; EVENT_REFRESH_FLOW is the only type
 * constant defined here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

/**
 * MediaController 点击
 */

public class MediaCtrClickEvent {

    /**
     * 刷新流量
     */
    public static final int EVENT_REFRESH_FLOW = 1;

    private int type;

    public MediaCtrClickEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
