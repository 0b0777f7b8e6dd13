/*
 * Customises the inherited live room flow for the study-together room. It puts in a
 * multi-video-call media controller and bottom bar and hides the top bar's right-side buttons. It
 * also takes over audio: both stream volumes are preset when the video is created, and the volume
 * keys step the music and voice-call streams together while keeping the media controller's volume
 * scale in step. The bottom bar gets the current mode and mGetInfo both on init and on every mode
 * change. Several overrides only log and delegate to the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveroom.studytogether;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiVideoCallMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiVideoCallMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerlTop;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;

/**
 * 跟学直播界面
 */
public class LiveBusinesssTogetherFragment extends LiveBusinessFragment {
    public static final String TAG = "LiveBusinesssTogetherFragment";

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        XesLog.dt(TAG, "onLiveInit");
        super.onLiveInit(getInfo);
        // Runs after super.onLiveInit, so the bottom bar gets mode and mGetInfo as they stand
        // after the parent's handling; the instanceof check also skips a null bar.
        if (liveMediaControllerBottom instanceof MultiVideoCallMediaControllerBottom) {
            ((MultiVideoCallMediaControllerBottom) liveMediaControllerBottom).onModeChange(mode, mGetInfo);
        }
    }

    @Override
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        XesLog.dt(TAG, "onVideoCreate");
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int callMaxVoiceVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // Presets both streams to 80% of their maximum, truncated to an int: a maximum of 15 gives
        // 12, and a maximum of 7 gives 5 (5.6 truncated). Flag 0 means no volume panel or sound is
        // shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mediaMaxVolume * 0.8), 0);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) (callMaxVoiceVolume * 0.8), 0);
        return super.onVideoCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int callVoiceVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        int mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int callVoiceMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // Each key press moves a stream by a sixth of its maximum using integer division. A
        // maximum of 15 gives a step of 2. A maximum below 6 gives a step of 0, so the key changes
        // nothing but is still consumed.
        int mediaStep = mediaMaxVolume / 6;
        int voiceStep = callVoiceMaxVolume / 6;
        XesLog.dt(TAG, "onKeyDown -> keyCode : " + keyCode + ", mediaVolume : " + mediaVolume + ", mediaMaxVolume: " + mediaMaxVolume);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Clamped at 0 so stepping down never goes negative; both streams move on the same
            // press.
            int media = Math.max(0, mediaVolume - mediaStep);
            int callVoice = Math.max(0, callVoiceVolume - voiceStep);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, media, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, callVoice, 0);
            // The scale is the new music level as a fraction of its maximum, so 10 of 15 gives
            // about 0.67; only a controller of the type creatLiveMediaCtr returns takes it.
            if (mMediaController instanceof MultiVideoCallMediaController) {
                ((MultiVideoCallMediaController) mMediaController).setVolumeScale(media * 1.0f / mediaMaxVolume);
            }
            // Returning true consumes the key, so the default system volume handling does not also
            // run.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Clamped at the stream maximum, so 14 of 15 with a step of 2 gives 15, not 16.
            int media = Math.min(mediaMaxVolume, mediaVolume + mediaStep);
            int callVoice = Math.min(callVoiceMaxVolume, callVoiceVolume + voiceStep);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, media, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, callVoice, 0);
            if (mMediaController instanceof MultiVideoCallMediaController) {
                ((MultiVideoCallMediaController) mMediaController).setVolumeScale(media * 1.0f / mediaMaxVolume);
            }
            return true;
        }
        // Keys other than volume up and down go to the parent unchanged.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建视频一些相关的行为
     */
    @Override
    public void createLiveVideoAction() {
        XesLog.dt(TAG, "createLiveVideoAction");
        super.createLiveVideoAction();
    }

    /**
     * Returning this type is what lets onKeyDown push a volume scale into the controller.
     */
    @Override
    protected LiveMediaController creatLiveMediaCtr(BaseActivity activity, LivePlayerFragment video) {
        return new MultiVideoCallMediaController(activity, video);
    }

    @Override
    protected void createMediaControlerTop() {
        super.createMediaControlerTop();
        // Only a LiveMediaControllerlTop has its right buttons hidden; any other top bar built by
        // the parent is left as is.
        if (baseLiveMediaControllerTop instanceof LiveMediaControllerlTop) {
            ((LiveMediaControllerlTop) baseLiveMediaControllerTop).hideRightButtons(true);
        }
    }

    /**
     * 底部操作条
     */
    @Override
    protected void createMediaControllerBottom() {
        XesLog.dt(TAG, "createMediaControllerBottom");
        // Replaces the parent's bottom bar without calling super. It takes mMediaController,
        // videoFragment and mode as they are at this moment, so later mode changes reach it only
        // through onModeChange and onLiveInit.
        liveMediaControllerBottom = new MultiVideoCallMediaControllerBottom(activity, mMediaController, videoFragment, mode);
    }

    @Override
    public void onModeChange(final String mode, boolean change) {
        super.onModeChange(mode, change);
        // Forwards the new mode after the parent has handled it, together with the info held in
        // mGetInfo.
        if (liveMediaControllerBottom instanceof MultiVideoCallMediaControllerBottom) {
            ((MultiVideoCallMediaControllerBottom) liveMediaControllerBottom).onModeChange(mode, mGetInfo);
        }
    }

    @Override
    protected void loadView(int layoutId) {
        // Like startGetInfo and psRePlay below, this only logs the call and then delegates to the
        // parent.
        XesLog.dt(TAG, "loadView");
        super.loadView(layoutId);
    }

    @Override
    protected void startGetInfo() {
        XesLog.dt(TAG, "startGetInfo");
        super.startGetInfo();
    }

    @Override
    public void psRePlay(final boolean haveCache) {
        XesLog.dt(TAG, "psRePlay");
        super.psRePlay(haveCache);
    }

    /**
     * 初始化RTC播放器并注册到ProxUtil
     */
    private void initRtcPlay(LiveGetInfo getInfo) {
        if (getInfo != null && getInfo.getRtcConfig() != null) {
            RtcConfigEngity rtcConfigEngity = getInfo.getRtcConfig();
            RtcPlayer rtcPlayer = new RtcPlayer(activity);
            rtcPlayer.initPlay(rtcConfigEngity.getToken());
            ProxUtil.getProxUtil().put(activity, RtcPlayer.class, rtcPlayer);
        }
    }
}
