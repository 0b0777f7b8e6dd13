/*
 * Plays one teacher's RTC video and records each user's join state and first audio and video
 * arrival in status objects. The bridge provider keeps those objects under the "study_room" tag.
 * initPlay sets the rtcStateRecord listener on the current room. Whenever the engine reports a new
 * room, it hands that room both the base event listener and rtcStateRecord. Only the video
 * teacher's uid counts as the target user, and playback counts as successful once
 * videoTeacherJoined is set. When that teacher's first frame arrives, its renderer view goes to
 * the pre-play listener and is then swapped into the first RtcView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.listener.RtcGlobalListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;

public class SRRtcPlayer extends BaseRtcPlayer {

    /**
     * Each callback runs the adapter's default handling first and then updates the stored status
     * for the uid. When getUserStatus returns null, the event changes nothing.
     */
    private RtcEventListenerAdapter rtcStateRecord = new RtcEventListenerAdapter() {

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);
            UserRTCStatus userRTCStatus = getUserStatus(uid);
            if (userRTCStatus != null) {
                userRTCStatus.setJoined(false);
            }
        }

        // Both offline overloads clear the joined flag the same way, so the reason code has no
        // effect on the recorded state.
        @Override
        public void didOfflineOfUid(long uid, int reason) {
            super.didOfflineOfUid(uid, reason);
            UserRTCStatus userRTCStatus = getUserStatus(uid);
            if (userRTCStatus != null) {
                userRTCStatus.setJoined(false);
            }
        }

        @Override
        public void localUserJoindWithUid(long uid) {
            super.localUserJoindWithUid(uid);
            UserRTCStatus userRTCStatus = getUserStatus(uid);
            if (userRTCStatus != null) {
                userRTCStatus.setJoined(true);
            }
        }

        // Remote and local joins both set joined to true, so the status does not say which side
        // joined.
        @Override
        public void remoteUserJoinWitnUid(long uid) {
            super.remoteUserJoinWitnUid(uid);
            UserRTCStatus userRTCStatus = getUserStatus(uid);
            if (userRTCStatus != null) {
                userRTCStatus.setJoined(true);
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            super.remotefirstVideoRecvWithUid(uid);
            UserRTCStatus userRTCStatus = getUserStatus(uid);
            if (userRTCStatus != null) {
                userRTCStatus.setVideoPrepared(true);
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            super.remotefirstAudioRecvWithUid(uid);
            UserRTCStatus userRTCStatus = getUserStatus(uid);
            if (userRTCStatus != null) {
                userRTCStatus.setAudioPrepared(true);
            }
        }
    };


    public SRRtcPlayer(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context, liveRoomProvider);

    }

    @Override
    public void initPlay(final String roomId) {
        super.initPlay(roomId);
        // A new room object from the engine replaces iRtcRoom. Both listeners are then set on it
        // again, because listeners set on the old room do not follow it to the new one.
        iRtcBridgeProvider.addGlobalListener(new RtcGlobalListener() {
            @Override
            public void onNotifyEngineChange(IRtcRoom room) {
                iRtcRoom = room;
                iRtcRoom.setEventListener(mRtcEventListener);
                iRtcRoom.setEventListener(rtcStateRecord);
            }

            @Override
            public void onRoomActiveStateChange(IRtcRoom room, boolean isInactive) {

            }
        });
        // This runs right after super.initPlay, which is expected to have set iRtcRoom.
        iRtcRoom.setEventListener(rtcStateRecord);
    }


    /**
     * type is ignored here, so audio and video events are both matched against the video teacher
     * only.
     */
    @Override
    public boolean isTargeUser(int type, long uid) {
        return uid == mVideoTeacherId;
    }

    @Override
    public boolean playerSuccess() {
        return videoTeacherJoined;
    }

    @Override
    public void onRenderViewCreated(SurfaceView view, ConstraintLayout.LayoutParams layoutParams) {
        RtcView rtcView = rtcViews[0];
        BaseLivePluginView view1 = rtcView.getmRootView();
        SurfaceView currentView = rtcView.getCurrentView();
        if (view1 != null) {
            if (currentView != null) {
                rtcView.removeView(currentView);
            }
            // A media overlay surface draws above other SurfaceViews in the window but stays
            // behind the window's regular views.
            view.setZOrderMediaOverlay(true);
            // The old surface is removed before the new one is recorded and added, so the first
            // RtcView holds at most one renderer view. If the root view is null, nothing changes.
            rtcView.setCurrentView(view);
            rtcView.addView(view, layoutParams);
        }

    }

    @Override
    protected long getVideoTeacherId() {
        return mVideoTeacherId;
    }

    /**
     * Frames from any uid other than the video teacher are ignored. For the teacher, a renderer
     * view is obtained, kept in mRendererView, and reported only when the engine returns one.
     */
    protected void onRemoteFirstVideoRecWithUid(long uid) {
        if (uid == getVideoTeacherId()) {
            mRendererView = iRtcRoom.obtainRendererView(getVideoTeacherId());
            if (mRendererView != null) {
                // Keeps the surface out of the top z-layer, so the regular views on top of it,
                // such as loading covers, stay visible.
                mRendererView.setZOrderOnTop(false);
                if (mPrePlayEventListener != null) {
                    mPrePlayEventListener.onRenderViewCreated(mRendererView);
                }
            }
        }
    }

    /**
     * Returns null when there is no bridge provider. Otherwise it looks up the status for this uid
     * under this player's tag.
     */
    @Nullable
    private UserRTCStatus getUserStatus(long uid) {
        if (iRtcBridgeProvider == null) {
            return null;
        }

        return iRtcBridgeProvider.getUserStatus(getRtcTag(), uid, UserRTCStatus.class);
    }

    @Override
    String getRtcTag() {
        return "study_room";
    }
}
