/*
 * Binder plumbing for a three-method model-loading callback that can be called across processes.
 * Stub is the receiving side: its onTransact checks the descriptor token, unpacks arguments and
 * calls the implementation. Proxy is the sending side: it writes the token and arguments into a
 * Parcel and waits on transact for the reply. Transaction codes and argument order must match on
 * both sides, since only the token is checked.
 */
package com.garrora.speech.speechrecognizer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of loading the offline model of a language (aidl interface): onFileInit reports the loading step.
 */
public interface IOnFileSuccess extends IInterface {
    void onFileSuccess() throws RemoteException;

    void onFileFail() throws RemoteException;

    void onFileInit(int step) throws RemoteException;

    /**
     * Receiving base class; a subclass supplies the three callback methods and onTransact
     * dispatches to them.
     */
    abstract class Stub extends Binder implements IOnFileSuccess {
        /**
         * Token written first in every call and checked by enforceInterface, so it must be
         * identical in both processes.
         */
        private static final String DESCRIPTOR = "com.garrora.speech.speechrecognizer.IOnFileSuccess";
        /**
         * Codes are assigned by position from FIRST_CALL_TRANSACTION; reordering them breaks any
         * peer that still uses the current numbering.
         */
        static final int TRANSACTION_onFileSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFileFail = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFileInit = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Registers this object under the descriptor so queryLocalInterface finds it within its
         * own process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the local object is returned and called directly; otherwise calls go
         * through a Proxy.
         */
        public static IOnFileSuccess asInterface(IBinder obj) {
            // A null binder gives a null callback rather than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IOnFileSuccess) {
                return (IOnFileSuccess) iin;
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
                // Answers the framework's request for the interface descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFileSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFileSuccess();
                    // Lets the Proxy's readException return normally; if the implementation throws
                    // first, this marker is never written.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFileFail: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFileFail();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFileInit: {
                    data.enforceInterface(DESCRIPTOR);
                    // The step is the single int the Proxy wrote after the token.
                    int _arg0 = data.readInt();
                    this.onFileInit(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side, used when the callback lives in another process. Each call obtains two
         * Parcels and recycles both in finally, even when transact throws.
         */
        private static class Proxy implements IOnFileSuccess {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so this Proxy can itself be passed on in another
                // transaction.
                return mRemote;
            }

            /**
             * Returns the same descriptor the Stub enforces.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onFileSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onFileSuccess, _data, _reply, 0);
                    // Rethrows on this side any exception the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFileFail() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onFileFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFileInit(int step) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, in the order onTransact reads it.
                    _data.writeInt(step);
                    mRemote.transact(Stub.TRANSACTION_onFileInit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
