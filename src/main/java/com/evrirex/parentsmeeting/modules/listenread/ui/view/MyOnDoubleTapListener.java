/*
 * Double-tap handler for a PhotoViewAttacher shown in a popup. A confirmed single tap closes the
 * popup, and a double tap switches between 1x and 2x around the tap point.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.evrirex.lib.imageprocessor.photoview.PhotoViewAttacher;

/**
 * 全屏看图：单击关闭弹窗，双击在原大和两倍之间切换
 */
public class MyOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    /**
     * Scale at or above which a double tap goes back to 1x.
     */
    private static final float MID_SCALE = 2.0f;
    private final PhotoViewAttacher mAttacher;
    private final Context mContext;
    private final PopupWindow mWindow;

    public MyOnDoubleTapListener(PhotoViewAttacher attacher, Context context, PopupWindow window) {
        mAttacher = attacher;
        mContext = context;
        mWindow = window;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Dismisses only a popup that is showing; a null window just consumes the tap.
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Any scale below 2 (say 1.3) jumps to 2; 2 or more (say 2.5) resets to 1.
        float scale = mAttacher.getScale() < MID_SCALE ? MID_SCALE : 1.0f;
        // Zooms around the tap point, so the touched spot stays under the finger.
        mAttacher.setScale(scale, e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Leaves the event for the rest of the double-tap gesture unconsumed.
        return false;
    }
}
