package com.evrirex.base.live.rtc.listener;

/**
 * 采集到的 PCM 攒够一段后交出去
 */
public interface PreprocessorListener {
    void onDatePrepare(byte[] data, int length);
}
