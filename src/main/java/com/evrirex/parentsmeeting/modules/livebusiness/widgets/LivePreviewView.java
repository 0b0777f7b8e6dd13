/*
 * Wraps a CameraX PreviewView so that each display change reported while the view is attached to a
 * window reaches its code. Every such change passes the current display rotation to an optional
 * OnRotationChange callback. Below Android P it also re-sends a layout-change event with unchanged
 * bounds to a layout listener. That listener is either the last one added through
 * addOnLayoutChangeListener or, failing that, the one held in PreviewView's private field, read by
 * reflection.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.evrirex.lib.log.XesLog;

import java.lang.reflect.Field;

public class LivePreviewView extends PreviewView {
    private String TAG = "LivePreviewView";

    public LivePreviewView(@NonNull Context context) {
        super(context);
    }

    public LivePreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DisplayManager dm = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        // Display callbacks are posted on the main looper, so invalidateView and the rotation
        // callback run on the UI thread; this registration is undone in onDetachedFromWindow with
        // the same final listener instance.
        dm.registerDisplayListener(mDisplayListener, new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DisplayManager dm = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        // Passing the identical listener object is what removes it, so display changes stop
        // reaching this view once it leaves the window.
        dm.unregisterDisplayListener(mDisplayListener);
    }

    private final DisplayManager.DisplayListener mDisplayListener =
            new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                    // No-op.
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                    // No-op.
                }

                @Override
                public void onDisplayChanged(int displayId) {
                    // The displayId is not checked, so a change on any display triggers the
                    // relayout and rotation report.
                    invalidateView();
                }
            };

    /**
     * 旋转监听
     */
    private OnRotationChange onRotationChange;

    public void setOnRotationChange(OnRotationChange onRotationChange) {
        this.onRotationChange = onRotationChange;
    }

    /**
     * The layout replay is limited to API levels below P, while the rotation report happens on
     * every level.
     */
    private void invalidateView() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P){
            notifyLayoutChange();
        }
        if (onRotationChange != null) {
            onRotationChange.onRotationChange(getDisplaySurfaceRotation());
        }
    }


    /**
     * Holds only the most recently added listener; each addOnLayoutChangeListener call overwrites
     * the previous value.
     */
    android.view.View.OnLayoutChangeListener listener;

    @Override
    public void addOnLayoutChangeListener(@NonNull android.view.View.OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
        this.listener = listener;
        XesLog.dt(TAG, "addOnLayoutChangeListener");
    }

    private void notifyLayoutChange() {
        if (listener != null) {
            XesLog.dt(TAG, "notifyLayoutChange1");
            // Old and new bounds are passed as the same current left, top, right and bottom, so
            // the listener sees a layout pass with no size change.
            listener.onLayoutChange(this, getLeft(), getTop(), getRight(), getBottom(), getLeft(), getTop(), getRight(), getBottom());
        } else {
            try {
                XesLog.dt(TAG, "notifyLayoutChange2");
                // With no captured listener, the listener is read from PreviewView's private
                // field; a missing field or a null value (which makes the call throw) is caught
                // and only printed.
                Field mOnLayoutChangeListener = PreviewView.class.getDeclaredField("mOnLayoutChangeListener");
                mOnLayoutChangeListener.setAccessible(true);
                android.view.View.OnLayoutChangeListener listener = (android.view.View.OnLayoutChangeListener) mOnLayoutChangeListener.get(this);
                listener.onLayoutChange(this, getLeft(), getTop(), getRight(), getBottom(), getLeft(), getTop(), getRight(), getBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the Display.getRotation constant, one of Surface.ROTATION_0 to ROTATION_270 (0 to
     * 3).
     */
    int getDisplaySurfaceRotation() {
        Display display = getDisplay();
        if (display == null) {
            // No display attached (e.g. the view is detached): report rotation 0.
            return 0;
        }
        int rotation = display.getRotation();
        XesLog.dt(TAG, "getDisplaySurfaceRotation:rotation=" + rotation);
        return rotation;
    }

    /**
     * Receives the value from getDisplaySurfaceRotation, so 0 also stands for the detached case.
     */
    public interface OnRotationChange {
        void onRotationChange(int rotation);
    }

}
