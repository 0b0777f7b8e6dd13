/*
 * Declares the download service's operations. An interface process registers for OnUrlAdd
 * notifications by user id and process name, can attach a callback to one item, and can start,
 * pause, restart or delete one item, several or all. pauseAll and restartAll take a pause type and
 * return an int. The list variants take strings.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.evrirex.parentsmeeting.modules.downLoad.business.local.OnUrlAdd;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

import java.util.List;

/**
 * 下载服务的接口：界面进程通过它添加、暂停、继续、删除下载
 */
public interface DownLoadBinder extends IInterface {
    void registDownloadAdd(int uId, String progressProcess, OnUrlAdd onUrlAdd) throws RemoteException;

    void unregistDownloadAdd(int uId, String progressProcess) throws RemoteException;

    void setCallback(SegmentSet segmentSet, String name, OfflineCallback offlineCallback) throws RemoteException;

    void downLoad(SegmentSet segmentSet, String name) throws RemoteException;

    void pause(SegmentSet segmentSet) throws RemoteException;

    void pauseSome(List<String> list) throws RemoteException;

    int pauseAll(int pausetype) throws RemoteException;

    void restart(SegmentSet segmentSet) throws RemoteException;

    void restartSome(List<String> list) throws RemoteException;

    int restartAll(int pausetype) throws RemoteException;

    void deleteItem(SegmentSet segmentSet) throws RemoteException;

    void deleteAll(List<String> list) throws RemoteException;

    /**
     * 同一进程内的 Binder：asInterface 取回本地对象
     */
    abstract class Stub extends Binder implements DownLoadBinder {
        private static final String DESCRIPTOR = "com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownLoadBinder";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DownLoadBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Returns null for any binder whose local interface is not a DownLoadBinder, including
            // one from another process.
            return local instanceof DownLoadBinder ? (DownLoadBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
