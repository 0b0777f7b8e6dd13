/*
 * Carries a client's commands to the speech service: set-up calls with completion callbacks, the
 * start of an evaluation with its parameters and result callback, streamed audio, control calls
 * and three boolean state queries. The client gets an ISpeechRecogInterface from asInterface,
 * which yields either the in-process Stub subclass or a Proxy. Each Proxy method packs its
 * arguments into a Parcel and transacts with a numbered code. Stub.onTransact unpacks them in the
 * same order and calls the implementation. Callback arguments travel as binders and arrive on the
 * service side as IOnFileSuccess, IRecogCallback or IOnFileDownloadProgress objects. Every call
 * blocks the caller until the service's method returns.
 */
package com.garrora.speechonline.speechrecognizer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The online speech service's interface (aidl): init the evaluator, start, feed, pause, stop or cancel an evaluation.
 */
public interface ISpeechRecogInterface extends IInterface {
    void initSpeech(int language, String pathPrefix, String signKey, boolean online, boolean isDebug, IOnFileSuccess callback) throws RemoteException;

    void initModel(int step, String pathPrefix, IOnFileSuccess callback) throws RemoteException;

    void setProgressListener(IOnFileDownloadProgress listener) throws RemoteException;

    void startRecog(SpeechOnlineParamEntity param, IRecogCallback listener) throws RemoteException;

    void transferData(byte[] buffer, int readSize) throws RemoteException;

    void cancel() throws RemoteException;

    void stop() throws RemoteException;

    boolean isOfflineSuccess() throws RemoteException;

    boolean isOfflineFail() throws RemoteException;

    boolean isRecogOfflineSuccess() throws RemoteException;

    void setPause(boolean isPause) throws RemoteException;

    void reSubmit() throws RemoteException;

    abstract class Stub extends Binder implements ISpeechRecogInterface {
        private static final String DESCRIPTOR = "com.garrora.speechonline.speechrecognizer.ISpeechRecogInterface";
        /**
         * The codes run from FIRST_CALL_TRANSACTION + 0 to + 11. Stub and Proxy both use these
         * constants, so both processes must use the same numbering. With a mismatch, a call is
         * dispatched to a different method, which then reads the arguments in the wrong layout.
         */
        static final int TRANSACTION_initSpeech = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_initModel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setProgressListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startRecog = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_transferData = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isOfflineSuccess = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isOfflineFail = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isRecogOfflineSuccess = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setPause = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_reSubmit = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface, in the same process, return this
            // object and skip the parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the local object is returned and called directly; otherwise calls go
         * through a Proxy.
         */
        public static ISpeechRecogInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISpeechRecogInterface) {
                return (ISpeechRecogInterface) iin;
            }
            // Any non-null binder whose queryLocalInterface gives nothing of this type gets a
            // Proxy. This includes a binder in the same process that is registered under another
            // descriptor.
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
                    // Lets a peer ask which interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initSpeech: {
                    // The reads follow the Proxy's write order exactly: the int language, two
                    // strings, two booleans as ints, then the callback binder.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // Booleans travel as ints, and any nonzero value reads as true; the Proxy
                    // writes 1 or 0.
                    boolean _arg3 = 0 != data.readInt();
                    boolean _arg4 = 0 != data.readInt();
                    // A null binder, sent for a null callback, makes asInterface return null, so
                    // initSpeech can receive a null callback. A binder from another process
                    // arrives wrapped in an IOnFileSuccess.Stub.Proxy.
                    IOnFileSuccess _arg5 = IOnFileSuccess.Stub.asInterface(data.readStrongBinder());
                    this.initSpeech(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initModel: {
                    data.enforceInterface(DESCRIPTOR);
                    // initModel's step int and path string come before the callback, the same
                    // layout its Proxy writes.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    IOnFileSuccess _arg2 = IOnFileSuccess.Stub.asInterface(data.readStrongBinder());
                    this.initModel(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProgressListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The progress listener is unwrapped the same way, so a null listener arrives
                    // as null.
                    IOnFileDownloadProgress _arg0 = IOnFileDownloadProgress.Stub.asInterface(data.readStrongBinder());
                    this.setProgressListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRecog: {
                    data.enforceInterface(DESCRIPTOR);
                    // 0 means the client passed null parameters and nothing follows. Otherwise the
                    // entity's CREATOR reads its fields. The callback binder is read after that,
                    // so the entity must consume exactly what its writeToParcel wrote.
                    SpeechOnlineParamEntity _arg0 = 0 != data.readInt() ? SpeechOnlineParamEntity.CREATOR.createFromParcel(data) : null;
                    IRecogCallback _arg1 = IRecogCallback.Stub.asInterface(data.readStrongBinder());
                    this.startRecog(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_transferData: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads the length the Proxy wrote and copies that many bytes.
                    // A null buffer is written with length -1 and comes back as null.
                    byte[] _arg0 = data.createByteArray();
                    // readSize travels separately from the array, so the two can differ. For
                    // example, a 4096-byte buffer with readSize 1280 still sends all 4096 bytes,
                    // and it is up to transferData how many it uses.
                    int _arg1 = data.readInt();
                    this.transferData(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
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
                case TRANSACTION_isOfflineSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isOfflineSuccess();
                    // writeNoException must come before the result int, because the Proxy calls
                    // readException before readInt. Reversed, the Proxy would read the result as
                    // the exception header.
                    reply.writeNoException();
                    // true becomes 1 and false becomes 0; the Proxy turns any nonzero value back
                    // into true.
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
                case TRANSACTION_isRecogOfflineSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isRecogOfflineSuccess();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPause: {
                    data.enforceInterface(DESCRIPTOR);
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
                default:
                    // Codes outside 0 to 11 go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISpeechRecogInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the service's binder, so handing this Proxy to another process passes
                // the original remote object.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void initSpeech(int language, String pathPrefix, String signKey, boolean online, boolean isDebug, IOnFileSuccess callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token written first is what enforceInterface checks on the service side.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(language);
                    _data.writeString(pathPrefix);
                    _data.writeString(signKey);
                    // Each boolean becomes 1 or 0 to match the Stub's nonzero test.
                    _data.writeInt(online ? 1 : 0);
                    _data.writeInt(isDebug ? 1 : 0);
                    // callback.asBinder() sends the binder itself: a local Stub crosses as a
                    // reference the service can call back on, and a null callback is written as a
                    // null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // This is a blocking call; flag 0 requests the reply read below. A
                    // RemoteException from transact, such as DeadObjectException when the service
                    // process has died, reaches the caller after the finally block recycles both
                    // parcels.
                    mRemote.transact(Stub.TRANSACTION_initSpeech, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initModel(int step, String pathPrefix, IOnFileSuccess callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(step);
                    _data.writeString(pathPrefix);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_initModel, _data, _reply, 0);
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
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setProgressListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startRecog(SpeechOnlineParamEntity param, IRecogCallback listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence marker comes first, then the entity's fields, then the listener
                    // binder, matching the Stub's read order.
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener is written after the parameters. If the entity's writeToParcel
                    // and CREATOR disagree on its fields, the service reads this binder from the
                    // wrong position.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_startRecog, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void transferData(byte[] buffer, int readSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray writes the whole array, not just readSize bytes, so a large
                    // buffer enlarges every transaction. A binder transaction that exceeds the
                    // transaction buffer fails with TransactionTooLargeException.
                    _data.writeByteArray(buffer);
                    _data.writeInt(readSize);
                    mRemote.transact(Stub.TRANSACTION_transferData, _data, _reply, 0);
                    // Each audio chunk waits for the service's transferData to return before the
                    // caller can send the next one.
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
                    // cancel, stop and reSubmit send only the interface token, so the code alone
                    // selects the action.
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
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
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
                    // The result is read only after readException succeeds; a remote exception
                    // skips the read, and no value is returned.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The result is returned outside the try, after the finally block has recycled
                // both parcels.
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
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isRecogOfflineSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isRecogOfflineSuccess, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPause(boolean isPause) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isPause ? 1 : 0);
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
                    mRemote.transact(Stub.TRANSACTION_reSubmit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
