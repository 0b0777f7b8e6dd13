/*
 * Keeps one process-wide instance that forwards recognition commands and audio buffers to a
 * SpeechRecogBinder2 and relays that binder's callbacks back to the caller's listener. startRecog
 * stores the listener, copies the static allowUseHwAsr and allowUseXSAsr flags onto the parameter
 * entity, then starts the binder with the shared iRecogCallback. Every callback is posted to a
 * main-looper Handler and reads mListener only when the Runnable runs, so events that arrive after
 * release() are dropped. A failure while starting is reported at once, on the caller's thread, as
 * a result entity with status -100.
 */
package com.garrora.speechonline.recognizer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.garrora.speechonline.service.IRecogCallback;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListenerWithPCM;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class SpeechManager2 {

    /**
     * Static, but assigned only in the private constructor; setLanguage calls it without a null
     * check, so getInstance must have run first.
     */
    static SpeechRecogBinder2 mSpeechRecogBinder;
    Context mContext;
    protected Logger logger;
    private EvaluatorOnlineListener mListener;
    /**
     * These flags are read only inside startRecog, so a change affects the next recognition, not
     * one already running.
     */
    private static boolean allowUseHwAsr = true;
    private static boolean allowUseXSAsr = false;
    private static boolean isDebug = false;

    public void setLanguage(int lang) {
        mSpeechRecogBinder.initLanguage(lang);
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile SpeechManager2 speechManager;

    /**
     * Only the context passed on the first call is kept; later calls return the existing instance
     * and ignore their argument.
     */
    public static SpeechManager2 getInstance(Context context) {
        if (speechManager == null) {
            synchronized (SpeechManager2.class) {
                if (speechManager == null) {
                    speechManager = new SpeechManager2(context);
                }
            }
        }
        return speechManager;
    }

    private SpeechManager2(Context context) {
        mContext = context;
        mSpeechRecogBinder = new SpeechRecogBinder2();
        logger = LoggerFactory.getLogger("SpeechManager2");
    }

    public static void setAllowUseHwAsr(boolean allowUseHwAsr) {
        SpeechManager2.allowUseHwAsr = allowUseHwAsr;
    }


    public static void setAllowUseXianSheng(boolean allowUse) {
        allowUseXSAsr = allowUse;
    }

    public static void setIsDebug(boolean isDebug) {
        SpeechManager2.isDebug = isDebug;
    }


    public static boolean isIsDebug() {
        return isDebug;
    }


    public void transferData(byte[] data, int length) throws RemoteException {
        if (mSpeechRecogBinder != null)
            mSpeechRecogBinder.transferData(data, length);
    }

    public void transferData(short[] data, int length) throws RemoteException {
        if (mSpeechRecogBinder != null)
            mSpeechRecogBinder.transferData(data, length);
    }

    /**
     * Widens each sample with its sign preserved, e.g. -3 stays -3 and 32767 stays 32767.
     */
    private int[] toIntArray(short[] pcmData) {
        int[] pcm = new int[pcmData.length];
        for (int i = 0; i < pcmData.length ; i++) {
            short b = pcmData[i];
            pcm[i] = b;
        }
        return pcm;
    }

    /**
     * Moves every listener call onto the main thread, whatever thread the binder reports on.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    IRecogCallback iRecogCallback = new IRecogCallback() {

        @Override
        public void onBeginOfSpeech() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onBeginOfSpeech();
                    }
                }
            });

        }

        @Override
        public void onResult(final ResultOnlineEntity resultEntity) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onResult(resultEntity);
                    }
                }
            });
        }

        @Override
        public void onVolumeUpdate(final int volume) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onVolumeUpdate(volume);
                    }
                }
            });
        }

        @Override
        public void onRecordPCMData(final int[] pcmBuffer, final int size) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        // The cast keeps the low 16 bits of each int, e.g. 40000 becomes -25536;
                        // the new array follows pcmBuffer.length, while size is passed on
                        // unchanged.
                        short[] pcmData = new short[pcmBuffer.length];
                        for (int i = 0; i < pcmBuffer.length; i++) {
                            pcmData[i] = (short) pcmBuffer[i];
                        }

                        // Only listeners of the PCM subtype receive the samples; a plain listener
                        // gets nothing for this event.
                        if (mListener instanceof EvaluatorOnlineListenerWithPCM) {
                            ((EvaluatorOnlineListenerWithPCM) mListener).onRecordPCMData(pcmData, size);
                        }

                    }
                }
            });
        }
    };

    public void startRecog(
            final SpeechOnlineParamEntity entity,
            final EvaluatorOnlineListener listener) {

        logger.d("startRecog");
        try {
            // Set before the binder call so callbacks that arrive during or right after startRecog
            // find the listener.
            mListener = listener;
            entity.setAllowUseHwAsr(allowUseHwAsr);
            entity.setAllowUseXSAsr(allowUseXSAsr);
            mSpeechRecogBinder.startRecog(entity, iRecogCallback);
        } catch (Exception e) {
            //语音评测结果，实体化
            ResultOnlineEntity resultOnlineEntity = new ResultOnlineEntity();
            // Error result: status -100 with error number 1199, replaced by 1114 when the failure
            // is a NullPointerException; it goes to the listener argument directly and
            // synchronously, not through mHandler.
            resultOnlineEntity.setStatus(-100);
            resultOnlineEntity.setErrorNo(1199);
            if (e instanceof NullPointerException) {
                resultOnlineEntity.setErrorNo(1114);
            }
            resultOnlineEntity.setCurString("");
            listener.onResult(resultOnlineEntity);
        }

    }

    public void cancel() {
        logger.d("cancel");
        if (mSpeechRecogBinder != null) {
            mSpeechRecogBinder.cancel();
        }
    }

    public void stop() {
        logger.d("stop");
        if (mSpeechRecogBinder != null) {
            mSpeechRecogBinder.stop();
        }
    }

    public void reSubmit() {
        if (mSpeechRecogBinder != null) {
            mSpeechRecogBinder.reSubmit();
        }
    }

    /**
     * Clears only the listener and the context; the binder and the singleton remain, and the next
     * startRecog installs a new listener.
     */
    public void release() {
        mListener = null;
        mContext = null;
    }


}
