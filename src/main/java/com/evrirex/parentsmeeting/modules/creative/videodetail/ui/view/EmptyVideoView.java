/*
 * Placeholder view whose constructors all end by inflating the empty-video layout into itself.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.creative.R;

public class EmptyVideoView extends LinearLayout {
    public EmptyVideoView(Context context) {
        this(context, null);
    }

    public EmptyVideoView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyVideoView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout, so its contents become children
        // of this LinearLayout.
        inflate(getContext(), R.layout.ct_video_empty_video_view, this);
    }
}
