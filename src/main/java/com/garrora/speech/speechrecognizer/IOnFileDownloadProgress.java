/*
 * Binder interface that reports download progress across processes as two longs, maximum then
 * current. A Stub subclass in the receiving process implements onProgress. Senders call
 * asInterface on the IBinder they hold, which gives the local object in the same process or a
 * Proxy that packs each call into a Parcel. The Proxy's write order and the Stub's read order must
 * stay identical. Both must also use the same descriptor string, or enforceInterface rejects the
 * call.
 */
package com.garrora.speech.speechrecognizer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnFileDownloadProgress extends IInterface {
    void onProgress(long max, long progress) throws RemoteException;

    abstract class Stub extends Binder implements IOnFileDownloadProgress {
        private static final String DESCRIPTOR =
                "com.garrora.speech.speechrecognizer.IOnFileDownloadProgress";
        /**
         * Code of onProgress, used by the Stub's switch and by Proxy.transact.
         */
        static final int TRANSACTION_onProgress = 1;

        public Stub() {
            this.attachInterface(this, "com.garrora.speech.speechrecognizer.IOnFileDownloadProgress");
        }

        /**
         * Null in gives null out. A local binder registered under this descriptor is returned
         * directly with no IPC; otherwise calls go through a new Proxy.
         */
        public static IOnFileDownloadProgress asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.garrora.speech.speechrecognizer" +
                        ".IOnFileDownloadProgress");
                return (iin != null && iin instanceof
                        IOnFileDownloadProgress ? (IOnFileDownloadProgress) iin : new
                        IOnFileDownloadProgress.Stub.Proxy(obj));
            }
        }

        /**
         * Registers a fallback that Proxy uses when the remote side reports the transaction as not
         * handled. A null impl is ignored and returns false. Once an impl is set, any further call
         * throws, even with null.
         */
        public static boolean setDefaultImpl(IOnFileDownloadProgress impl) {
            if (IOnFileDownloadProgress.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IOnFileDownloadProgress.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IOnFileDownloadProgress getDefaultImpl() {
            return IOnFileDownloadProgress.Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads max and then progress, in the order Proxy writes them, and writes a no-exception
         * reply so the caller's readException returns normally. Unknown codes fall through to
         * Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
                RemoteException {
            switch (code) {
                case TRANSACTION_onProgress:
                    data.enforceInterface("com.garrora.speech.speechrecognizer" +
                            ".IOnFileDownloadProgress");
                    long _arg0 = data.readLong();
                    long _arg1 = data.readLong();
                    this.onProgress(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString("com.garrora.speech.speechrecognizer" +
                            ".IOnFileDownloadProgress");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOnFileDownloadProgress {
            public static IOnFileDownloadProgress sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.garrora.speech.speechrecognizer.IOnFileDownloadProgress";
            }

            public void onProgress(long max, long progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garrora.speech.speechrecognizer" +
                            ".IOnFileDownloadProgress");
                    _data.writeLong(max);
                    _data.writeLong(progress);
                    // Flag 0 makes the call synchronous, so the caller waits for the reply. If
                    // transact returns false and a default impl is registered, the values go to
                    // that impl instead.
                    boolean _status = this.mRemote.transact(TRANSACTION_onProgress, _data, _reply, 0);
                    if (!_status && IOnFileDownloadProgress.Stub.getDefaultImpl() != null) {
                        IOnFileDownloadProgress.Stub.getDefaultImpl().onProgress(max, progress);
                        return;
                    }

                    _reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and are returned to it on every
                    // path, including exceptions.
                    _reply.recycle();
                    _data.recycle();
                }

            }

        }
    }

    /**
     * Implementation that ignores progress and returns a null binder.
     */
    class Default implements IOnFileDownloadProgress {
        public Default() {
        }

        public void onProgress(long max, long progress) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
