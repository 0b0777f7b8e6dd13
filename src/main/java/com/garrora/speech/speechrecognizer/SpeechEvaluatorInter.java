/*
 * Contract for a speech evaluation engine: set or clear key-value parameters, start with a
 * listener (this may throw IOException), feed audio bytes, then stop, cancel or resubmit.
 */
package com.garrora.speech.speechrecognizer;

import java.io.IOException;

public interface SpeechEvaluatorInter {

    /**
     * 开始接口
     */
    void start(EvaluatorListener evaluatorListener) throws IOException;

    /**
     * 停止接口
     */
    void stop();

    /**
     * 取消接口
     */
    void cancel();


    void clearParameter();

    /**
     * 设置参数
     */
    void setParameter(String key, String value);

    void reSubmit();

    void transferData(byte[] data, int length);
}
