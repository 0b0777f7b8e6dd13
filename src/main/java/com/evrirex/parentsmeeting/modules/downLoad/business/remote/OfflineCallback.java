/*
 * Defines the progress callbacks the download service sends to the UI for one item, as an Android
 * IInterface whose methods may throw RemoteException. The nested Stub is a Binder that attaches
 * itself under its descriptor in the constructor. asInterface therefore hands back only an object
 * that lives in the same process.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

/**
 * 一个下载项的进度回调（下载服务 → 界面）
 */
public interface OfflineCallback extends IInterface {
    void onSavekeyEnd() throws RemoteException;

    void onDownloadStart(SegmentSet segmentSet) throws RemoteException;

    void onDownloadProgress(int position, long currentsize, long totalsize, long totaltime, String bps) throws RemoteException;

    void onDownloadSuccess(SegmentSet segmentSet) throws RemoteException;

    void onPause(int status) throws RemoteException;

    void onRestart() throws RemoteException;

    void onError(int errorcode, String errormsg) throws RemoteException;

    /**
     * 同一进程内的 Binder：asInterface 取回本地对象
     */
    abstract class Stub extends Binder implements OfflineCallback {
        private static final String DESCRIPTOR = "com.evrirex.parentsmeeting.modules.downLoad.business.remote.OfflineCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder.
         */
        public static OfflineCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder that does not carry a local interface under this descriptor yields null,
            // not a proxy.
            return local instanceof OfflineCallback ? (OfflineCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
