/*
 * Extends the CameraX PreviewView so that it reacts to display changes while it is attached to a
 * window. A DisplayManager listener is registered on attach and removed on detach. Each display
 * change goes to invalidateView. On API 28 and below, that method replays a layout-change callback
 * that passes the view's current bounds as both the new and the old bounds. On every API level, it
 * then reports the display's current rotation to an optional OnRotationChange callback. The replay
 * targets the last listener given to addOnLayoutChangeListener, or PreviewView's own private
 * layout listener, fetched by reflection, when none was given.
 */
package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.evrirex.lib.log.XesLog;

import java.lang.reflect.Field;

public class LivePreviewView extends PreviewView {

    private String TAG = "LivePreviewView";
    private OnRotationChange onRotationChange;
    /**
     * Holds only the most recently added listener: each addOnLayoutChangeListener call overwrites
     * it, and nothing here clears it.
     */
    OnLayoutChangeListener listener;

    public LivePreviewView(@NonNull Context context) {
        super(context);
    }

    public LivePreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Receives events for every display, not only the one showing this view; only change events do
     * any work.
     */
    private final DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            invalidateView();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final DisplayManager displayManager = (DisplayManager) getContext()
                .getSystemService(Context.DISPLAY_SERVICE);
        // Posting to a main-looper Handler makes invalidateView, and the rotation callback, run on
        // the UI thread.
        displayManager.registerDisplayListener(mDisplayListener, new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final DisplayManager displayManager = (DisplayManager) getContext()
                .getSystemService(Context.DISPLAY_SERVICE);
        // Pairs with the registration in onAttachedToWindow, so no display events reach this view
        // after it is detached.
        displayManager.unregisterDisplayListener(mDisplayListener);
    }

    public void setOnRotationChange(OnRotationChange onRotationChange) {
        this.onRotationChange = onRotationChange;
    }

    private void invalidateView() {
        // The layout replay is limited to API level 28 and lower; on newer levels only the
        // rotation callback runs.
        if (Build.VERSION.SDK_INT <= 28) {
            notifyLayoutChange();
        }
        if (onRotationChange != null) {
            onRotationChange.onRotationChange(getDisplaySurfaceRotation());
        }
    }

    public interface OnRotationChange {
        void onRotationChange(int rotation);
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
        this.listener = listener;
        XesLog.dt(TAG, "addOnLayoutChangeListener");
    }

    /**
     * Passes the same left/top/right/bottom values as both the new and the old bounds, so the
     * receiver sees a layout pass in which nothing moved.
     */
    private void notifyLayoutChange() {
        if (listener != null) {
            XesLog.dt(TAG, "notifyLayoutChange1");
            listener.onLayoutChange(this, getLeft(), getTop(),
                    getRight(), getBottom(),
                    getLeft(), getTop(),
                    getRight(), getBottom());
            return;
        }
        // 没有外部监听时，通过反射取 PreviewView 内部的布局监听
        try {
            XesLog.dt(TAG, "notifyLayoutChange2");
            Class<PreviewView> cameraPreviewViewClass = PreviewView.class;
            // Looks up a private field of PreviewView by name; if the field is absent, or holds
            // null, the exception is caught and printed, and no callback runs.
            Field field = cameraPreviewViewClass.getDeclaredField("mOnLayoutChangeListener");
            field.setAccessible(true);
            OnLayoutChangeListener onLayoutChangeListener = (OnLayoutChangeListener) field.get(this);
            onLayoutChangeListener.onLayoutChange(this, getLeft(), getTop(), getRight(), getBottom(), getLeft(), getTop(), getRight(), getBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one of the Surface.ROTATION_* constants, falling back to ROTATION_0 while the view
     * has no Display (for example, before it is attached).
     */
    int getDisplaySurfaceRotation() {
        Display display = getDisplay();
        if (display == null) {
            return Surface.ROTATION_0;
        }

        final int rotation = display.getRotation();
        XesLog.dt(TAG, "getDisplaySurfaceRotation:rotation=" + rotation);
        return rotation;
    }

}
