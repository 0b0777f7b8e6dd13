/*
 * Fetches a token through VideoCallHelper, builds its own RTCEngine with it, and joins the room
 * muted as an audience member, then reports either the engine or a numbered failure to the caller.
 * The anonymous engine listener stores the first last-mile quality result and fans every engine
 * event out to listeners registered by tag. provide tears down any previous engine before
 * starting. release either hands teardown to the RtcPlayer found for the context or leaves the
 * room itself, destroying the engine unless the audit status listener asks to keep it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider;

import android.content.Context;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.VideoCallHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.lib.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcEnginEventListenerAbs;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TutorRTCEngineProvider implements IRTCEngineProvider {
    private final Logger logger = new Logger("VideoCall");
    private Context mContext;
    private int mLinkType;
    private RTCEngine mRTCEngine;
    /**
     * Keyed by tag, so adding a second listener under the same tag replaces the first;
     * ConcurrentHashMap rejects a null tag or listener with NullPointerException.
     */
    private Map<String, RtcPlayerEngineEventListener> mRtcEngineListeners = new ConcurrentHashMap<>();
    /**
     * Ordinal of the last probe result, and 0 until the engine reports one.
     */
    private int mOnceLastMileQuality;

    private RtcAuditStatusListener mRtcAuditStatusListener;
    private VideoCallHelper mVideoCallHelper;
    /**
     * Receives engine callbacks, calls the base implementation first, then forwards each event to
     * the matching dispatch method.
     */
    private RtcEnginEventListenerAbs mRTCEngineEventListener = new RtcEnginEventListenerAbs() {
        @Override
        public void localUserJoindWithUid(long uid) {
            super.localUserJoindWithUid(uid);
            dispatchLocalUserJoindWithUid(uid);
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
            super.onOnceLastMileQuality(quality);
            // Stores the ordinal and turns the probe off, so only the first result after
            // enableLastmileProbeTest reaches listeners; the null check covers a callback that
            // arrives after the field was cleared.
            mOnceLastMileQuality = quality.ordinal();
            if (mRTCEngine != null) {
                mRTCEngine.disableLastmileProbeTest();
            }
            dispatchOnceLastMileQuality(mOnceLastMileQuality);
        }

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);
            dispatchOfflineOfUid(uid);
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            super.remotefirstAudioRecvWithUid(uid);
            dispatchRemoteFirstAudioRecvWithUid(uid);
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            super.remotefirstVideoRecvWithUid(uid);
            dispatchRemoteFirstVideoRecvWithUid(uid);
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            super.didVideoMuted(uid, muted);
            dispatchDidVideoMuted(uid, muted);
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            super.didAudioMuted(uid, muted);
            dispatchDidAudioMuted(uid, muted);
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            super.onRemoteVideoStateChanged(uid, state);
            dispatchRemoteVideoStateChanged(uid, state);
        }
    };

    public TutorRTCEngineProvider(Context context, VideoCallHelper videoCallHelper, LiveGetInfo liveGetInfo, RtcAuditStatusListener rtcAuditStatusListener) {
        this.mContext = context;
        this.mVideoCallHelper = videoCallHelper;
        this.mRtcAuditStatusListener = rtcAuditStatusListener;
        String linkType = liveGetInfo.getProperties(102, "linkType");
        // A parsed value of 0 becomes 1, so getLinkType never returns 0 for this provider.
        mLinkType = videoCallHelper.safeParseInt(linkType);
        if (mLinkType == 0) {
            mLinkType = 1;
        }
    }

    @Override
    public void provide(String liveId, final IRTCEngineProvider.RTCEngineCallback callback) {
        // The earlier engine is released without force before the null-callback check, so even a
        // call with a null callback tears down the previous session.
        if (mRTCEngine != null) {
            release(false);
        }
        if (callback == null) {
            return;
        }
        // Failures reach the callback with a stage code: 1 for a request failure with 0, 2 for a
        // server error with its code, 3 for a failed initWithToken and 4 for a failed joinRoom,
        // the last two with the engine's nonzero result.
        mVideoCallHelper.getRTCToken(liveId, mLinkType, new VideoCallHelper.Callback<String>() {
            @Override
            public void onSuccess(String token) {
                mRTCEngine = new RTCEngine(mContext, mRTCEngineEventListener);
                final int init = mRTCEngine.initWithToken(token);
                if (init != 0) {
                    // The engine is destroyed only when no audit listener exists or it reports
                    // false; either way the field is cleared, so later calls treat the provider as
                    // having no engine.
                    if (mRtcAuditStatusListener == null || !mRtcAuditStatusListener.getAuditStatus()) {
                        mRTCEngine.destory();
                    }
                    mRTCEngine = null;
                    callback.onGetRTCEngineFail(3, init);
                    return;
                }
                logger.d("provide init : " + init);
                // Local audio and video are muted and the role is set to audience before the probe
                // and the join, so the join happens with nothing local unmuted.
                mRTCEngine.muteLocalAudio(true);
                mRTCEngine.muteLocalVideo(true);
                mRTCEngine.setRole(RTCEngine.RTCRole.RTCRoleAudience);
                VideoCallLog.simpleLog(mContext, "uNet 开始RTC网络探测");
                mRTCEngine.enableLastmileProbeTest();
                VideoCallLog.simpleLog(mContext, "uNet 准备加入rtc channel");
                final int joinRoom = mRTCEngine.joinRoom();
                logger.d("provide joinRoom : " + joinRoom);
                if (joinRoom != 0) {
                    // Same teardown rule as the init failure path.
                    if (mRtcAuditStatusListener == null || !mRtcAuditStatusListener.getAuditStatus()) {
                        mRTCEngine.destory();
                    }
                    mRTCEngine = null;
                    callback.onGetRTCEngineFail(4, joinRoom);
                    return;
                }
                VideoCallLog.simpleLog(mContext, "uNet 加入rtc channel=" + joinRoom);
                // Registering the engine with the player means a later release, while the player
                // is still found, delegates teardown to destroyTutorRtcEngine instead of running
                // the local path.
                RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
                if (rtcPlayer != null) {
                    rtcPlayer.setTutorRtcEngine(mRTCEngine);
                }
                callback.onGetRTCEngine(mRTCEngine);
            }

            @Override
            public void onFail(Throwable e) {
                // Only ServerErrorException carries a code; any other throwable is reported as
                // code 1 with 0.
                if (e instanceof VideoCallHelper.ServerErrorException) {
                    callback.onGetRTCEngineFail(2, ((VideoCallHelper.ServerErrorException) e).mCode);
                } else {
                    callback.onGetRTCEngineFail(1, 0);
                }
            }
        });
    }

    @Override
    public int getLinkType() {
        return mLinkType;
    }

    @Override
    public void addEtcEngineEventListener(String tag, RtcPlayerEngineEventListener engineEventListener) {
        // Listeners added here receive events only from the engine this provider creates.
        mRtcEngineListeners.put(tag, engineEventListener);
    }

    @Override
    public void removeRtcEngineEventListener(String tag) {
        mRtcEngineListeners.remove(tag);
    }

    @Override
    public int getOnceLastMileQuality() {
        // Returns the stored ordinal rather than querying the engine.
        return mOnceLastMileQuality;
    }

    @Override
    public void release(boolean forceClose) {
        logger.d("release ");
        // With a player present, teardown is delegated entirely and mRTCEngine is left unchanged
        // here.
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcPlayer.destroyTutorRtcEngine(forceClose);
        } else if (mRTCEngine != null) {
            mRTCEngine.muteLocalAudio(true);
            mRTCEngine.muteLocalVideo(true);
            mRTCEngine.leaveRoom();
            // A forced close always destroys; otherwise a true audit status keeps the engine and
            // its reference after leaving the room.
            if (forceClose || mRtcAuditStatusListener == null || !mRtcAuditStatusListener.getAuditStatus()) {
                mRTCEngine.destory();
                mRTCEngine = null;
            }
        }
    }

    private void dispatchOnceLastMileQuality(int quality) {
        // The size check skips iteration when nobody is registered; ConcurrentHashMap iterators
        // tolerate listeners being added or removed during a dispatch without throwing.
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.onOnceLastMileQuality(quality);
            }
        }
    }

    /**
     * Listeners are called in the map's iteration order, which ConcurrentHashMap does not define.
     */
    private void dispatchLocalUserJoindWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.localUserJoindWithUid(uid);
            }
        }
    }

    private void dispatchOfflineOfUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didOfflineOfUid(uid);
            }
        }
    }

    private void dispatchRemoteFirstVideoRecvWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remotefirstVideoRecvWithUid(uid);
            }
        }
    }

    private void dispatchRemoteFirstAudioRecvWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remotefirstAudioRecvWithUid(uid);
            }
        }
    }

    private void dispatchDidAudioMuted(long uid, boolean muted) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didAudioMuted(uid, muted);
            }
        }
    }

    private void dispatchDidVideoMuted(long uid, boolean muted) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didVideoMuted(uid, muted);
            }
        }
    }

    /**
     * Passes the engine's state value through unchanged.
     */
    private void dispatchRemoteVideoStateChanged(long uid, int state) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.onRemoteVideoStateChanged(uid, state);
            }
        }
    }
}
