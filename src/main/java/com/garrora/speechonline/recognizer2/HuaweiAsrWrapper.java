/*
 * Runs one HMS ML Kit speech recognition session at a time and turns its callbacks into
 * `EvaluatorOnlineListener` calls. `startRecogonize` builds a `SpeechRecognitionListener` for the
 * caller's listener and starts a session, and each new session destroys the previous recognizer.
 * Partial text arrives as status 1 and the final text as status 0, which `isFinish` allows once
 * per session. When errors run out of retries, the listener switches `SpeechManager2` away from
 * HMS ASR to the other engine and reports status -100. The static `errorCount` is shared by all
 * sessions and reset only by a successful result.
 */
package com.garrora.speechonline.recognizer2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.mlsdk.asr.MLAsrListener;
import com.huawei.hms.mlsdk.asr.MLAsrRecognizer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;

import java.util.HashMap;

public class HuaweiAsrWrapper {
    private Context mContext;
    private MLAsrRecognizer mSpeechRecognizer;
    /**
     * Lazily created singleton; `volatile` together with the double null check in `getInstance`
     * ensures only one instance is built across threads.
     */
    private static volatile HuaweiAsrWrapper instance;

    private HuaweiAsrWrapper(Context context) {
        this.mContext = context;
    }

    public static HuaweiAsrWrapper getInstance() {
        if(instance == null) {
            synchronized (HuaweiAsrWrapper.class) {
                if(instance == null) {
                    instance = new HuaweiAsrWrapper(ContextManager.getContext());
                }
            }
        }
        return instance;
    }
    /**
     * Reset to false at each session start and set by the first delivered final result, so that
     * later final results of the same session are ignored.
     */
    private boolean isFinish;

    /**
     * On the first call the SDK set-up runs on the main thread through `XesMainHandlerUtils.post`,
     * so the session starts asynchronously. Later calls start on the caller's thread. In both
     * paths `startRecogInternal` replaces the recognizer with a fresh one.
     */
    public void startRecogonize(final SpeechOnlineParamEntity param, final EvaluatorOnlineListener listener) {
        if(mSpeechRecognizer == null) {
            XesMainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    MLApplication.initialize(mContext);
                    MLApplication.getInstance().setApiKey("YOUR_API_KEY");
                    mSpeechRecognizer = MLAsrRecognizer.createAsrRecognizer(mContext);
                    startRecogInternal(param, new SpeechRecognitionListener(param, listener));
                }
            });
        } else {
            startRecogInternal(param, new SpeechRecognitionListener(param, listener));
        }
    }

    /**
     * Destroys any running recognizer and creates a new one, so each session, including a retry,
     * starts on a fresh recognizer. Resetting `isFinish` here lets the new session's final result
     * through.
     */
    private void startRecogInternal(SpeechOnlineParamEntity entity, SpeechRecognitionListener listener) {
        cancel();
        mSpeechRecognizer = MLAsrRecognizer.createAsrRecognizer(mContext);
        isFinish = false;
        mSpeechRecognizer.setAsrListener(listener);
        Intent mSpeechRecognizerIntent = new Intent("com.huawei.hms.mlsdk.action.RECOGNIZE_SPEECH");
        // Language is chosen from the entity: `isEnglish()` true gives "en-US", otherwise "zh-CN".
        mSpeechRecognizerIntent
                .putExtra("LANGUAGE", entity.isEnglish() ? "en-US" : "zh-CN")
                .putExtra("FEATURE", 11);

        mSpeechRecognizer.startRecognizing(mSpeechRecognizerIntent);
    }


    /**
     * Destroys the recognizer but keeps the field pointing at it. The next start replaces the
     * reference.
     */
    public void cancel() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
    }


    /** 错误次数 **/
    private static int errorCount = 0;

    protected class SpeechRecognitionListener implements MLAsrListener {
        private EvaluatorOnlineListener mListener;
        private SpeechOnlineParamEntity mParam;
        /**
         * Counts down per listener. A retry passes this same listener back in, so at most two
         * retries follow one `startRecogonize` call.
         */
        private int retryCount = 2;

        public SpeechRecognitionListener(SpeechOnlineParamEntity mParam, EvaluatorOnlineListener mListener) {
            this.mListener = mListener;
            this.mParam = mParam;
        }

        @Override
        public void onStartListening() {
            // The recorder starts to receive speech.
            XesLog.i("SpeechTalEvaluatorOnline", "onStartListening");
            if(mListener != null) {
                mListener.onBeginOfSpeech();
            }
        }

        @Override
        public void onStartingOfSpeech() {
            // The user starts to speak, that is, the speech recognizer detects that the user starts to speak.
            XesLog.i("SpeechTalEvaluatorOnline", "onStartSpeech");
        }

        @Override
        public void onVoiceDataReceived(byte[] data, float energy, Bundle bundle) {
            // Return the original PCM stream and audio power to the user.
            if(mListener != null) {
                // The volume is computed from the raw PCM bytes; the SDK's `energy` value is not
                // used.
                mListener.onVolumeUpdate(calculateVolume(data));
            }
        }

        @Override
        public void onRecognizingResults(Bundle partialResults) {
            // Receive the recognized text from MLAsrRecognizer.
            final String text = partialResults.getString("results_recognizing");
            XesLog.i("SpeechTalEvaluatorOnline", "onPartialResults:" + text);
            if(mListener != null) {
                ResultOnlineEntity entity = new ResultOnlineEntity();
                // Status 1 marks intermediate text; the final result uses status 0.
                entity.setStatus(1);
                entity.setCurString(generateRes(text));
                mListener.onResult(entity);
            }
        }

        @Override
        public void onResults(Bundle results) {
            errorCount = 0;
            // A success still resets the shared error count, even when the session has already
            // finished.
            if(isFinish) {
                return;
            }
            final String text = results.getString("results_recognized");
            XesLog.i("SpeechTalEvaluatorOnline", "result:" + text);
            if(mListener != null) {
                // Set only when a listener exists, so without a listener later results are not
                // blocked.
                isFinish = true;
                ResultOnlineEntity entity = new ResultOnlineEntity();
                entity.setStatus(0);
                entity.setCurString(generateRes(text));
                mListener.onResult(entity);
                HashMap<String, String> logHashMap = new HashMap<>();
                logHashMap.put("logtype", "end_evaluation");
                logHashMap.put("eventtype", "OnlineRecog");
                logHashMap.put("tag", "huawei");
                logHashMap.put("sno", "101.1");
                logHashMap.put("ex", "1");
                UnifyLog.writeLiveBusLog(-1, logHashMap, "1004534", false);
            }

        }

        /**
         * Logs the error, then retries while both counters allow. For example, from a fresh state
         * the first error makes errorCount 1 with retryCount 2, so it retries and retryCount
         * becomes 1. The second error gives errorCount 2, so it retries and retryCount becomes 0.
         * The third error falls back. If earlier sessions left errorCount at 2, the first error of
         * a new session already gives up.
         */
        @Override
        public void onError(int i, String s) {
            errorCount++;
            XesLog.i("SpeechTalEvaluatorOnline", "error:" + i + s);
            HashMap logHashMap = new HashMap<>();
            logHashMap.put("logtype", "end_evaluation");
            logHashMap.put("eventtype", "OnlineRecog");
            logHashMap.put("tag", "huawei");
            logHashMap.put("sno", "101.1");
            logHashMap.put("ex", "0");
            logHashMap.put("error", "" + i);
            logHashMap.put("errorMessage", s);
            logHashMap.put("errorCount", errorCount);
            UnifyLog.writeLiveBusLog(-1, logHashMap, "1004534", false);
            // A retry restarts the same session with this listener. If the restart throws, HMS ASR
            // is disabled, the fallback engine is enabled and the caller receives status -100.
            if (retryCount > 0&&errorCount<=2) {
                retryCount--;
                try {
                    startRecogInternal(mParam, this);
                } catch (Exception e) {
                    // The same fallback as the no-retry branch: HMS ASR is turned off for
                    // `SpeechManager2` and the caller gets status -100 with the error code.
                    SpeechManager2.setAllowUseHwAsr(false);
                    SpeechManager2.setAllowUseXianSheng(true);
                    if(mListener != null) {
                        ResultOnlineEntity entity = new ResultOnlineEntity();
                        entity.setStatus(-100);
                        entity.setErrorNo(i);
                        mListener.onResult(entity);
                    }
                }

            } else {
                SpeechManager2.setAllowUseHwAsr(false);
                SpeechManager2.setAllowUseXianSheng(true);
                if(mListener != null) {
                    ResultOnlineEntity entity = new ResultOnlineEntity();
                    entity.setStatus(-100);
                    entity.setErrorNo(i);
                    mListener.onResult(entity);
                }
            }
        }

        @Override
        public void onState(int i, Bundle bundle) {
            // Notify the app status change.
            XesLog.i("SpeechTalEvaluatorOnline", "state:" + i);
        }
        /**
         * Treats the bytes as little-endian 16-bit samples and expects an even length. Negative
         * samples are folded by `65535 - v`, so 0xFFFF becomes 0. The summed magnitude is divided
         * by the byte count and then by 2, and the result is scaled as `10*log10(1+mean)`. For
         * example, with every sample at 1000 the mean is 1000n/(2n)/2 = 250, and 10*log10(251) ≈
         * 23.99 gives 23.
         */
        private int calculateVolume(byte[] bufferList) {
            int len = bufferList.length;
            double r = 0;
            for (int i = 0; i < len; i += 2) {
                int v = (bufferList[i] & 0xff) + ((bufferList[i + 1] & 0xff) << 8);
                if(v >= 32768) {
                    v = 65535 - v;
                }
                r += Math.abs(v);
            }
            double mean = (r / len) / 2;
            return (int) (10 * Math.log10(1 + mean));
        }

        /**
         * Passes the text through unchanged; partial and final results both go through here.
         */
        private String generateRes(String text) {
            return text;
        }
    }
}
