/*
 * Request body for playback metadata: biz id, plan id and playback status. They are set through
 * setters and read only by serialization.
 */
package com.evrirex.base.live.framework.http.param;

/**
 * 回放 metadata（事件数据）请求体
 */
public class EventDataParam {
    private int bizId;
    private int planId;
    private int playbackStatus;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPlaybackStatus(int playbackStatus) {
        this.playbackStatus = playbackStatus;
    }
}
