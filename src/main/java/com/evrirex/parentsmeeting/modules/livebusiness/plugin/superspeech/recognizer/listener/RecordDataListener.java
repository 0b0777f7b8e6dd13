/*
 * Receives recorded audio bytes, with a separate callback for pre-recording data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener;

public interface RecordDataListener {

    void onRecordPreData(byte[] data);

    void onData(byte[] data);
}
