/*
 * Receives engine callbacks and keeps per-user RTC status current: the joined, audio-prepared and
 * video-prepared flags are set from join, first-frame and offline events. Renderer SurfaceViews
 * are created for the local user on join and for remote users on their first video frame, then
 * stored in the RTCControler video cache; the offline event removes that uid's entry. Engine
 * errors go to RtcLog with per-code throttling and always to the file log. Connection, stats,
 * quality, mute and volume callbacks are accepted and ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import android.content.Context;
import android.view.SurfaceView;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.log.RtcLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Locale;

public class Group3v3RTCUserStatusObserver implements RTCEngine.IRtcEngineEventListener {

    private RTCControler rtcControler;
    private Context mContext;
    /**
     * Last error code reported to RtcLog and when, used for the once-per-minute throttle; lastTime
     * starts at 0, so the first error is always reported.
     */
    private int lastCode = 1;
    private long lastTime;
    LiveAndBackDebug liveAndBackDebug;

    public Group3v3RTCUserStatusObserver(Context context, RTCControler rtcControler) {
        this.rtcControler = rtcControler;
        mContext = context;
        logToFile = new LogToFile(mContext, "Group3v3RTCUserStatusObserver");
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);

    }

    /**
     * Goes through the application-wide RTCControler singleton rather than the rtcControler passed
     * to the constructor.
     */
    public UserRTCStatus getUserRTCStatus(long userIdentity) {
        return RTCControler.getInstance(ContextManager.getApplication()).getUserRTCStatus(userIdentity);
    }

    /**
     * Triggered when the first remote video frame is received.
     */
    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        // The flag is set before the engine check, so it stays true even when no renderer view can
        // be created.
        getUserRTCStatus(uid).setVideoPrepared(true);
        RTCEngine rtcEngine = rtcControler.getRTCEngine();
        if (rtcEngine != null) {
            try {
                // The view is bound to this uid's stream before caching, so the cached view
                // already shows that user's video.
                SurfaceView remoteVideoSurface = rtcEngine.createRendererView();
                if (remoteVideoSurface != null) {
                    remoteVideoSurface.setZOrderMediaOverlay(true);
                    rtcEngine.setupRemoteVideo(remoteVideoSurface, uid);
                    rtcControler.addVideoCache(uid, remoteVideoSurface);
                } else {
                    logToFile.d("Group3v3RTCUserStatusObserver rtc createRendererView fail");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            logToFile.d("Group3v3RTCUserStatusObserver remotefirstVideoRecvWithUid: rtcEngine empty");
        }
    }

    /**
     * The first remote audio frame was received.
     */
    @Override
    public void remotefirstAudioRecvWithUid(long uid) {
        // Only the status flag changes; no view or cache work is done for audio.
        getUserRTCStatus(uid).setAudioPrepared(true);
    }

    /**
     * Trigger when the remote user is online.
     */
    @Override
    public void remoteUserJoinWitnUid(long uid) {
        getUserRTCStatus(uid).setJoined(true);
    }

    /**
     * Trigger when offline
     */
    @Override
    public void didOfflineOfUid(long uid) {
        // Both flags are cleared and the cached view removed, so a later rejoin goes through the
        // first-frame path again.
        getUserRTCStatus(uid).setJoined(false);
        getUserRTCStatus(uid).setVideoPrepared(false);
        rtcControler.removeVideoCache(uid);
    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
        // The same error code is reported at most once per minute
        if (liveAndBackDebug != null && errorCode != null) {
            boolean should;
            // Example: code 5 at 0 s is logged, code 5 at 30 s is skipped, code 7 at 40 s is
            // logged, and code 5 at 50 s is logged again because the last code is now 7.
            if (lastCode == errorCode.getValue()) {
                should = System.currentTimeMillis() - lastTime > 60000;
            } else {
                should = true;
            }
            if (should) {
                lastCode = errorCode.getValue();
                lastTime = System.currentTimeMillis();
                RtcLog.logError(liveAndBackDebug, errorCode.getValue(), "GroupClass_Engine_Common", "engine", "onError", errorCode.name());
            }
        }

        // Every non-null error goes to the file log, whether or not the throttle suppressed the
        // RtcLog entry.
        if (logToFile != null && errorCode != null) {
            logToFile.d("Group3v3RTCUserStatusObserver didOccurError" + errorCode.getValue());
        }
    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String info) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {
        if (logToFile != null) {
            logToFile.d(String.format(Locale.getDefault(), "Group3v3RTCUserStatusObserver onRemoteVideoStateChanged, uid[%s], state[%d]", String.valueOf(uid), state));
        }
    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtc_lastmile_quality) {

    }

    @Override
    public void localUserJoindWithUid(long uid) {
        // The local user is marked video-prepared at join without waiting for a frame, unlike
        // remote users.
        if(liveAndBackDebug!=null) {
            RtcLog.logJoinSuccess(liveAndBackDebug, "GroupClass_Engine_Common", "engine");
        }
        getUserRTCStatus(uid).setJoined(true);
        getUserRTCStatus(uid).setVideoPrepared(true);
        // The local view is only cached, not bound to a stream here. A null engine or a failed
        // createRendererView ends in the catch block, which logs it.
        try {
            RTCEngine rtcEngine = rtcControler.getRTCEngine();
            SurfaceView localSurfaceView = rtcEngine.createRendererView();
            if (localSurfaceView != null) {
                localSurfaceView.setZOrderMediaOverlay(true);
                rtcControler.addVideoCache(uid, localSurfaceView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (logToFile != null) {
                logToFile.d("Group3v3RTCUserStatusObserver localUserJoindWithUid createRendererView error:" + e);
            }
        }
    }

    @Override
    public void didVideoMuted(long uid, boolean mute) {

    }

    @Override
    public void didAudioMuted(long uid, boolean mute) {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {

    }

    /**
     * Assigned in the constructor; declared here at the end of the class.
     */
    private LogToFile logToFile;
}
