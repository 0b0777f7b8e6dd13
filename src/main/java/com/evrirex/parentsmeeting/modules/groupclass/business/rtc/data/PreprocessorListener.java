/*
 * Callback that receives one batch of buffered PCM bytes with its length.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.data;

public interface PreprocessorListener {
    void onDatePrepare(byte[] mPcmData, int pcmLength);
}
