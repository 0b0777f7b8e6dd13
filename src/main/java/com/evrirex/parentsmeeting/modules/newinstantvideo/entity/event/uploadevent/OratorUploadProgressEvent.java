/*
 * Immutable progress value. Nothing here clamps it to 0–100, so the sender must keep it in range.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent;

/**
 * 上传进度，百分数
 */
public class OratorUploadProgressEvent {
    private final int pencent;

    public OratorUploadProgressEvent(int pencent) {
        this.pencent = pencent;
    }

    public int getPencent() {
        return pencent;
    }
}
