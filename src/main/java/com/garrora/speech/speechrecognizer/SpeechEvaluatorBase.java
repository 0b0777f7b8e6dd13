/*
 * Drives a speech evaluation engine through SpeechEvaluatorInter. startEvaluator wraps the
 * caller's listener so that engine callbacks are relayed to it. On speech start, or on an error
 * result with code 1101, it also sends a debug record through the analytics agent. transferData,
 * cancel, reSubmit and stop act on the protected speechEvaluatorInter field, which only subclasses
 * or package code can set.
 */
package com.garrora.speech.speechrecognizer;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluatorBase {
    protected String TAG = "SpeechEvaluatorBase";
    /**
     * The logger is built from TAG during base initialization, so a subclass that later reassigns
     * TAG still logs under "SpeechEvaluatorBase".
     */
    private Logger logger = LoggerFactory.getLogger(TAG);
    protected Context context;
    protected SpeechEvaluatorInter speechEvaluatorInter;
    protected String liveId;
    /**
     * 测评类型
     */
    private String speechType;

    /**
     * Starts the engine passed in, not the field; the type argument is not used. An IOException
     * from start is logged and sent to the Bugly crash reporter, and the listener receives no
     * callback for it.
     */
    protected void startEvaluator(SpeechEvaluatorInter speechEvaluatorInter, final EvaluatorListener listener, String type) {
        try {
            speechEvaluatorInter.start(new EvaluatorListenerWithPCM() {

                @Override
                public void onRecordPCMData(short[] data, int size) {
                    // PCM frames reach the caller only when its listener also implements
                    // EvaluatorListenerWithPCM; otherwise they are dropped.
                    if (listener instanceof EvaluatorListenerWithPCM) {
                        ((EvaluatorListenerWithPCM) listener).onRecordPCMData(data, size);
                    }
                }

                @Override
                public void onVolumeUpdate(int volume) {
                    listener.onVolumeUpdate(volume);
                }

                @Override
                public void onBeginOfSpeech() {
                    logger.d("new speech begin speech");
                    listener.onBeginOfSpeech();
                    speechLoger(true);
                }

                @Override
                public void onResult(ResultEntity result) {
                    logger.d("new speech onResult status: " + result.getStatus() + " curstring: " + result.getCurString() + " score: " + result.getScore() + "ERROR:" + result.getErrorNo());
                    listener.onResult(result);
                    try {
                        // 1101 equals TalResultCode.AUTH_PARAM_EMPTY, and only that error with
                        // ERROR status sends a record with ex=N. The try keeps a failing report
                        // from escaping the callback after the listener has already run.
                        if (result.getStatus() == ResultEntity.ERROR && 1101 == result.getErrorNo()) {
                            speechLoger(false);
                        }
                    } catch (Exception e) {
                        logger.e(e);
                    }
                }

            });
        } catch (IOException e) {
            logger.e("new speech startEvaluator", e);
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 传输pcm数据
     */
    public void transferData(byte[] data, int length) {
        // Null-checked like the other forwarding methods, so calls made before the field is set do
        // nothing.
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.transferData(data, length);
        }
    }

    /**
     * 取消服务
     */
    public void cancel() {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.cancel();
        }
    }

    /**
     * 重新提交
     */
    public void reSubmit() {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.reSubmit();
        }
    }

    /**
     * 停止识别
     */
    public void stop() {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.stop();
        }
    }

    private static final String eventId = LogerTag.DEBUG_SPEECH_OFFLINE;

    /**
     * true yields ex=Y and false yields ex=N. liveid is added only when non-empty, and clits holds
     * the current time in milliseconds.
     */
    private void speechLoger(boolean errorFlag) {
        Map<String, String> debugValues = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            debugValues.put("liveid", liveId);
        }
        debugValues.put("sno", "1");
        debugValues.put("ex", errorFlag ? "Y" : "N");
        debugValues.put("expect", "1");
        debugValues.put("clits", System.currentTimeMillis() + "");
        debugValues.put("stable", "1");

        logger.i(debugValues.toString() + "");
        UmsAgentManager.umsAgentOtherBusiness(ContextManager.getContext(), "1000034", "a.gif", debugValues);
    }

}
