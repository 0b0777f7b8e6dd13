/*
 * A plain, non-Binder counterpart of the recognition binder. It uses the same single-thread
 * dispatch by recognition type, but it builds the evaluator without an assess client and keeps its
 * language only for logging. Cancel, stop and resubmit are queued on the worker thread here. The
 * listener is chosen per request by `param.isPcm()`. Its listeners also send start and end
 * analytics that include timings, the result or the socket error details, and when each partial
 * output arrived.
 */
package com.garrora.speechonline.recognizer2;

import android.os.RemoteException;
import android.util.Log;

import com.garrora.speechonline.service.IRecogCallback;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListenerWithPCM;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.garrora.speech.speechrecognizer.TimeSpeechOut;
import com.garrora.speechonline.utils.SpeechUmsAgent;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeechRecogBinder2 {
    String TAG = "SpeechRecogBinder";
    protected Logger logger = LoggerFactory.getLogger(TAG);


    private SpeechEvaluatorOnline2 speechEvaluatorOnline;
    private IRecogCallback mListener;
    private SpeechOnlineParamEntity mParam;
    /**
     * Set through `initLanguage` and used only in the `SpeechRunnable` analytics.
     */
    private int language;

    /**
     * Start, cancel, stop and resubmit all run on this one thread in the order they were
     * submitted, so a cancel cannot overtake a start queued before it.
     */
    ExecutorService workThread = Executors.newSingleThreadExecutor();
    /**
     * The listener chosen by the latest `startRecog`. `BaseListener.execute` and
     * `PcmListener.execute` reuse it.
     */
    private EvaluatorOnlineListener mEvaCallback;
    private EvaluatorOnlineListener evaluatorListener = new BaseListener();
    private EvaluatorOnlineListenerWithPCM evaluatorListenerWithPCM = new PcmListener();


    public SpeechRecogBinder2() {
        if (speechEvaluatorOnline == null) {
            speechEvaluatorOnline = new SpeechEvaluatorOnline2(ContextManager.getApplication());
        }
    }

    /**
     * 语言
     */
    public void initLanguage(int lang) {
        this.language = lang;
    }


    public void startRecog(SpeechOnlineParamEntity param, IRecogCallback listener) {
        this.mParam = param;
        this.mListener = listener;
        // PCM requests get `PcmListener`, which also forwards raw samples to the client. Both
        // listener kinds read the shared `mListener` and `mParam`.
        mEvaCallback = param.isPcm() ? evaluatorListenerWithPCM : evaluatorListener;
        workThread.execute(new SpeechRunnable(mParam, mEvaCallback));
    }

    /**
     * The byte and short overloads both feed the evaluator directly on the caller's thread and
     * skip the worker queue.
     */
    public void transferData(byte[] buffer, int readSize) {
        if (speechEvaluatorOnline != null) {
            speechEvaluatorOnline.transferData(buffer, readSize);
        }
    }

    public void transferData(short inBuffer[], int inBufferlength) {
        if (speechEvaluatorOnline != null) {
            speechEvaluatorOnline.transferData(inBuffer, inBufferlength);
        }
    }

    public void cancel() {
        Loger.d("Speech WebSocketManager", "业务触发 测评库 主动取消录音");
        if (speechEvaluatorOnline != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluatorOnline.cancel();
                }
            });
        }
    }

    public void stop() {
        Loger.d("Speech WebSocketManager", "业务触发 测评库 主动停止录音");
        if (speechEvaluatorOnline != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluatorOnline.stop();
                }
            });
        }
    }

    public void reSubmit() {
        logger.d("reSubmit");
        if (speechEvaluatorOnline != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluatorOnline.reSubmit();
                }
            });
        }
    }

    private class BaseListener implements EvaluatorOnlineListener {
        /**
         * Start time in milliseconds. It keeps the value from the last `onBeginOfSpeech` on this
         * listener, or 0 if that never ran.
         */
        long before;

        @Override
        public void onBeginOfSpeech() {
            // Records whether the client callback went through. It becomes false when a
            // `RemoteException` was thrown.
            boolean call = true;
            try {
                mListener.onBeginOfSpeech();
            } catch (RemoteException e) {
                call = false;
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<>();
            params.put("logtype", "recogstart");
            before = System.currentTimeMillis();
            params.put("startTime", before + "");
            params.put("call", call + "");
            params.put("type", mParam.getRecogType() + "");
            JSONObject extraJson = mParam.getExtraJson();
            if (extraJson != null) {
                params.put("extra", extraJson + "");
            }
            SpeechUmsAgent.umsAgentDebugOnline(params, TAG);
        }

        /**
         * Queues a fresh run with the current `mParam` and listener. `PcmListener` overrides this
         * to start online evaluation directly instead.
         */
        protected void execute() {
            workThread.execute(new SpeechRunnable(mParam, mEvaCallback));
        }

        @Override
        public void onResult(ResultOnlineEntity result) {
            boolean call = true;
            boolean finish = false;
            try {
                // Status 0 or -100 marks the final result, and only then is the end record logged.
                // Example: 0 logs the result JSON, while -100 logs `errorNo` and any socket
                // details.
                if (result.getStatus() == -100 || result.getStatus() == 0) {
                    finish = true;
                }
                mListener.onResult(result);
            } catch (RemoteException e) {
                call = false;
                e.printStackTrace();
            }
            if (finish) {
                Map<String, String> params = new HashMap<>();
                params.put("logtype", "recogend");
                params.put("endTime", System.currentTimeMillis() + "");
                params.put("spendtime", (System.currentTimeMillis() - before) + "");
                params.put("status", result.getStatus() + "");
                params.put("call", call + "");
                if (result.getStatus() == -100) {
                    params.put("errorNo", result.getErrorNo() + "");
                    ResultOnlineEntity.SoketErrorExtra soketErrorExtra = result.getSoketErrorExtra();
                    if (soketErrorExtra != null) {
                        // When a socket exception is present, only its stack trace is logged.
                        // Otherwise the close code, reason and remote flag are logged.
                        if (soketErrorExtra.e != null) {
                            params.put("soketexce", Log.getStackTraceString(soketErrorExtra.e) + "");
                        } else {
                            params.put("soketcode", soketErrorExtra.code + "");
                            params.put("soketreason", soketErrorExtra.reason + "");
                            params.put("soketremote", soketErrorExtra.remote + "");
                        }
                    }
                } else {
                    params.put("result", result.jsonString());
                }
                try {
                    ArrayList<TimeSpeechOut> lastOut = result.getLastOut();
                    if (lastOut != null) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < lastOut.size(); i++) {
                            TimeSpeechOut timeSpeechOut = lastOut.get(i);
                            JSONObject jsonObject = new JSONObject();
                            // Times are made relative to the session start. Example: `before` =
                            // 1000 and `lastOutTime` = 1450 gives 450.
                            jsonObject.put("lastOutTime", timeSpeechOut.lastOutTime - before);
                            jsonObject.put("out", timeSpeechOut.out);
                            jsonArray.put(jsonObject);
                        }
                        params.put("last", jsonArray + "");
                    }
                    JSONObject extraJson = mParam.getExtraJson();
                    if (extraJson != null) {
                        params.put("extra", extraJson + "");
                    }
                } catch (Exception e) {

                }

                SpeechUmsAgent.umsAgentDebugOnline(params, TAG);
            }
        }

        @Override
        public void onVolumeUpdate(int v) {
            try {
                mListener.onVolumeUpdate(v);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    class PcmListener extends BaseListener implements EvaluatorOnlineListenerWithPCM {

        @Override
        protected void execute() {
            // Starts online evaluation immediately on the calling thread, bypassing both the type
            // switch and the worker queue.
            speechEvaluatorOnline.startEvaluatorOnline(mParam, mEvaCallback);
        }

        @Override
        public void onRecordPCMData(short[] pcmData, int length) {
            try {
                // The callback takes `int[]`, so each 16-bit sample is widened first. `length` is
                // passed through unchanged.
                mListener.onRecordPCMData(toIntArray(pcmData), length);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Widening keeps the sign, so a sample of -32768 becomes -32768. The result has the same
     * length as the input.
     */
    private int[] toIntArray(short[] pcmData) {
        int[] ints = new int[pcmData.length];
        for (int i = 0; i < pcmData.length; i++) {
            ints[i] = pcmData[i];
        }
        return ints;
    }

    class SpeechRunnable implements Runnable {

        SpeechOnlineParamEntity param;

        EvaluatorOnlineListener listener;

        public SpeechRunnable(SpeechOnlineParamEntity param, EvaluatorOnlineListener listener) {
            this.param = param;
            this.listener = listener;
        }

        @Override
        public void run() {

            Map<String, String> params = new HashMap<>();
            params.put("logtype", "startRecog");
            params.put("param", param.jsonString() + "");
            params.put("lang", language + "");
            params.put("type", param.getRecogType() + "");
            SpeechUmsAgent.umsAgentDebugOnline(params, TAG);

            // Types 4 and 5 go to `startEvaluatorOnline2` here. Types that match no case start
            // nothing.
            switch (param.getRecogType()) {
                case 1:
                case 2:
                    speechEvaluatorOnline.startEvaluatorOnline(param, listener);
                    break;
                case 3:
                    speechEvaluatorOnline.startRecognitionOnline(param, listener);
                    break;
                case 4:
                case 5:
                    speechEvaluatorOnline.startEvaluatorOnline2(param, listener);
                    break;
            }

        }
    }
}
