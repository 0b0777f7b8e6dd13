/*
 * Overrides VideoView measuring so both the view and its surface buffer take the size the parent
 * gives.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 按父布局给定的尺寸测量，不按视频宽高比调整大小
 */
public class LisReadVideoView extends VideoView {
    public LisReadVideoView(Context context) {
        super(context);
    }

    public LisReadVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LisReadVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for exact or at-most specs and 0 when unspecified.
        // For example, at-most 1080 wide by exactly 600 high gives 1080x600.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // The surface buffer is set to the same width and height as the view.
        getHolder().setFixedSize(width, height);
        setMeasuredDimension(width, height);
    }
}
