package com.garrora.speech.delegate;

/**
 * Outcome of preparing the assessment engine (model files) through SpeechManagerDelegate.
 */
public interface OnFileSuccessDelegate {

    /**
     * 初始化开始，不需要的页面可不实现
     */
    default void onFileInit(int result) {
    }

    void onFileSuccess();

    void onFileFail();
}
