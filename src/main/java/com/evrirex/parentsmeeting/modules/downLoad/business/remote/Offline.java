/*
 * Represents one entry of the download queue. It holds the SegmentSet, a callback list and, once
 * setOfflineInter is called, the OfflineInter that runs the download. Most operations delegate to
 * that inter. Before an inter is set, prepare, start and error do nothing, downFile returns null,
 * and a pause is applied directly to the SegmentSet and the DownloadManager. The callback list
 * built in the constructor is replaced when OfflineFile.init assigns the list it gets from
 * DownloadCallback.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;

/**
 * 下载队列里的一项：下载项、它的回调和下载过程（OfflineInter）
 */
public class Offline {
    private final DownloadManager manager;
    private final SegmentSet segmentSet;
    /**
     * Package-private so that OfflineFile.init can swap in another list. addCallback and
     * unregistDownloadAdd act on whichever list is current at the time of the call.
     */
    ArrayListCallback callback;
    private OfflineInter inter;

    public Offline(DownloadManager manager, SegmentSet segmentSet) {
        this.manager = manager;
        this.segmentSet = segmentSet;
        this.callback = new ArrayListCallback(segmentSet);
    }

    /**
     * OfflineM3u8 下载线程的消息
     */
    static String codeToString(int code) {
        // Maps OfflineM3u8 message codes to names for logs. Any other code, for example 3, comes
        // back as its decimal text "3".
        switch (code) {
            case 2:
                return "START";
            case 4:
                return "SUCCESS";
            case 5:
                return "FAIL";
            case 6:
                return "DONE";
            case 7:
                return "END";
            case 8:
                return "POOL_END";
            default:
                return "" + code;
        }
    }

    public SegmentSet getSegmentSet() {
        return segmentSet;
    }

    public int getId() {
        return segmentSet.id;
    }

    public int getPauseType() {
        return segmentSet.pauseType;
    }

    public int getState() {
        return segmentSet.state;
    }

    public int getDownstate() {
        return segmentSet.getDownstate();
    }

    public boolean isSuccess() {
        return segmentSet.isSuccess();
    }

    public boolean isDelete() {
        return segmentSet.isDelete();
    }

    public boolean isError() {
        return segmentSet.isError();
    }

    public void setOfflineInter(OfflineInter inter) {
        this.inter = inter;
    }

    public void addCallback(OfflineCallback call, String cacheKey) {
        callback.addCallBack(call, cacheKey);
    }

    public void unregistDownloadAdd(String cacheKey) {
        callback.removeCallBackByPid(cacheKey);
    }

    public void prepare(long size) {
        if (inter != null) {
            inter.prepare(size);
        }
    }

    /**
     * Returns the task to run on the download pool, or null while no OfflineInter has been set.
     */
    public Runnable downFile() {
        return inter == null ? null : inter.downFile();
    }

    public void setOfflinePause(int pauseType, DownloadManager.TimeAndMethod time) {
        if (inter != null) {
            inter.setOfflinePause(pauseType, time);
        } else {
            // Without an OfflineInter, the pause is recorded on the SegmentSet here, the manager
            // is told, and the timing object is ended by this method itself.
            segmentSet.setPause(pauseType);
            manager.pauseOffline(this, time);
            time.onEnd();
        }
    }

    public void setOfflineStart() {
        if (inter != null) {
            inter.setOfflineStart();
        }
    }

    public void setOfflineError(int code, String msg) {
        if (inter != null) {
            inter.setOfflineError(code, msg);
        }
    }

    public void deleteItem() {
        // The SegmentSet is marked deleted before the inter is notified, so onDeleteItem runs
        // against an already marked set.
        segmentSet.setDelete();
        if (inter != null) {
            inter.onDeleteItem();
        }
    }

    /**
     * 界面传来的下载项：未取到下载信息时按它更新保存位置（切换了保存目录）
     */
    public void updateSegment(SegmentSet newSet) {
        // Skips the update when the UI passed this same object or when the download info request
        // has already succeeded. The save path is only moved while no download info has been
        // obtained.
        if (newSet == segmentSet || segmentSet.isRequestSuccess()) {
            return;
        }
        // Copies savepath only when both sets are the same subtype. A mismatched pair, such as an
        // m3u8 set and a flv set, leaves the path unchanged.
        if (segmentSet instanceof SegmentSetM3u8 && newSet instanceof SegmentSetM3u8) {
            ((SegmentSetM3u8) segmentSet).savepath = ((SegmentSetM3u8) newSet).savepath;
        } else if (segmentSet instanceof SegmentSetFlv && newSet instanceof SegmentSetFlv) {
            ((SegmentSetFlv) segmentSet).savepath = ((SegmentSetFlv) newSet).savepath;
        }
    }
}
