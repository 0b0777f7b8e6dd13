/*
 * Infers soft-keyboard state from layout changes. On each global layout it compares the root
 * view's height with the window's visible frame, and when the difference changes it posts one
 * notification to the listener with that difference as the height.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onStateChanged(boolean visible, int height);
    }

    static final int MIN_KEYBOARD_HEIGHT = 100; // 最小键盘高度

    private int savedValue;
    private View contentView;

    private KeyboardListener listener;

    private Rect bounds = new Rect();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            noticeChanged();
        }
    };

    public KeyboardWatcher(View contentView) {
        this.contentView = contentView;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        contentView.getWindowVisibleDisplayFrame(bounds);
        // For example, a root height of 2000 and a visible frame from 0 to 1200 give 800, which
        // reaches MIN_KEYBOARD_HEIGHT and is reported as visible with height 800. A difference
        // below 100 is reported as hidden.
        int currentValue = contentView.getRootView().getMeasuredHeight() - (bounds.bottom - bounds.top);

        if (currentValue != savedValue) {
            savedValue = currentValue;
            // Removing the pending runnable before posting folds several quick layout passes into
            // one callback that reads the latest savedValue.
            contentView.removeCallbacks(runnable);
            contentView.post(runnable);
        }
    }

    private void noticeChanged() {
        boolean visible = savedValue >= MIN_KEYBOARD_HEIGHT;
        if (listener != null) {
            listener.onStateChanged(visible, savedValue);
        }
    }
}
