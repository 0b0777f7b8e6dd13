/*
 * Receives the focus change value the shared listener forwards unchanged.
 */
package com.evrirex.parentsmeeting.module.audio.safeaudioplayer;

/**
 * 挂在AppAudioFocusChangeListener上的音频焦点监听
 */
public interface OnAudioFocusChangeListener {
    void onAudioFocusChange(int focusChange);
}
