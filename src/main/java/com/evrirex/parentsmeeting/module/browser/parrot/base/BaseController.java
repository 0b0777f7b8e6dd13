/*
 * Parrot implements this and forwards each call to all its receivers.
 */
package com.evrirex.parentsmeeting.module.browser.parrot.base;

/**
 * 录音机把状态和数据报给它(在主线程)
 */
public interface BaseController {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRecordDataUpdate(byte[] buffer);

    void onDurationUpdate(long duration);

    void onError(int code, String msg);
}
