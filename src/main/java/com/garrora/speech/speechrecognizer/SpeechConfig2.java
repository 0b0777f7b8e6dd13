/*
 * Keeps the speech SDK's settings and per-session state in static fields, so every caller in the
 * process shares one copy through static accessors and no instance is needed. The mode, language,
 * flag and timing fields are volatile, so a write on one thread is seen by a later read on
 * another. The paths, timeouts, parameters and identity are plain statics without that guarantee.
 * markStartTime opens a timing window, markEndTime closes it, and getDuration measures it. The
 * session id is not held here but read from SessionIdHolder on each call.
 */
package com.garrora.speech.speechrecognizer;

import com.garrora.speech.entity.TalEvalParams;
import com.garrora.speech.util.SessionIdHolder;

/**
 * Process-wide state of the speech SDK: engine mode (0 local, 1 cloud, 2 blend), language
 * (1 Chinese, 2 English), recording state and timing, save paths, timeouts, the current
 * assessment parameters and the identity that authorization sets.
 */
public class SpeechConfig2 {
    /**
     * Defaults to 0, so a fresh process counts as local; a value outside 0 to 2 makes
     * isOfflineMode, isOnlineMode and isBlendMode all false.
     */
    private static volatile int engineMode = 0;
    /**
     * Defaults to 1, so isChinese is true until setLangType changes it.
     */
    private static volatile int langType = 1;
    private static volatile boolean recording;
    private static volatile boolean logEnabled;
    private static volatile boolean uploadEnabled;
    private static volatile boolean debug;
    private static volatile int baseType;
    private static volatile long startTime;
    private static volatile long endTime;
    private static String savePath;
    private static String recordName;
    private static String recordPath;
    /**
     * The defaults are 10000 and 5000; the setters accept any int without a range check.
     */
    private static int resultTimeout = 10000;
    private static int midTimeout = 5000;
    private static TalEvalParams evalParams;
    private static String appId;
    private static String userId;
    private static String accessId;
    private static String accessKey;

    public static void setEngineMode(int mode) {
        engineMode = mode;
    }

    public static boolean isOfflineMode() {
        return engineMode == 0;
    }

    public static boolean isOnlineMode() {
        return engineMode == 1;
    }

    public static boolean isBlendMode() {
        return engineMode == 2;
    }

    public static void setLangType(int type) {
        langType = type;
    }

    public static int getLangType() {
        return langType;
    }

    public static boolean isChinese() {
        return langType == 1;
    }

    public static void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setUploadEnabled(boolean enabled) {
        uploadEnabled = enabled;
    }

    public static boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setBaseType(int type) {
        baseType = type;
    }

    /**
     * endTime goes back to 0, so getDuration counts up to the current time until markEndTime is
     * called again.
     */
    public static void markStartTime() {
        startTime = System.currentTimeMillis();
        endTime = 0;
    }

    public static void markEndTime() {
        endTime = System.currentTimeMillis();
    }

    /**
     * 本次录音时长（毫秒），未结束时到当前为止
     */
    public static long getDuration() {
        // If timing never started, this returns 0 rather than a span measured from the epoch.
        if (startTime == 0) {
            return 0;
        }
        // Example: start 1000 and end 4000 give 3000; after a new markStartTime at 5000, end is 0
        // and below start, so the result is now minus 5000.
        return (endTime >= startTime ? endTime : System.currentTimeMillis()) - startTime;
    }

    public static void setSavePath(String path) {
        savePath = path;
    }

    public static String getSavePath() {
        return savePath;
    }

    public static void setRecordName(String name) {
        recordName = name;
    }

    public static String getRecordName() {
        return recordName;
    }

    public static void setRecordPath(String path) {
        recordPath = path;
    }

    public static String getRecordPath() {
        return recordPath;
    }

    public static void setResultTimeout(int timeout) {
        resultTimeout = timeout;
    }

    public static int getResultTimeout() {
        return resultTimeout;
    }

    public static void setMidTimeout(int timeout) {
        midTimeout = timeout;
    }

    public static int getMidTimeout() {
        return midTimeout;
    }

    public static void setEvalParams(TalEvalParams params) {
        evalParams = params;
    }

    public static TalEvalParams getEvalParams() {
        return evalParams;
    }

    public static void setIdentity(String appId, String userId, String accessId, String accessKey) {
        SpeechConfig2.appId = appId;
        SpeechConfig2.userId = userId;
        SpeechConfig2.accessId = accessId;
        SpeechConfig2.accessKey = accessKey;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * 请求签名用的密钥
     */
    public static String getToken() {
        // The signing token is the accessKey given to setIdentity.
        return accessKey;
    }

    public static String getSessionId() {
        return SessionIdHolder.getSessionId();
    }
}
