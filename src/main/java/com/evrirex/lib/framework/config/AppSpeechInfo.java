package com.evrirex.lib.framework.config;

/**
 * The speech service accounts of the app (recognition and the voice reader). The speech engines
 * are stand-ins in this build, so these only name the app to them.
 */
public class AppSpeechInfo {
    public static String getDebugId() {
        return "speech_debug_" + SDKInfo.businessLineId;
    }

    public static String getReleaseId() {
        return "speech_" + SDKInfo.businessLineId;
    }

    public static String getVoiceReaderKey() {
        return "voice_reader_" + SDKInfo.businessLineId;
    }

    public static String getVoiceReaderValue() {
        return "voice_reader_secret_" + SDKInfo.businessLineId;
    }
}
