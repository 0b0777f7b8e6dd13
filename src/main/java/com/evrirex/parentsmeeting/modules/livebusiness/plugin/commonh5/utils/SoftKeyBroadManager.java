/*
 * Registers itself with SoftKeyBoardStateHelper on the given root view and relays keyboard show
 * and hide events to a list of listeners. Listeners can be added or removed at any time, and each
 * event goes to a snapshot of the list taken when it fires.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.utils;

import android.view.View;

import com.evrirex.lib.frameutils.os.keyboard.SoftKeyBoardStateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听互动 H5 页面软键盘的弹出与收起
 */
public class SoftKeyBroadManager implements SoftKeyBoardStateHelper.OnSoftKeyBoardStateListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * A listener added twice is notified twice, and removeSoftKeyboardStateListener drops only its
     * first occurrence.
     */
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();

    public SoftKeyBroadManager(View rootView) {
        SoftKeyBoardStateHelper.setListener(rootView, this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void keyBoardShow(int keyboardHeight) {
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
            listener.onSoftKeyboardOpened(keyboardHeight);
        }
    }

    @Override
    public void keyBoardHide(int keyboardHeight) {
        // The height passed on hide is dropped, so listeners only learn that the keyboard closed.
        for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
            listener.onSoftKeyboardClosed();
        }
    }
}
