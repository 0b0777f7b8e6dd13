/*
 * Plays the teacher's RTC stream, where playback counts as successful once the audio teacher has
 * joined. isTargeUser checks the video teacher for type 1 and the audio teacher for any other
 * type. prePlay writes two shared-data entries, runs the base pre-play, and then turns on the
 * video teacher's network video stream. startPlay sets the video teacher's render mode and reports
 * success to the play listener. Status is kept under the "yw_player" tag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.content.Context;
import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;

public class YwRtcPlayer extends BaseRtcPlayer {
    public YwRtcPlayer(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context, liveRoomProvider);
    }

    @Override
    public boolean playerSuccess() {
        XesLog.d("SimpleBusinessPlayLog", "pad 是否已经加入房间 ：" + audioTeacherJoined);

        return audioTeacherJoined;
    }


    @Override
    public boolean isTargeUser(int type, long uid) {
        XesLog.d("SimpleBusinessPlayLog", "isTargeUser:type=" + type + ",uid=" + uid + ":" + mVideoTeacherId);
        // For example, type 1 with uid equal to mVideoTeacherId returns true, while type 0 with
        // the same uid returns true only if the audio teacher has that id.
        if (type == 1) {
            return mVideoTeacherId == uid;
        } else {
            return mAudioTeacherId == uid;
        }
    }

    @Override
    public long getVideoTeacherId() {
        return mVideoTeacherId;
    }

    @Override
    public void onRenderViewCreated(SurfaceView v, ConstraintLayout.LayoutParams params) {
        RtcView rtcView = rtcViews[0];
        BaseLivePluginView view1 = rtcView.getmRootView();
        SurfaceView currentView = rtcView.getCurrentView();
        if (view1 != null) {
            if (currentView != null) {
                rtcView.removeView(currentView);
            }
            // Same swap as the study-room player, except that no z-order is set on the surface.
            rtcView.setCurrentView(v);
            rtcView.addView(v, params);
        }
        XesLog.dt("SimpleBusinessPlayLog", "onRenderViewCreated");
    }

    @Override
    public void prePlay(long videoTeacherId, long audioTeacherId, RtcPlayPrePlayEventListener prePlayEventListener) {
        // These entries are written before super.prePlay, so they are already in place while the
        // base pre-play runs. The user id comes from the room's stored user info.
        ShareDataManager.getInstance().put("YMDriver_setRole", "true", 2);
        ShareDataManager.getInstance().put("YMDriver_selfId", mLiveRoomProvider.getDataStorage().getUserInfo().getId(), 2);

        super.prePlay(videoTeacherId, audioTeacherId, prePlayEventListener);
        // The stream is enabled only when a room exists after the base pre-play.
        if (iRtcRoom != null) {
            // 禁用/启用视频流。
            iRtcRoom.enableVideoNetStream(videoTeacherId, true);
        }
    }


    @Override
    public void startPlay() {

        RrcPlayLog.log("开始播放");
        // With no room, success is neither logged nor reported, and the listener gets no callback.
        if (iRtcRoom != null) {
            iRtcRoom.setRemoteRenderMode(mVideoTeacherId, RTCEngine.RTCVideoRenderMode.RTCVideoRenderModeHidden);
            RrcPlayLog.log("播放成功");
            if (mPlayEventListener != null) {
                mPlayEventListener.onVideoPlaySuceess();
            }
        }
    }

    @Override
    String getRtcTag() {
        return "yw_player";
    }
}
