/*
 * Binder callback that mirrors download events from the remote side into one local SegmentSet.
 * Start and success events copy the incoming set into the held one, progress updates counters
 * according to the set's subtype, and pause, restart and error change its status. getUnique lets
 * callers match this callback to a set by uniqueIdentify, and setItem changes which set receives
 * later updates.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import android.os.RemoteException;

import com.evrirex.parentsmeeting.modules.downLoad.business.remote.OfflineCallback;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;

public final class CallbackWithSegmentSet extends OfflineCallback.Stub implements IGetCallback {
    String TAG = "CallbackWithItem";
    /**
     * Updated in place by every callback method; start and success call copy on it instead of
     * reassigning, so the same object keeps receiving the data.
     */
    private SegmentSet segmentSet;

    public CallbackWithSegmentSet(SegmentSet segmentSet) {
        this.segmentSet = segmentSet;
    }

    @Override
    public String getUnique() {
        return segmentSet.uniqueIdentify;
    }

    @Override
    public void setItem(SegmentSet segmentSet) {
        this.segmentSet = segmentSet;
    }

    @Override
    public void onSavekeyEnd() throws RemoteException {
        if (segmentSet instanceof SegmentSetM3u8) {
            SegmentSetM3u8 segmentSetM3u8 = (SegmentSetM3u8) segmentSet;
        }
    }

    @Override
    public void onDownloadStart(SegmentSet segmentSet) throws RemoteException {
        // Copies the remote set's data into the held object, keeping the reference this callback
        // was created or reset with.
        this.segmentSet.copy(segmentSet);
    }

    @Override
    public void onDownloadProgress(int position, long currentsize, long totalsize, long totaltime, String bps) throws RemoteException {
        if (segmentSet instanceof SegmentSetM3u8) {
            SegmentSetM3u8 segmentSetM3u8 = (SegmentSetM3u8) segmentSet;
            // For M3U8 sets, currentsize is narrowed to int and passed to setSuccess, and
            // setCharAt marks the entry at position; the tag string names the caller.
            segmentSetM3u8.setSuccess((int) currentsize, TAG + ".onDownloadProgress");
            segmentSetM3u8.setCharAt(position, true, TAG + ".onDownloadProgress");
        } else if (segmentSet instanceof SegmentSetFlv) {
            SegmentSetFlv segmentSetFlv = (SegmentSetFlv) segmentSet;
            // For FLV sets, the byte counts are stored directly in the set's fields.
            segmentSetFlv.current = currentsize;
            segmentSetFlv.totalsize = totalsize;
        }
        // These common fields are written for every subtype, after the subtype-specific update.
        this.segmentSet.bps = bps;
        this.segmentSet.totalsize = totalsize;
        this.segmentSet.totaltime = totaltime;
    }

    @Override
    public void onDownloadSuccess(SegmentSet segmentSet) throws RemoteException {
        this.segmentSet.copy(segmentSet);
    }

    @Override
    public void onPause(int status) throws RemoteException {
        segmentSet.setPause(status);
    }

    @Override
    public void onRestart() throws RemoteException {
        segmentSet.setStart();
    }

    @Override
    public void onError(int errorcode, String errormsg) throws RemoteException {
        segmentSet.setError(errorcode, errormsg);
    }

    @Override
    public OfflineCallback.Stub getStub() {
        // The class is itself the Binder stub, so it hands itself out for registration with the
        // remote side.
        return this;
    }
}
