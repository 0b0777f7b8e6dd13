/*
 * Connects the download manager to the service. It asks for an item's downloader and event
 * fan-out, forwards prepare requests, and reports start, pause, error, finish, delete and
 * per-segment events. It also passes m3u8 file and value requests along with a result callback.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

/**
 * DownloadManager 把下载事件交给下载服务（DownLoadBinderImpl）
 */
public interface DownloadCallback {
    OfflineInter getOfflineInter(SegmentSet segmentSet);

    /**
     * Returns the ArrayListCallback that relays this item's events to its item callback and its
     * listeners.
     */
    ArrayListCallback getArrayListCallback(SegmentSet segmentSet);

    void prepare(SegmentSet segmentSet, PrepareCall prepareCall);

    void onStart(SegmentSet segmentSet);

    void onPause(SegmentSet segmentSet);

    void onError(SegmentSet segmentSet, int error);

    void onFinish(SegmentSet segmentSet);

    void onDelete(SegmentSet segmentSet);

    void onDownSegment(SegmentSet segmentSet, Segment segment);

    void onSaveSegment(Segment segment);

    void getM3u8File(SegmentSet segmentSet, AbstractBusinessDataCallBack callBack);

    void onGetValue(SegmentSet segmentSet, AbstractBusinessDataCallBack callBack);
}
