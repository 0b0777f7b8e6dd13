/*
 * Writes an m3u8 download record through DownloadProvider when key saving ends, on success, on
 * pause and on error. Start, progress and restart events are ignored. It always writes the item
 * given at construction, not the one passed with an event.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;

/**
 * 下载服务里 m3u8 下载项的回调：把进度写回下载记录
 */
public class DaoM3u8Callback extends OfflineCallback.Stub {
    private final SegmentSetM3u8 segmentSet;

    public DaoM3u8Callback(SegmentSet segmentSet) {
        // The cast throws ClassCastException unless the item is a SegmentSetM3u8.
        this.segmentSet = (SegmentSetM3u8) segmentSet;
    }

    private void save() {
        // Skips the write when the provider does not exist yet or the item is marked deleted.
        // Write failures are only printed.
        if (DownloadProvider.DOWNLOAD_PROVIDER == null || segmentSet.isDelete()) {
            return;
        }
        try {
            DownloadProvider.updateSegmentSet(DownloadProvider.DOWNLOAD_PROVIDER.getContext(), segmentSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSavekeyEnd() {
        save();
    }

    @Override
    public void onDownloadStart(SegmentSet segmentSet) {
    }

    @Override
    public void onDownloadProgress(int position, long currentsize, long totalsize, long totaltime, String bps) {
    }

    @Override
    public void onDownloadSuccess(SegmentSet segmentSet) {
        save();
    }

    @Override
    public void onPause(int status) {
        save();
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onError(int errorcode, String errormsg) {
        save();
    }
}
