package com.evrirex.lib.frameutils.os.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes over a root view, with its height: the
 * keyboard is taken as open when the visible part of the window is more than a quarter shorter
 * than the root view.
 */
public class SoftKeyBoardStateHelper {

    public interface OnSoftKeyBoardStateListener {
        void keyBoardShow(int keyboardHeight);

        void keyBoardHide(int keyboardHeight);
    }

    public static void setListener(final View rootView, final OnSoftKeyBoardStateListener listener) {
        if (rootView == null || listener == null) {
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mShown;
            private int mLastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int total = rootView.getRootView().getHeight();
                int keyboard = total - visible.bottom;
                boolean shown = keyboard > total / 4;
                if (shown && !mShown) {
                    mShown = true;
                    mLastHeight = keyboard;
                    listener.keyBoardShow(keyboard);
                } else if (!shown && mShown) {
                    mShown = false;
                    listener.keyBoardHide(mLastHeight);
                }
            }
        });
    }
}
