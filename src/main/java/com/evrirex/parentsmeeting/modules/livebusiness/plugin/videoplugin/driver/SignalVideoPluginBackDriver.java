/*
 * Replays the video plugin during playback, driven by the playback player instead of live
 * messages. The constructor builds a SignalVideoPluginBll for the room's current mode and plan. It
 * then subscribes to three sources: graffiti playback messages, player time callbacks that report
 * position and SEI time, and "player_notice" bus events that carry play, pause, speed, mode and
 * completion. onDestroy stops, releases and nulls the Bll, which is why every callback checks it
 * for null. A seek outside the plugin's range destroys the driver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.ISignalVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.SignalVideoPluginBll;

import java.util.List;

/**
 * 回放时的视频插件；拖动超出范围时销毁自身
 */
public class SignalVideoPluginBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack, ISignalVideoPluginProvider,
        Observer<PluginEventData> {
    private SignalVideoPluginBll mSignalVideoPluginBll;
    private String mCurrentMode;

    public SignalVideoPluginBackDriver(ILiveRoomProvider liveRoomProvider, Bundle initModuleJsonStr) {
        super(liveRoomProvider, initModuleJsonStr);
        mCurrentMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
        // The fourth argument is true here, while the live driver passes false.
        mSignalVideoPluginBll = new SignalVideoPluginBll(liveRoomProvider.getWeakRefContext().get(), VideoPluginConfig.getUseVideoPreCacheFlag(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider.getDataStorage().getPlanInfo().getId()), this, true, liveRoomProvider.getDataStorage());
        mSignalVideoPluginBll.changeMode(mCurrentMode);
        mSignalVideoPluginBll.setPlanId(liveRoomProvider.getDataStorage().getPlanInfo().getId());
        mSignalVideoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(mInitModuleJsonStr));
        // mListener is a field initializer, so it is already assigned when the constructor body
        // runs and registers it.
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
        liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        PluginEventBus.register(this, "player_notice", this);
    }

    @Override
    public void onPlaying(long curPosition, long duration) {
        if (mSignalVideoPluginBll != null) {
            // Each playing tick hands the main player's position to the Bll, and onSeiCurrent does
            // the same for the stream's SEI timestamp.
            mSignalVideoPluginBll.onPlayerPositionChanged(curPosition);
        }
    }

    @Override
    public void onSeiCurrent(long sei) {
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.setSeiTimestamp(sei);
        }
    }

    @Override
    public void onDestroy() {
        // The time callback and graffiti listener are unregistered before the Bll is released, so
        // neither can reach it during teardown.
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.dismissAndStop();
            mSignalVideoPluginBll.onDestroy();
            mSignalVideoPluginBll = null;
        }
    }

    @Override
    public void onMessage(String pjsId, String message) {

    }

    @Override
    public long getCurrentTimestamp() {
        // Returns 0; in playback, timing reaches the Bll through onPlaying and onSeiCurrent
        // instead of this method.
        return 0;
    }

    @Override
    public void addView(BaseLivePluginView view) {
        // The view is placed in the "ppt" region at the level configured for "videoPlugin".
        mLiveRoomProvider.addView(this, view, mPluginConfData.getViewLevel("videoPlugin"), new LiveViewRegion("ppt"));
    }

    @Override
    public void removeView(BaseLivePluginView view) {
        mLiveRoomProvider.removeView(view);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Operation strings are first mapped to codes 0 to 4. Any other operation leaves -1,
        // matches no case below and is ignored.
        String operation = pluginEventData.getOperation();
        int event = -1;
        switch (operation) {
            case "player_notice_play":
                event = 0;
                break;
            case "player_notice_pause":
                event = 1;
                break;
            case "player_notice_speed":
                event = 2;
                break;
            case "player_change_mode":
                event = 3;
                break;
            case "player_notice_complete":
                event = 4;
                break;
        }
        switch (event) {
            case 0:
                // Resume and pause act only while the Bll reports a video playing, and they record
                // the paused state before driving the player.
                if (mSignalVideoPluginBll != null && mSignalVideoPluginBll.isVideoPlaying()) {
                    mSignalVideoPluginBll.setVideoPlayerPaused(false);
                    mSignalVideoPluginBll.startPlayer();
                }
                break;
            case 1:
                if (mSignalVideoPluginBll != null && mSignalVideoPluginBll.isVideoPlaying()) {
                    mSignalVideoPluginBll.setVideoPlayerPaused(true);
                    mSignalVideoPluginBll.pausePlayer();
                }
                break;
            case 2:
                if (mSignalVideoPluginBll != null) {
                    // A missing speed value falls back to 1.
                    float speed = pluginEventData.optFloat("player_notice_speed", 1f);
                    mSignalVideoPluginBll.setSpeed(speed);
                }
                break;
            case 3:
                String player_mode = pluginEventData.getString("player_mode");
                if (mSignalVideoPluginBll != null) {
                    mSignalVideoPluginBll.changeMode(player_mode);
                }
                break;
            case 4:
                if (mSignalVideoPluginBll != null) {
                    // When the main playback completes, the embedded video is dismissed and
                    // stopped.
                    mSignalVideoPluginBll.dismissAndStop();
                }
                break;
        }

    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        destroySelf();
    }

    /**
     * Listens to the playback variants of the graffiti callbacks and passes unsupported action
     * lists and successful courseware switches to the Bll.
     */
    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {
        @Override
        public void onBackBinaryMessage(List<WXWBAction> act) {
            super.onBackBinaryMessage(act);
            if (mSignalVideoPluginBll != null) {
                mSignalVideoPluginBll.onUnSupportActionList(act);
            }
        }

        @Override
        public void onBackSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onBackSwitchCourseSuccess(courseWareBean);
            if (mSignalVideoPluginBll != null) {
                mSignalVideoPluginBll.switchCourseWare(courseWareBean);
            }
        }
    };
}
