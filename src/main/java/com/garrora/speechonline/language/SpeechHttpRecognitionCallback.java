/*
 * LanguageEncodeThread calls both methods on its own thread.
 */
package com.garrora.speechonline.language;

/**
 * 编码线程的回调：录音编码写完，录音文件转成base64
 */
interface SpeechHttpRecognitionCallback {
    void encodeComplete();

    void fileToBase64Complete(String wave);
}
