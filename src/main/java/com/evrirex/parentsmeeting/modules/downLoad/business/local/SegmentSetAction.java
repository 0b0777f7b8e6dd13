/*
 * Lists the UI-side handlers for download-service events on items of type T, plus service
 * connection changes, total size changes and remote failures. T narrows the item type, while
 * acceptType takes any SegmentSet, so acceptType is the check that decides whether an item may go
 * to the typed methods.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import android.content.ComponentName;
import android.os.IBinder;

import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

import java.util.List;

/**
 * 界面对下载服务事件的处理；acceptType 选出它关心的下载项
 */
public interface SegmentSetAction<T extends SegmentSet> {
    boolean acceptType(SegmentSet segmentSet);

    void onAddAll(List<T> segmentSets);

    void onAdd(T segmentSet);

    void onStart(T segmentSet);

    void onPause(T segmentSet);

    void onError(T segmentSet, int errorCode);

    void onFinish(T segmentSet);

    boolean onDelete(T segmentSet);

    void prepare(T segmentSet, PrepareCall call);

    void onSizeChange(long totalSize);

    void onServiceConnected(ComponentName name, IBinder binder);

    void onServiceDisconnected(ComponentName name);

    void onRemoteException(DownLoadInstance.ErrorRunnable errorRun);
}
