/*
 * A seek bar that can refuse touch: after setCanSeek(false), onTouchEvent reports every touch as
 * unhandled, so the thumb cannot be dragged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 回放的进度条：不能拖（如未看完的新录播）时不接触摸
 */
public class NoTouchSeekBar extends SeekBar {
    private boolean canSeek = true;

    public NoTouchSeekBar(Context context) {
        super(context);
    }

    public NoTouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so when canSeek is false the SeekBar never sees the event and
        // keeps none of its drag state.
        return canSeek && super.onTouchEvent(event);
    }
}
