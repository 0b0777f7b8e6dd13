/*
 * Mutable download progress. copy gives an independent snapshot, so a posted callback never sees
 * later changes.
 */
package com.ixveza.zaixian.sdk.http.model;

/**
 * 下载进度
 */
public class Progress {

    public long currentSize;
    public long totalSize;
    /** 已下载的比例，0 到 1，总大小未知时为 0 */
    public float fraction;

    /**
     * Field-by-field copy; all three fields are primitives.
     */
    public Progress copy() {
        Progress progress = new Progress();
        progress.currentSize = currentSize;
        progress.totalSize = totalSize;
        progress.fraction = fraction;
        return progress;
    }
}
