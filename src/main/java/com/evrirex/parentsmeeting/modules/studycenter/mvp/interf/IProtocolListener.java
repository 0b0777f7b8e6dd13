/*
 * Links the practice page to its manager, which pushes volume levels, results for the courseware,
 * completion, and each step of the audio permission request.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import android.text.SpannableStringBuilder;

/**
 * 阿秋练习页接收 AQManager 的回调：语音音量、评测结果回传课件、练习完成、录音权限
 */
public interface IProtocolListener {

    void setVolume(int volume);

    void transmitToCourseWare(String param);

    void showSpeechVolume(boolean show);

    void onFinished(String jsonStr, long time);

    void startAudioPermission();

    void audioPermissionFinished(int type);

    void audioPermissionDeny(SpannableStringBuilder message);
}
