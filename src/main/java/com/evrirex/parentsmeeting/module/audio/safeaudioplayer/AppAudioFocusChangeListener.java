package com.evrirex.parentsmeeting.module.audio.safeaudioplayer;

import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全app共用一个音频焦点监听：向系统申请焦点时用它，焦点变化分发给挂在上面的监听。
 * result记着上次申请的结果，已获得焦点的不用重复申请；没有监听时调用方放弃焦点。
 */
public class AppAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * The one instance shared by every caller.
     */
    private static final AppAudioFocusChangeListener INSTANCE = new AppAudioFocusChangeListener();
    private final List<OnAudioFocusChangeListener> listeners = new ArrayList<>();
    private int result;

    public static AppAudioFocusChangeListener getInstance() {
        return INSTANCE;
    }

    public synchronized void addOnAudioFocusChangeListener(OnAudioFocusChangeListener listener) {
        // Duplicates are ignored, so adding the same listener twice still yields one callback per
        // focus change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * @return 剩下的监听个数
     */
    public synchronized int removeOnAudioFocusChangeListener(OnAudioFocusChangeListener listener) {
        // Removing an unregistered listener changes nothing; the returned size, for example 0
        // after the last one leaves, tells the caller whether anyone still listens.
        listeners.remove(listener);
        return listeners.size();
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        List<OnAudioFocusChangeListener> copy;
        synchronized (this) {
            // The list is copied under the lock and listeners are called outside it, so a listener
            // may add or remove itself during the callback without disturbing the loop.
            copy = new ArrayList<>(listeners);
        }
        for (OnAudioFocusChangeListener listener : copy) {
            listener.onAudioFocusChange(focusChange);
        }
    }
}
