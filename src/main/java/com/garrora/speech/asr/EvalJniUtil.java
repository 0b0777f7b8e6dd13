/*
 * Wraps the native eval engine reached through TalEvalJni and keeps one engine handle per language
 * slot, chosen on every call by SpeechConfig2.isChinese(), so setEvalHandle, getEvalHandle and
 * freeEvalInstance all act on whichever slot the current language selects. A caller creates an
 * instance with createEvalInstance and stores it with setEvalHandle. It then drives setParam,
 * start, evaluate, reset and detectOOV against the stored handle, and releases it with
 * freeEvalInstance.
 */
package com.garrora.speech.asr;

import com.garrora.speech.TalEvalJni;
import com.garrora.speech.speechrecognizer.SpeechConfig2;
import com.garrora.speech.speechrecognizer.TalResultCode;

/**
 * 录音评测eval引擎工具类，提供引擎创建、评测结果返回、参数设置、引擎重置、释放等接口
 *
 */
public class EvalJniUtil {
    // Without the native library the engine is unavailable: createEvalInstance gives no instance
    // and getLastError reports AVAILABLE_NO.
    private static boolean libraryLoaded;

    static {
        try {
            // The static block runs once at class load; a missing library is logged and leaves
            // libraryLoaded false rather than failing class initialization.
            System.loadLibrary("eval_core");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            TalSpeechLog.e("TalEvaJniUtil", "eval_core not loaded", e);
        }
    }

    /**
     * Handle used while the language is Chinese; zero means no engine is stored in this slot.
     */
    private long primaryHandle;
    /**
     * Handle used for any non-Chinese language; zero means empty, as for primaryHandle.
     */
    private long secondaryHandle;
    /** 创建引擎 */
    public long createEvalInstance(String dataDir) {
        TalSpeechLog.i("TalEvaJniUtil", "creteEvalInstance start");
        if (!libraryLoaded) {
            // Returning 0 signals that there is no instance, the same value freeEvalInstance
            // treats as an empty slot.
            return 0;
        }
        long evalInstance = TalEvalJni.CreatEvalInstance(dataDir);
        TalSpeechLog.i("TalEvaJniUtil", "creteEvalInstance end eval" + evalInstance);
        return evalInstance;
    }

    public String evaluate(byte[] data, int dataLen, boolean lastData) {
        TalSpeechLog.i("TalEvaJniUtil", "evaluate data:" + dataLen + " end:" + lastData);
        // Native logging through SpeechConfig2 is switched on only around the Evaluate call and
        // switched off after it returns.
        SpeechConfig2.setLogEnabled(true);
        // Passes dataLen bytes of the chunk to the current slot's engine; lastData marks the final
        // chunk of the round.
        String evaluateResult = TalEvalJni.Evaluate(getEvalHandle(), data, dataLen, lastData);
        SpeechConfig2.setLogEnabled(false);
        TalSpeechLog.i("TalEvaJniUtil", "evaluate end evaluateResult");
        return evaluateResult;
    }

    /** 设置引擎标识 */
    public void setEvalHandle(long eval) {
        TalSpeechLog.i("TalEvaJniUtil", "setEvalHandle lang type:" + SpeechConfig2.getLangType());
        // The language is read at call time, so changing SpeechConfig2's language between
        // setEvalHandle and getEvalHandle selects a different slot.
        if (SpeechConfig2.isChinese()) {
            primaryHandle = eval;
        } else {
            secondaryHandle = eval;
        }
    }

    /** 释放Eval引擎 */
    public boolean freeEvalInstance() {
        long eval = getEvalHandle();
        TalSpeechLog.i("TalEvaJniUtil", "freeEvalInstance eval:" + eval);
        // A zero handle means the slot is empty, so nothing is freed and false is returned.
        if(eval != 0) {
            TalEvalJni.FreeEvalInstance(getEvalHandle());
            // Clearing the slot after freeing makes a second free on the same slot return false
            // instead of passing the old handle again.
            setEvalHandle(0);
            TalSpeechLog.i("TalEvaJniUtil", "freeEvalInstance end");
            return true;
        } else {
            return false;
        }
    }

    public long getEvalHandle() {
        TalSpeechLog.i("TalEvaJniUtil", "getEvalHandle lang type:" + SpeechConfig2.getLangType());
        return SpeechConfig2.isChinese() ? primaryHandle : secondaryHandle;
    }

    public String detectOOV(String ref) {
        TalSpeechLog.i("TalEvaJniUtil", "detectOOV ref:" + ref);
        String result = TalEvalJni.DetectOOV(getEvalHandle(), ref);
        TalSpeechLog.i("TalEvaJniUtil", "detectOOV end result:" + result);
        return result;
    }

    /**
     * 获取引擎对应的错误码。
     *
     * @return 引擎的错误码
     */
    public int getLastError() {
        TalSpeechLog.i("TalEvaJniUtil", "getLastError");
        if (!libraryLoaded) {
            // Reports the engine as unavailable without calling native code, because the native
            // methods could not be linked.
            return TalResultCode.AVAILABLE_NO;
        }
        int errorCode = TalEvalJni.GetLastError();
        TalSpeechLog.i("TalEvaJniUtil", "getLastError errorCode:" + errorCode);
        return errorCode;
    }

    /**
     * 设置评测参数。
     *
     * @param paramJson JSON字符串格式的参数
     * @return 设置参数的错误码
     */
    public int setParam(String paramJson) {
        TalSpeechLog.i("TalEvaJniUtil", "setParam");
        int setParamCode = TalEvalJni.SetParam(getEvalHandle(), paramJson);
        TalSpeechLog.i("TalEvaJniUtil", "setParam setParamCode:" + setParamCode);
        return setParamCode;
    }

    /**
     * 重置引擎。
     *
     * @return 评测引擎重置的错误码
     */
    public int reset() {
        TalSpeechLog.i("TalEvaJniUtil", "reSet");
        int reSetCode = TalEvalJni.Reset(getEvalHandle());
        TalSpeechLog.i("TalEvaJniUtil", "reSet end code:" + reSetCode);
        return reSetCode;
    }

    /**
     * 新的一轮评测开始信号。
     *
     * @param returnInfoOption JSON字符串格式的参数
     */
    public int start(String returnInfoOption) {
        TalSpeechLog.i("TalEvaJniUtil", "start");
        int startCode = TalEvalJni.Start(getEvalHandle(), returnInfoOption);
        TalSpeechLog.i("TalEvaJniUtil", "start starCode:" + startCode);
        return startCode;
    }
}
