/*
 * Identifies a listener by getUnique, lets its download item be replaced, and supplies the stub
 * that receives events.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import com.evrirex.parentsmeeting.modules.downLoad.business.remote.OfflineCallback;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

/**
 * 按下载项保存的进度回调
 */
public interface IGetCallback {
    String getUnique();

    void setItem(SegmentSet segmentSet);

    OfflineCallback.Stub getStub();
}
