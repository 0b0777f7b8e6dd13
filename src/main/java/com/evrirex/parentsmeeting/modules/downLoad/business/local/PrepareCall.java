/*
 * Reports the result of fetching download information for one item through three calls: success
 * with a size, fail, or error with a server code. It also provides a Stub base with a fixed
 * descriptor. asInterface resolves only objects in the same process and returns null for null or
 * for any other binder.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

/**
 * 下载前取下载信息的结果：callback 成功，fail 稍后再试，error 服务器返回错误
 */
public interface PrepareCall extends IInterface {
    void callback(SegmentSet segmentSet, long size) throws RemoteException;

    void fail(SegmentSet segmentSet) throws RemoteException;

    void error(SegmentSet segmentSet, int serverCode) throws RemoteException;

    /**
     * 同一进程内的 Binder：asInterface 取回本地对象
     */
    abstract class Stub extends Binder implements PrepareCall {
        private static final String DESCRIPTOR = "com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PrepareCall asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PrepareCall ? (PrepareCall) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
