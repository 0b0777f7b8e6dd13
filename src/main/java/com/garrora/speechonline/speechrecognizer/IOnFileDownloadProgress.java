/*
 * Binder interface that reports progress as a maximum and a current count. Stub receives calls and
 * unpacks them in onTransact, and Proxy packs calls into a Parcel and sends them with transact.
 * The descriptor string ties the two ends together: writeInterfaceToken on one side and
 * enforceInterface on the other reject a transaction meant for another interface.
 */
package com.garrora.speechonline.speechrecognizer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Download progress of the evaluator's model file (aidl interface).
 */
public interface IOnFileDownloadProgress extends IInterface {
    void onProgress(long max, long progress) throws RemoteException;

    abstract class Stub extends Binder implements IOnFileDownloadProgress {
        private static final String DESCRIPTOR = "com.garrora.speechonline.speechrecognizer.IOnFileDownloadProgress";
        /**
         * Both Stub and Proxy use this code, so onProgress is dispatched only while the two agree
         * on it.
         */
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it when
            // asInterface is called in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the local object is returned and called directly; otherwise calls go
         * through a Proxy.
         */
        public static IOnFileDownloadProgress asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IOnFileDownloadProgress) {
                return (IOnFileDownloadProgress) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy wrote them, max then progress, so
                    // changing the order on only one side swaps the values.
                    long _arg0 = data.readLong();
                    long _arg1 = data.readLong();
                    this.onProgress(_arg0, _arg1);
                    // Marks success; Proxy's readException rethrows if an exception was written
                    // instead.
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOnFileDownloadProgress {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onProgress(long max, long progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(max);
                    _data.writeLong(progress);
                    // Flag 0 makes this a two-way call: transact waits for the other side's
                    // onTransact to finish before the reply is read.
                    mRemote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
