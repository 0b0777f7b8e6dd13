/*
 * Holds one PlayerService for a playback screen and wraps play, pause, volume and mute around it.
 * Every call checks that the player exists before using it. The player is made in onCreate only if
 * a subclass has not made one already. onDestroy releases it and sets the field to null, so later
 * calls do nothing or return zero. Volume and mute share state: setVolume records the requested
 * levels even while muted, and leaving mute applies the stored levels again.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.os.Bundle;

import android.app.Fragment;

import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;

/**
 * 直播间和回放的播放器界面：持有播放器，控制播放、音量和静音
 */
public class BasePlayerFragment extends Fragment {
    protected PlayerService vPlayer;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean muteMode;
    private boolean newRecordBack;
    private IjkAudioListener playerAudioListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass may create the player earlier, in its constructor; this check keeps that
        // instance instead of replacing it with a second one.
        if (vPlayer == null) {
            vPlayer = new PlayerService(getActivity(), true);
            vPlayer.onCreate();
        }
    }

    public PlayerService getPlayer() {
        return vPlayer;
    }

    public void setVolume(float left, float right) {
        setVolume(left, right, null);
    }

    /**
     * 设置音量（静音时只记下，取消静音后生效）
     */
    public boolean setVolume(float left, float right, SetVolumeListener setVolumeListener) {
        leftVolume = left;
        rightVolume = right;
        // Volume reaches the player only when a player exists and mute is off. For example,
        // setVolume(0.5f, 0.5f) while muted stores 0.5, reports false and returns false; a later
        // setMuteMode(false) applies 0.5.
        boolean set = vPlayer != null && !muteMode;
        if (set) {
            vPlayer.setVolume(left, right);
        }
        if (setVolumeListener != null) {
            setVolumeListener.onVolumeSet(set);
        }
        return set;
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    public void setMuteMode(boolean muteMode) {
        this.muteMode = muteMode;
        if (vPlayer != null) {
            if (muteMode) {
                // Muting sends zeros to the player but leaves leftVolume and rightVolume
                // untouched, so unmuting can restore them.
                vPlayer.setVolume(0, 0);
            } else {
                vPlayer.setVolume(leftVolume, rightVolume);
            }
        }
    }

    public boolean isMuteMode() {
        return muteMode;
    }

    /**
     * 新录播的回放
     */
    public void setNewRecordBack(boolean newRecordBack) {
        this.newRecordBack = newRecordBack;
    }

    public boolean isNewRecordBack() {
        return newRecordBack;
    }

    /**
     * 听播放器的声音数据，null 为不听
     */
    public void addPlayerAudioListener(IjkAudioListener listener) {
        this.playerAudioListener = listener;
    }

    public IjkAudioListener getPlayerAudioListener() {
        return playerAudioListener;
    }

    public long getCurrentPosition() {
        return vPlayer == null ? 0 : vPlayer.getCurrentPosition();
    }

    /**
     * 播放器的 id（原生播放器）
     */
    public long getVideoPlayerId() {
        return vPlayer == null ? 0 : vPlayer.getNativeMediaPlayer();
    }

    public void start() {
        if (vPlayer != null) {
            vPlayer.start();
        }
    }

    public void pause() {
        if (vPlayer != null) {
            vPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vPlayer != null) {
            // The player is released before its onDestroy runs. The field is then cleared so that
            // start, pause and the getters take their null branches.
            vPlayer.release();
            vPlayer.onDestroy();
            vPlayer = null;
        }
    }
}
