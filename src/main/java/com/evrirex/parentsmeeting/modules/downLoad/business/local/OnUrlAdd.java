/*
 * Defines the notifications a download service sends to the interface process, plus a Stub base
 * that registers itself under a fixed descriptor. asInterface returns an object only when it is
 * registered in the same process under that descriptor. For null, or for a binder whose local
 * interface is not an OnUrlAdd, it returns null.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

import java.util.List;

/**
 * 下载服务通知界面进程：下载项的增加、开始、暂停、出错、完成、删除，以及下载前的准备
 */
public interface OnUrlAdd extends IInterface {
    void ping() throws RemoteException;

    void onAdd(SegmentSet segmentSet) throws RemoteException;

    void onAddAll(List<SegmentSet> segmentSets) throws RemoteException;

    void onStart(SegmentSet segmentSet) throws RemoteException;

    void onPause(SegmentSet segmentSet) throws RemoteException;

    void onError(SegmentSet segmentSet, int errorType) throws RemoteException;

    void onFinish(SegmentSet segmentSet) throws RemoteException;

    void onDelete(SegmentSet segmentSet) throws RemoteException;

    void prepare(SegmentSet segmentSet, PrepareCall call) throws RemoteException;

    /**
     * 同一进程内的 Binder：asInterface 取回本地对象
     */
    abstract class Stub extends Binder implements OnUrlAdd {
        private static final String DESCRIPTOR = "com.evrirex.parentsmeeting.modules.downLoad.business.local.OnUrlAdd";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it.
            attachInterface(this, DESCRIPTOR);
        }

        public static OnUrlAdd asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof OnUrlAdd ? (OnUrlAdd) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
