/*
 * An event carrying an int type that is set at construction and never changed.
 */
package com.evrirex.parentsmeeting.share.business.practice.entity;

/**
 * 刷新直播提醒
 */
public class RefreshLiveNoticeEvent {
    private final int type;

    public RefreshLiveNoticeEvent(int type) {
        this.type = type;
    }
}
