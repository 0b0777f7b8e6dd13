/*
 * Sends each OfflineCallback event to a fixed item callback and then to every registered
 * listener's stub, in registration order. The listener list is guarded by this object's lock. Each
 * event takes a fresh copy through all() and makes its calls after the lock is released, so a
 * listener can add or remove itself during dispatch without a ConcurrentModificationException. A
 * RemoteException from any target ends the loop, and the targets after it are skipped.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import android.os.RemoteException;

import com.evrirex.parentsmeeting.modules.downLoad.business.remote.OfflineCallback;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面进程里一个下载项的回调：先把事件写进本地的下载项，再转给登记的监听
 */
public class ArrayListCallback extends OfflineCallback.Stub {
    /**
     * Always first in every copy, so it receives each event before any listener does.
     */
    private final CallbackWithSegmentSet itemCallback;
    private final List<IGetCallback> callbacks = new ArrayList<>();

    public ArrayListCallback(SegmentSet segmentSet) {
        itemCallback = new CallbackWithSegmentSet(segmentSet);
    }

    public void setItem(SegmentSet segmentSet) {
        itemCallback.setItem(segmentSet);
    }

    public synchronized boolean addCallBack(IGetCallback callback) {
        // Rejects null and any listener already present (by equals) and returns false, so one
        // listener is never notified twice for the same event.
        if (callback == null || callbacks.contains(callback)) {
            return false;
        }
        return callbacks.add(callback);
    }

    public synchronized boolean removeCallBack(IGetCallback callback) {
        // Returns false when the listener was not registered.
        return callbacks.remove(callback);
    }

    public synchronized void clear() {
        callbacks.clear();
    }

    private synchronized List<OfflineCallback> all() {
        List<OfflineCallback> list = new ArrayList<>();
        list.add(itemCallback);
        for (IGetCallback callback : callbacks) {
            // Each listener supplies its stub at the moment the copy is taken.
            list.add(callback.getStub());
        }
        return list;
    }

    @Override
    public void onSavekeyEnd() throws RemoteException {
        for (OfflineCallback call : all()) {
            call.onSavekeyEnd();
        }
    }

    @Override
    public void onDownloadStart(SegmentSet segmentSet) throws RemoteException {
        for (OfflineCallback call : all()) {
            call.onDownloadStart(segmentSet);
        }
    }

    @Override
    public void onDownloadProgress(int position, long currentsize, long totalsize, long totaltime, String bps) throws RemoteException {
        for (OfflineCallback call : all()) {
            call.onDownloadProgress(position, currentsize, totalsize, totaltime, bps);
        }
    }

    @Override
    public void onDownloadSuccess(SegmentSet segmentSet) throws RemoteException {
        for (OfflineCallback call : all()) {
            call.onDownloadSuccess(segmentSet);
        }
    }

    @Override
    public void onPause(int status) throws RemoteException {
        for (OfflineCallback call : all()) {
            call.onPause(status);
        }
    }

    @Override
    public void onRestart() throws RemoteException {
        for (OfflineCallback call : all()) {
            call.onRestart();
        }
    }

    @Override
    public void onError(int errorcode, String errormsg) throws RemoteException {
        for (OfflineCallback call : all()) {
            call.onError(errorcode, errormsg);
        }
    }
}
