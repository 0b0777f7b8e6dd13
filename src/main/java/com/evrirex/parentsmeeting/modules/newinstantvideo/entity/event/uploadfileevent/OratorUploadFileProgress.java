/*
 * Immutable per-file progress value, separate from the whole-upload progress event. No range check
 * is applied.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadfileevent;

/**
 * 文件上传进度，百分数
 */
public class OratorUploadFileProgress {
    private final int progress;

    public OratorUploadFileProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
