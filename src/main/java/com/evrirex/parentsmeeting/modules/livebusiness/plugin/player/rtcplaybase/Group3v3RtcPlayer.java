/*
 * Plays the 3v3 small-class RTC stream of one teacher. A remote user is the target only when its
 * uid equals teacherId, and the first RtcView receives each newly created render surface. While
 * videoTeacherJoined is set, playback counts as successful. connectionChanged clears that flag and
 * tells the play listener on the main thread. rtcViews, teacherId and mPlayEventListener come from
 * BaseRtcPlayer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.content.Context;
import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;

/**
 * 小班3v3
 */
public class Group3v3RtcPlayer extends BaseRtcPlayer {

    public Group3v3RtcPlayer(Context context, ILiveRoomProvider roomProvider, BaseLivePluginDriver mPluginDrive) {
        super(context, roomProvider);
    }

    @Override
    public boolean playerSuccess() {
        return videoTeacherJoined;
    }

    @Override
    public boolean isTargeUser(int i, long l) {
        // Only the uid in the second argument decides; with teacherId 1001, uid 1001 returns true
        // and any other uid returns false.
        boolean targe = teacherId == l;
        XesLog.d("SimpleBusinessPlayLog", "isTargeUser:uid=" + l + ":tid=" + teacherId);
        return targe;
    }

    @Override
    public void onRenderViewCreated(SurfaceView view, ConstraintLayout.LayoutParams layoutParams) {
        XesLog.dt("SimpleBusinessPlayLog", "onRenderViewCreated:rtcViews=" + rtcViews.length);
        // Only the first view is used, so rtcViews must hold at least one entry when a render view
        // arrives.
        RtcView rtcView = rtcViews[0];
        BaseLivePluginView pluginView = rtcView.getmRootView();
        SurfaceView oldview = rtcView.getCurrentView();
        // Without a root view nothing changes; otherwise the previous surface is removed before
        // the new one is added, so the two are not stacked.
        if (pluginView != null) {
            if (oldview != null) {
                rtcView.removeView(oldview);
            }
            rtcView.setCurrentView(view);
            rtcView.addView(view, layoutParams);
        }
    }

    @Override
    protected void connectionChanged(RTCConnectionStateType type, String reason) {
        if (RTCConnectionStateType.RTCConnectionStateTypeDisconnected.equals(type) || RTCConnectionStateType.RTCConnectionStateTypeFailed.equals(type)) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayEventListener != null) {
                        mPlayEventListener.onVideoTeacherLeveRoom();
                    }
                }
            });
            // This is checked before the flag is cleared below, so teacherConnectionLeve is set
            // only when a teacher who had joined drops, not when the connection fails before any
            // join.
            if (videoTeacherJoined) {
                teacherConnectionLeve = true;
            }
            videoTeacherJoined = false;
        }
    }

    @Override
    String getRtcTag() {
        return "rtc_group";
    }
}
