/*
 * Receives the stages of parsing an m3u8 playlist: overall success, fail, or error with a code and
 * message, each parsed segment, and requests to fetch the file or a value with a result callback.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;

/**
 * 解析 m3u8 的结果
 */
public interface AnalysisM3u8Callback {
    void onSuccess();

    void onFail();

    void onError(int code, String message);

    void onSegment(Segment segment);

    void onGetFile(SegmentSetM3u8 segmentSetM3u8, AbstractBusinessDataCallBack callBack);

    void onGetValue(SegmentSetM3u8 segmentSetM3u8, AbstractBusinessDataCallBack callBack);
}
