/*
 * Registers itself with SoftKeyBoardStateHelper for the given root view and forwards keyboard show
 * and hide events to every added listener, in the order they were added.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.view.View;

import com.evrirex.lib.frameutils.os.keyboard.SoftKeyBoardStateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听浏览器页面软键盘的弹出与收起
 */
public class SoftKeyBroadManagerBrowser implements SoftKeyBoardStateHelper.OnSoftKeyBoardStateListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();

    public SoftKeyBroadManagerBrowser(View rootView) {
        SoftKeyBoardStateHelper.setListener(rootView, this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        // There is no duplicate check, so a listener added twice receives each event twice.
        listeners.add(listener);
    }

    @Override
    public void keyBoardShow(int keyboardHeight) {
        for (SoftKeyboardStateListener listener : listeners) {
            listener.onSoftKeyboardOpened(keyboardHeight);
        }
    }

    @Override
    public void keyBoardHide(int keyboardHeight) {
        // The height passed on hide is not forwarded; closed listeners receive no argument.
        for (SoftKeyboardStateListener listener : listeners) {
            listener.onSoftKeyboardClosed();
        }
    }
}
