/*
 * Adds a global-layout listener to the given view and compares the window's visible display height
 * with the last height it accepted. The first layout only records a starting height. After that, a
 * drop of more than 200px calls keyBoardShow with the drop, and a rise of more than 200px calls
 * keyBoardHide with the rise; each of these resets the stored height. Changes of 200px or less are
 * ignored and leave the stored height as it was.
 */
package com.evrirex.contentcommon.Utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over a view: the view's visible height shrinking or
 * growing by more than 200px between layouts.
 */
public class SoftKeyBoardListener {
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    /**
     * 0 means no starting height has been recorded yet.
     */
    private int rootViewVisibleHeight;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * Each call adds one more listener, with its own stored height.
     */
    public static void setListener(View rootView, final OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener().listen(rootView, listener);
    }

    private void listen(final View rootView, final OnSoftKeyBoardChangeListener listener) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    // For example, a stored 1920 and a visible 1100 give keyBoardShow(820), and
                    // 1100 becomes the new stored height.
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                    // Going back from 1100 to 1920 gives keyBoardHide(820).
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }
}
