/*
 * On each global layout callback, measures the window's visible frame against the root height and
 * reports only when the computed keyboard state flips.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 由根布局可见区域的变化判断软键盘：可见区域比根布局矮出屏幕高度的四分之一以上时视为键盘弹出，
 * 只在状态改变时通知
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mRootView;
    private final OnKeyboardChangedListener mListener;
    /**
     * Starts false, so a first pass with no keyboard reports nothing.
     */
    private boolean mShowing;

    public GlobalLayoutListener(View rootView, OnKeyboardChangedListener listener) {
        mRootView = rootView;
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        mRootView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = mRootView.getRootView().getHeight();
        // Example: root height 2000 and visible bottom 1200 give 800, which is above 2000 / 4 =
        // 500, so the keyboard counts as shown with height 800. When hidden, the height reported
        // is 0.
        int keyboardHeight = screenHeight - rect.bottom;
        boolean showing = keyboardHeight > screenHeight / 4;
        if (showing != mShowing) {
            mShowing = showing;
            mListener.onChange(showing, showing ? keyboardHeight : 0, rect.width(), screenHeight);
        }
    }
}
