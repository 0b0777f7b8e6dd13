/*
 * Maps Android audio-focus changes to a yes or no for the page. Focus gain gives true, and
 * permanent or transient loss gives false. Other changes, such as transient loss that allows
 * ducking or a transient gain, are ignored.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.media.AudioManager;

import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.OnAudioFocusChangeListener;

/**
 * 播放页面的音频焦点监听：得到焦点和失去焦点转给页面的onAudioGain，页面销毁时destory
 */
public class VideoOnAudioFocusChangeListener implements OnAudioFocusChangeListener {
    private VideoOnAudioGain videoOnAudioGain;

    public VideoOnAudioFocusChangeListener(VideoOnAudioGain videoOnAudioGain) {
        this.videoOnAudioGain = videoOnAudioGain;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // After destory the target is null, so late focus events are dropped rather than reaching
        // a destroyed page.
        if (videoOnAudioGain == null) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            videoOnAudioGain.onAudioGain(true);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            videoOnAudioGain.onAudioGain(false);
        }
    }

    public void destory() {
        videoOnAudioGain = null;
    }
}
