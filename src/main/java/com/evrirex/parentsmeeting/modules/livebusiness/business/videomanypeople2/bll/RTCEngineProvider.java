/*
 * Builds an RTCEngine, joins it to a room, and keeps it as the single engine this provider holds.
 * Engine callbacks reach the listener passed to the constructor through a dispatcher created once
 * and reused for every engine. Calling provider again releases the held engine first. Any failure
 * destroys the new engine and returns null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.bll;

import android.content.Context;

import androidx.annotation.Nullable;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

/**
 * desc: 提供 RTCEngine 实例，同一时间保证只有一个实例存在
 */
public class RTCEngineProvider {

    private LogToFile mLogger;
    private RTCEngine mRtcEngine;

    private RTCEventDispatcher mRTCEventDispatcher;

    public RTCEngineProvider(LogToFile logToFile, RTCEngine.IRtcEngineEventListener listener) {
        mLogger = logToFile;
        mRTCEventDispatcher = new RTCEventDispatcher();
        mRTCEventDispatcher.register(listener);
    }

    @Nullable
    public RTCEngine provider(Context context, String roomId) {

        // Releasing first means the old engine has left its room before the new one is created, so
        // one provider never holds two engines.
        if (mRtcEngine != null) {
            release();
        }

        // The engine reports to the dispatcher rather than straight to the listener, so each later
        // engine keeps using the listener registered in the constructor.
        RTCEngine engine = new RTCEngine(context, mRTCEventDispatcher);

        int code = engine.initWithToken(roomId);
        // A non-zero code means failure; mRtcEngine is already null at this point, so the provider
        // holds no engine afterwards.
        if (code != 0) {
            mLogger.d("MultiVideoCall init RTCEngine failed, code = " + code);
            engine.destory();
            return null;
        }

        code = engine.joinRoom();
        if (code != 0) {
            mLogger.d("MultiVideoCall joinRoom failed, code = " + code);
            engine.destory();
            return null;
        }
        // The encoder settings are applied only after a successful join.
        engine.setVideoEncoderConfiguration(320, 240, 12, 120,
                RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
        mRtcEngine = engine;
        return mRtcEngine;
    }

    /**
     * Mutes every remote and local stream before leaving and destroying; with no engine held it
     * does nothing, so a second call has no effect.
     */
    public void release() {
        if (mRtcEngine != null) {
            mRtcEngine.muteAllRemoteAudio(true);
            mRtcEngine.muteAllRemoteVideo(true);
            mRtcEngine.muteLocalAudio(true);
            mRtcEngine.muteLocalVideo(true);
            mRtcEngine.leaveRoom();
            mRtcEngine.destory();
            mRtcEngine = null;
        }
    }
}
