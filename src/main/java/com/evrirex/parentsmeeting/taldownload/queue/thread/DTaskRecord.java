/*
 * Mutable record of one task's temp file path and thread count, defaulting to one thread and
 * isBlock false.
 */
package com.evrirex.parentsmeeting.taldownload.queue.thread;

/**
 * 任务记录：临时文件路径与线程数
 */
public class DTaskRecord {
    public String tempPath;
    public int threadNum = 1;
    public boolean isBlock;

    public DTaskRecord(String tempPath) {
        this.tempPath = tempPath;
    }
}
