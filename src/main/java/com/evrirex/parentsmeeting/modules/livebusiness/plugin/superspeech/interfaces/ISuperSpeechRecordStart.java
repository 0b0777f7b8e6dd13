/*
 * Callbacks invoked when recording starts and when RTC stops.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

public interface ISuperSpeechRecordStart {

    /**开始录像*/
    void onRecordStart();
    /**结束录像*/
    void onRtcStop();
}
