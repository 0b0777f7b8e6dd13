/*
 * Receives recording progress: elapsed seconds, volume, completion, and errors wrapped in a
 * ResultOnlineEntity.
 */
package com.garrora.speechonline.language;

import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;

/**
 * 录音过程的回调，都在主线程
 */
public interface SpeechRecordListener {
    void onError(ResultOnlineEntity resultOnlineEntity);

    /**
     * @param second 已录的秒数
     */
    void recordTime(int second);

    void recordComplete();

    /**
     * @param volume 0-30
     */
    void onVolumeUpdate(int volume);
}
