/*
 * Carries one public long uid, set by the constructor and reassignable afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 首次渲染视频
 */
public class ReceiveFrameEvent {

    public long uid;

    public ReceiveFrameEvent(long uid) {
        this.uid = uid;
    }
}
