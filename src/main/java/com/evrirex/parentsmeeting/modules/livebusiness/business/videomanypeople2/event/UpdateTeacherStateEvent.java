/*
 * Immutable pair of flags fixed at construction: whether the teacher is online, and isFromRTC.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 更新老师状态event
 */
public class UpdateTeacherStateEvent {

    /**
     * 老师在线(true) 或者离线(false)
     */
    private boolean isTeacherOnline;

    /**
     * There is no setter, so a different value for either flag needs a new instance.
     */
    private boolean isFromRTC;

    public UpdateTeacherStateEvent(boolean isTeacherOnline, boolean isFromRTC) {
        this.isTeacherOnline = isTeacherOnline;
        this.isFromRTC = isFromRTC;
    }

    public boolean isFromRTC() {
        return isFromRTC;
    }

    public boolean isTeacherOnline() {
        return isTeacherOnline;
    }
}
