package com.garrora.speechonline.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;

/**
 * Callback of one evaluation with its recorded PCM, from the speech service back to its client (aidl interface).
 */
public interface IRecogCallback extends IInterface {
    void onBeginOfSpeech() throws RemoteException;

    void onResult(ResultOnlineEntity result) throws RemoteException;

    void onVolumeUpdate(int volume) throws RemoteException;

    void onRecordPCMData(int[] pcmBuffer, int readSize) throws RemoteException;

    abstract class Stub extends Binder implements IRecogCallback {
        private static final String DESCRIPTOR = "com.garrora.speechonline.service.IRecogCallback";
        static final int TRANSACTION_onBeginOfSpeech = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onVolumeUpdate = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onRecordPCMData = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the local object is returned and called directly; otherwise calls go
         * through a Proxy.
         */
        public static IRecogCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRecogCallback) {
                return (IRecogCallback) iin;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onBeginOfSpeech: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onBeginOfSpeech();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    ResultOnlineEntity _arg0 = 0 != data.readInt() ? ResultOnlineEntity.CREATOR.createFromParcel(data) : null;
                    this.onResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVolumeUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onVolumeUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRecordPCMData: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _arg0 = data.createIntArray();
                    int _arg1 = data.readInt();
                    this.onRecordPCMData(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRecogCallback {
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
            public void onBeginOfSpeech() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onBeginOfSpeech, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResult(ResultOnlineEntity result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onVolumeUpdate(int volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(volume);
                    mRemote.transact(Stub.TRANSACTION_onVolumeUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRecordPCMData(int[] pcmBuffer, int readSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(pcmBuffer);
                    _data.writeInt(readSize);
                    mRemote.transact(Stub.TRANSACTION_onRecordPCMData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
