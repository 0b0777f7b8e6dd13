/*
 * Callbacks a pager fires as platform animations start and end, plus a hook that receives audio
 * data captured by the RTC engine.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import com.midatec.omni.RTCEngine;

/**
 * @description 麦位上 麦成员的动画状态回调 RTCVideoPager会通过回调 来通知show 相关逻辑的impl进行相对应的操作
 */
public interface RtcPagerStateListener {
    void onGoDownAnimationEnd();

    void onShowAnimationEnd();

    void onReadyGoAnimationStart();

    void onReadyGoAnimationEnd();

    /**
     * 采集到的音频数据回调
     */
    void didCapturedAuidoData(RTCEngine.RTCAudioData audioData);
}
