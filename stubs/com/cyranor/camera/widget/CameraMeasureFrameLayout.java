package com.cyranor.camera.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the camera SDK's preview frame (not served): a FrameLayout that tells its listener
 * the size it measured.
 */
public class CameraMeasureFrameLayout extends FrameLayout {
    public interface OnMeasureListener {
        void onMeasure(int width, int height);
    }

    private OnMeasureListener onMeasureListener;

    public CameraMeasureFrameLayout(Context context) {
        super(context);
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        this.onMeasureListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (onMeasureListener != null) {
            onMeasureListener.onMeasure(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
