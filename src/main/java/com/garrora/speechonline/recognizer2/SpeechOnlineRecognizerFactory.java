/*
 * Chooses implementations from the socket configuration map: recordType 1 or 2 gives the
 * evaluation classes, 3 the recognition classes, and 4 or 5 the oral evaluation classes, while
 * is_need_record picks the PCM source.
 */
package com.garrora.speechonline.recognizer2;

import android.text.TextUtils;

import com.evrirex.lib.log.Loger;

import java.util.Map;

public class SpeechOnlineRecognizerFactory {

    /**
     * 获取评测或识别的 Manager
     */
    public static WxPassOnlineManager getSpeechEvaluatorManager(Map<String,String> socketConfigs, int sign) {
        String currentType = socketConfigs.get("recordType");
        // A missing or empty recordType throws IllegalArgumentException; a non-numeric value makes
        // parseInt throw NumberFormatException, and any other number returns null.
        if (TextUtils.isEmpty(currentType))
            throw new IllegalArgumentException("评测或识别类型为空");
        int recordType = Integer.parseInt(currentType);
        switch (recordType) {
            case 1:
            case 2:
                return new SpeechEvaluatorManager(socketConfigs, sign);
            case 3:
                return new SpeechRecognitionManager(socketConfigs, sign);
            case 4:
            case 5:
                return new SpeechOralEvaluatorManager(socketConfigs, sign);
            default:
        }
        return null;
    }

    /**
     * 获取 DataService
     */
    public static WXPassOnlineDataSourceProvider getSpeechOnlineDataService(Map<String,String> socketConfigs) {
        String currentType = socketConfigs.get("recordType");
        if (TextUtils.isEmpty(currentType))
            throw new IllegalArgumentException("评测或识别类型为空");
        // Uses the same mapping as getSpeechEvaluatorManager, so both switches must change
        // together to keep manager and data source matched.
        int recordType = Integer.parseInt(currentType);
        Loger.d("Speech WebSocketManager","Speech 开始获取 数据提供者");
        switch (recordType) {
            case 1:
            case 2:
                return new WXPassOnlineDataSourceVoiceEvaluation(socketConfigs);
            case 3:
                return new WXPassOnlineDataSourceVoiceRecognition(socketConfigs);
            case 4:
            case 5:
                return new WXPassOnlineDataSourceOralVoiceEvaluation(socketConfigs);
            default:

        }
        return null;
    }

    /**
     * 获取 Pcm 数据处理器
     */
    public static PcmMakeProvider getPcmMakeManager(Map<String,String> socketConfigs) {
        String isNeedRecord = socketConfigs.get("is_need_record");
        Loger.d("Speech WebSocketManager","Speech 开始获取 音频 控制器");
        // Only the exact string "0" selects RecordSocketManager; a missing key or any other value
        // gives RTCPcmTransformManager.
        if (TextUtils.equals(isNeedRecord, "0")) {
            return new RecordSocketManager(socketConfigs);
        } else {
            return new RTCPcmTransformManager(socketConfigs);
        }
    }
}
