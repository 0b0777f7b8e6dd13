/*
 * Callbacks through which Audio reports start, start failure and stop, and delivers each PCM
 * buffer, with endOfAudio true on the last one.
 */
package com.garrora.speech.aiteacher;

/**
 * 音频采集的监听类
 */
public interface AudioListener {

    void onFrame(short[] rawData, int rawDataSize, boolean endOfAudio);

    void onError();

    void onPeriodicNotification();

    void onPreparing();

    void onStarted();

    void onStop();

    void onStartError();
}
