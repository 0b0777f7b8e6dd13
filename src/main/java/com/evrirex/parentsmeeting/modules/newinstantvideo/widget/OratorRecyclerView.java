/*
 * RecyclerView that reports each fling request to an optional callback before the base class
 * handles it. The listener therefore sees the requested velocities even when the base fling does
 * not start. The return value and scrolling behaviour stay those of RecyclerView.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class OratorRecyclerView extends RecyclerView {

    private OnFlingCallback flingCallback;

    public OratorRecyclerView(@NonNull Context context) {
        super(context);
    }

    public OratorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OratorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The callback runs first, with the velocities as passed in. super.fling still decides
        // whether a fling starts, and its result is returned unchanged.
        if (flingCallback != null) {
            flingCallback.onFling(velocityX, velocityY);
        }
        return super.fling(velocityX, velocityY);
    }

    public OnFlingCallback getFlingCallback() {
        return flingCallback;
    }

    public void setFlingCallback(OnFlingCallback flingCallback) {
        this.flingCallback = flingCallback;
    }


    /**
     * Receives the same pixel-per-second velocities that RecyclerView passes to fling.
     */
    public interface OnFlingCallback {
        void onFling(int velocityX, int velocityY);
    }
}
