/*
 * Binder plumbing for the speech service's control interface. Through it a client loads a language
 * model, registers callbacks, starts a recognition, streams audio, pauses, stops, cancels,
 * resubmits, runs a CPU check and asks three offline-status questions. Stub turns each of the
 * twelve transaction codes into a call on the service implementation, and Proxy packs each call
 * into a Parcel for the remote service. Callback objects cross as strong binders and become
 * callable again through the matching asInterface, so the service can call back into the client.
 * Every Proxy call waits for the reply, so a slow implementation blocks the caller.
 */
package com.garrora.speech.speechrecognizer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The speech service's interface (aidl): load a language's model, start, feed, pause, stop or cancel a recognition.
 */
public interface ISpeechRecogInterface extends IInterface {
    void initLanguage(int language, String voiceId, IOnFileSuccess callback) throws RemoteException;

    void setProgressListener(IOnFileDownloadProgress listener) throws RemoteException;

    void startRecog(SpeechParamEntity param, IRecogCallback listener) throws RemoteException;

    void transferData(byte[] audioData, int readSize) throws RemoteException;

    void cancel() throws RemoteException;

    void stop() throws RemoteException;

    boolean isRecogOfflineSuccess() throws RemoteException;

    boolean isOfflineFail() throws RemoteException;

    boolean isOfflineSuccess() throws RemoteException;

    void setPause(boolean pause) throws RemoteException;

    void reSubmit() throws RemoteException;

    void checkRecogCPUPerformance(IRecogCallback listener) throws RemoteException;

    /**
     * Service-side base class: a subclass supplies the twelve methods and onTransact dispatches to
     * them.
     */
    abstract class Stub extends Binder implements ISpeechRecogInterface {
        /**
         * Token each Proxy call writes before its arguments; enforceInterface rejects a
         * transaction whose token differs.
         */
        private static final String DESCRIPTOR = "com.garrora.speech.speechrecognizer.ISpeechRecogInterface";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus the method's position, 0 to 11; e.g. transferData
         * is offset 3. Client and service must use the same numbering, or calls land on the wrong
         * method.
         */
        static final int TRANSACTION_initLanguage = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setProgressListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startRecog = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_transferData = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isRecogOfflineSuccess = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isOfflineFail = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isOfflineSuccess = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setPause = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_reSubmit = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_checkRecogCPUPerformance = IBinder.FIRST_CALL_TRANSACTION + 11;

        /**
         * Registers this object for queryLocalInterface, so a client in the same process gets the
         * service object itself.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the local object is returned and called directly; otherwise calls go
         * through a Proxy.
         */
        public static ISpeechRecogInterface asInterface(IBinder obj) {
            // A null binder gives null; no Proxy is made.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISpeechRecogInterface) {
                return (ISpeechRecogInterface) iin;
            }
            // Otherwise every call becomes a Binder transaction to the service's process.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Reports the descriptor when the framework queries the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the Proxy's write order: the language int, the voiceId
                    // string, then the callback binder.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    // The binder becomes an IOnFileSuccess: the caller's own Stub if it is local,
                    // a Proxy back to the caller if it is remote, or null.
                    IOnFileSuccess _arg2 = IOnFileSuccess.Stub.asInterface(data.readStrongBinder());
                    this.initLanguage(_arg0, _arg1, _arg2);
                    // Written only after initLanguage returns; if it throws, this marker is never
                    // written.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProgressListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Applies the same conversion to the progress listener, through
                    // IOnFileDownloadProgress.Stub.
                    IOnFileDownloadProgress _arg0 = IOnFileDownloadProgress.Stub.asInterface(data.readStrongBinder());
                    this.setProgressListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRecog: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int says whether a SpeechParamEntity follows; 0 passes null to
                    // startRecog.
                    SpeechParamEntity _arg0 = 0 != data.readInt() ? SpeechParamEntity.CREATOR.createFromParcel(data) : null;
                    // Read after the params, so the Proxy must write the params first.
                    IRecogCallback _arg1 = IRecogCallback.Stub.asInterface(data.readStrongBinder());
                    this.startRecog(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_transferData: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray rebuilds the whole array the Proxy wrote, null included;
                    // readSize follows separately and is passed on without trimming.
                    byte[] _arg0 = data.createByteArray();
                    int _arg1 = data.readInt();
                    this.transferData(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    // Here cancel and stop differ only in transaction code; what each does is left
                    // to the service implementation.
                    data.enforceInterface(DESCRIPTOR);
                    this.cancel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRecogOfflineSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Boolean results go back after the no-exception marker as 1 or 0, and the
                    // Proxy reads them in the same order.
                    boolean _result = this.isRecogOfflineSuccess();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isOfflineFail: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isOfflineFail();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isOfflineSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isOfflineSuccess();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPause: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true; the Proxy only writes 1 or 0.
                    boolean _arg0 = 0 != data.readInt();
                    this.setPause(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reSubmit: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reSubmit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkRecogCPUPerformance: {
                    data.enforceInterface(DESCRIPTOR);
                    // The CPU check takes an IRecogCallback, converted the same way as
                    // startRecog's listener.
                    IRecogCallback _arg0 = IRecogCallback.Stub.asInterface(data.readStrongBinder());
                    this.checkRecogCPUPerformance(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unlisted codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation for a remote service. Each method obtains a data Parcel and a
         * reply Parcel, writes the token and arguments, calls transact with flags 0 and rethrows
         * any remote exception via readException. It recycles both Parcels in finally.
         */
        private static class Proxy implements ISpeechRecogInterface {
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

            public String getInterfaceDescriptor() {
                // Returns the descriptor the Stub enforces.
                return DESCRIPTOR;
            }

            @Override
            public void initLanguage(int language, String voiceId, IOnFileSuccess callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(language);
                    _data.writeString(voiceId);
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_initLanguage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setProgressListener(IOnFileDownloadProgress listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder so the service can call back into it.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setProgressListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startRecog(SpeechParamEntity param, IRecogCallback listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 1 or 0 presence marker the Stub checks before rebuilding the
                    // params.
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener binder follows the params, matching the Stub's read order.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_startRecog, _data, _reply, 0);
                    // Rethrows any exception the service side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void transferData(byte[] audioData, int readSize) throws RemoteException {
                // Both Parcels are obtained before try so finally can recycle them; if obtain
                // itself fails, there is nothing to recycle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray sends the whole array, not only readSize bytes; e.g. a
                    // 4096-byte buffer with readSize 1000 still sends 4096 bytes plus its length
                    // int and the readSize int.
                    _data.writeByteArray(audioData);
                    _data.writeInt(readSize);
                    mRemote.transact(Stub.TRANSACTION_transferData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Carries no arguments; only the token is written.
                    mRemote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same shape as cancel; only the code differs.
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRecogOfflineSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Declared outside try so it can be returned after the Parcels are recycled.
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isRecogOfflineSuccess, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, since the Stub writes the no-exception marker
                    // before the result.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // E.g. a reply of 1 after the marker returns true, and 0 returns false.
                return _result;
            }

            @Override
            public boolean isOfflineFail() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isOfflineFail, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isOfflineSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isOfflineSuccess, _data, _reply, 0);
                    _reply.readException();
                    // Decoded the same way as the other status queries.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPause(boolean pause) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0, which the Stub reads back with 0 != readInt.
                    _data.writeInt(pause ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reSubmit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Carries no arguments; the code alone selects reSubmit on the service.
                    mRemote.transact(Stub.TRANSACTION_reSubmit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkRecogCPUPerformance(IRecogCallback listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, and the Stub then passes null to
                    // checkRecogCPUPerformance.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_checkRecogCPUPerformance, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
