/*
 * Shared base for an OfflineInter. init wires it to the DownloadManager, its Offline entry and a
 * callback list, and subclasses report events through sendStart, sendPause, sendError and
 * sendSuccess. Each sender notifies the UI callbacks first and the manager second. Error and
 * success also take the entry out of the queue through pauseAndRunNext so that the next item can
 * run.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import java.io.File;

import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

/**
 * 下载过程的公共部分：把开始、暂停、出错、完成告诉回调和 DownloadManager
 */
public abstract class OfflineFile implements OfflineInter {
    protected DownloadManager manager;
    protected Offline offline;
    protected ArrayListCallback callback;
    protected DownloadCallback downloadcallback;

    @Override
    public void init(DownloadManager manager, Offline offline, DownloadCallback downloadcallback) {
        this.manager = manager;
        this.offline = offline;
        this.downloadcallback = downloadcallback;
        // The same list object is stored both here and on the Offline, so callbacks registered
        // through either one reach the same listeners after init.
        ArrayListCallback callback = downloadcallback.getArrayListCallback(getSegmentSet());
        offline.callback = callback;
        this.callback = callback;
    }

    protected abstract SegmentSet getSegmentSet();

    /**
     * 删除文件或整个目录
     *
     * @return 删除的文件数
     */
    protected int deleteFile(File file) {
        // Recurses depth-first into the children before deleting the node itself. Only deleted
        // regular files are counted: a folder holding two files returns 2, not 3.
        int count = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                count += deleteFile(child);
            }
        }
        // Checked before delete, because once the file is gone isFile would be false.
        boolean isFile = file.isFile();
        if (file.delete() && isFile) {
            count++;
        }
        return count;
    }

    protected void sendStart() {
        callback.onRestart();
        manager.onStart(getSegmentSet());
    }

    protected void sendPause() {
        callback.onPause(getSegmentSet().pauseType);
        manager.onPause(getSegmentSet());
    }

    /**
     * 出错后离开下载队列，下一个开始
     */
    protected void sendError(int code, String msg) {
        // The error is written onto the SegmentSet before any callback runs, so listeners already
        // see the new state.
        SegmentSet segmentSet = getSegmentSet();
        segmentSet.setError(code, msg);
        segmentSet.pauseType = 3;
        callback.onError(code, msg);
        manager.onError(segmentSet, code);
        manager.pauseAndRunNext(offline, new DownloadManager.TimeAndMethod(segmentSet.id, "sendError"));
    }

    /**
     * 完成后离开下载队列，下一个开始
     */
    protected void sendSuccess() {
        SegmentSet segmentSet = getSegmentSet();
        segmentSet.setFinish();
        callback.onDownloadSuccess(segmentSet);
        manager.onFinish(segmentSet);
        manager.pauseAndRunNext(offline, new DownloadManager.TimeAndMethod(segmentSet.id, "sendSuccess"));
    }
}
