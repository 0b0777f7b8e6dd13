/*
 * Plays one remote student's video from an RTC room for a watching client. The constructor takes
 * the current user's id as the uid to watch. play joins the room "audit_student" with the token,
 * with local capture off and remote audio muted. Room events are filtered to that uid: its
 * renderer view goes into rtcView, its first video frame reports success, and its going offline
 * reports failure, each on the main thread. stop leaves and destroys the room, detaches the view
 * and allows play again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;

public class StudentRtcPlayer {

    /**
     * Set by play and cleared by stop, so play only joins once until stop is called.
     */
    private Boolean initialized = false;
    private String mToken;

    protected IRtcBridgeProvider iRtcBridgeProvider;
    protected IRtcRoom iRtcRoom;
    protected SurfaceView mRendererView;

    protected ILiveRoomProvider mLiveRoomProvider;

    protected OnPlayEventListener onPlayEventListener;
    protected RtcView rtcView;

    private int stuId;

    public StudentRtcPlayer(ILiveRoomProvider liveRoomProvider, OnPlayEventListener onPlayEventListener, RtcView rtcView){
        this.mLiveRoomProvider = liveRoomProvider;
        this.onPlayEventListener = onPlayEventListener;
        this.rtcView = rtcView;

        iRtcBridgeProvider = liveRoomProvider.getRtcBridge();
        // Integer.parseInt throws NumberFormatException if the user id is not a plain decimal
        // integer, so construction fails on such an id.
        stuId = Integer.parseInt(liveRoomProvider.getDataStorage().getUserInfo().getId());
    }

    public void play(String token){
        // A repeat call while initialized is ignored, including its new token; call stop first to
        // join with a different token.
        if(initialized) return;

        mToken = token;
        // The room lifecycle callbacks only log; success and failure reach onPlayEventListener
        // through eventListenerAdapter instead.
        iRtcRoom = iRtcBridgeProvider.getRoom("audit_student", token, new RoomListener() {
            @Override
            public void onRoomCreate() {
                AuditLiveLog.log("onRoomCreate");
            }

            @Override
            public void onJoinRoom(int uid) {
                AuditLiveLog.log("onJoinRoom:roomId=" + uid);
            }

            @Override
            public void onError(int error, String des) {
                AuditLiveLog.log("onError:code=" + error + ",errMsg=" + des);
            }
        });
        // The event listener is registered before joinRoom so that join and first-frame callbacks
        // have a receiver.
        iRtcRoom.setEventListener(eventListenerAdapter);
        iRtcRoom.enableLastmileProbeTest();
        // With camera and microphone off and all remote audio muted, this client only receives
        // video.
        iRtcRoom.enableVideoCapture(false);
        iRtcRoom.enableAudioCapture(false);
        iRtcRoom.muteAllRemoteAudio(true);
        iRtcRoom.joinRoom();

        initialized = true;
    }

    public void stop(){
        if(iRtcRoom != null){
            iRtcRoom.leaveRoom();
            iRtcRoom.destroy();
            // Nulling the room lets the posted runnable in remoteUserJoinWitnUid see null and skip
            // adding a view after stop.
            iRtcRoom = null;
        }
        if (mRendererView != null) {
            // The renderer is removed from whatever parent holds it, not only rtcView.
            if (mRendererView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRendererView.getParent()).removeView(mRendererView);
            }
            mRendererView = null;
        }
        initialized = false;
    }

    public Boolean isInitialized(){
        return initialized;
    }

    RtcEventListenerAdapter eventListenerAdapter = new RtcEventListenerAdapter() {
        @Override
        public void localUserJoindWithUid(long uid) {
            super.localUserJoindWithUid(uid);
            AuditLiveLog.log("本人加入房间： uid:" + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            AuditLiveLog.log("远端用户加入房间： uid:" + uid);
            // The long uid is compared with the int stuId widened, so uid 1024 matches only when
            // stuId is 1024; other users are logged and ignored.
            if(stuId != uid) return;
            // Adding the view is posted to the main handler because Android views must be changed
            // on the UI thread.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reading the field once means a stop running between the null check and use
                    // cannot null it under this code.
                    IRtcRoom room = iRtcRoom;
                    if (room == null) return;
                    mRendererView = room.obtainRendererView(uid);
                    // Adding only when the view has no parent avoids addView throwing for a view
                    // already attached.
                    if (mRendererView != null && mRendererView.getParent() == null) {
                        rtcView.addView(mRendererView);
                    }
                }
            });
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            AuditLiveLog.log("收到首帧视频： uid:" + uid);
            if(stuId != uid) return;
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPlayEventListener.onPlaySuccess();
                }
            });
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            AuditLiveLog.log("收到首帧音频： uid:" + uid);
            // Audio arrival for the watched uid triggers nothing beyond the log.
            if(stuId != uid) return;
        }

        @Override
        public void didOfflineOfUid(long uid) {
            AuditLiveLog.log("didOfflineOfUid： uid:" + uid);
            if(stuId != uid) return;
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPlayEventListener.onPlayFail();
                }
            });
        }

        // Mute changes are only logged, for every uid, and do not affect playback state.
        @Override
        public void didAudioMuted(long uid, boolean muted) {
            AuditLiveLog.log("didAudioMuted： uid:" + uid + ", muted:" + muted);
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            AuditLiveLog.log("didVideoMuted： uid:" + uid + ", muted:" + muted);
        }
    };

}
