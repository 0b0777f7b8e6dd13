/*
 * Callback receiving one batch of buffered bytes and the summed length.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

public interface PreprocessorListener {
    void onDatePrepare(byte[] data, int length);
}
