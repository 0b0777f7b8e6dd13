/*
 * Supplies an RTC engine for a live id asynchronously through a callback, keeps engine event
 * listeners by tag, reports link type and network quality, and releases the engine.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider;

import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.midatec.omni.RTCEngine;

/**
 * 连麦用的 RTC 引擎：主讲的直播引擎，或辅导老师房间的引擎
 */
public interface IRTCEngineProvider {

    /**
     * The result arrives through the callback: onGetRTCEngine with the engine, or
     * onGetRTCEngineFail with a failure stage and an error code.
     */
    void provide(String liveId, RTCEngineCallback callback);

    /** 连麦类型 */
    int getLinkType();

    void addEtcEngineEventListener(String tag, RtcPlayerEngineEventListener engineEventListener);

    /**
     * Listeners are keyed by tag, so removal needs the same tag that was used when adding.
     */
    void removeRtcEngineEventListener(String tag);

    int getOnceLastMileQuality();

    void release(boolean forceClose);

    interface RTCEngineCallback {
        void onGetRTCEngine(RTCEngine engine);

        /** type 1 取 token、2 服务端错误、3 初始化、4 进房间失败；code 为错误码 */
        void onGetRTCEngineFail(int type, int code);
    }
}
