/*
 * Receives the online recognition result as a ResultOnlineRecogEntity.
 */
package com.garrora.speechonline.language;

/**
 * 在线识别的结果，在主线程
 */
public interface SpeechHttpRecognitionListener {
    void onRecognitionResult(ResultOnlineRecogEntity entity);
}
