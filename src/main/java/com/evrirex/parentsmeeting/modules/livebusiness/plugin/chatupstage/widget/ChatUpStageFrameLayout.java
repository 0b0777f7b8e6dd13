/*
 * Exposes FrameLayout's protected addViewInLayout as a public method, so code holding this layout
 * can attach a child without the requestLayout and invalidate pass that addView performs. The
 * three constructors only pass their arguments to FrameLayout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChatUpStageFrameLayout extends FrameLayout {
    public ChatUpStageFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ChatUpStageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatUpStageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Widened from protected to public and delegates straight to the parent. The child is attached
     * without requesting layout, so the caller must trigger a later layout pass for the child to
     * be measured and drawn.
     */
    public void addViewInLayout(View child, int index, LayoutParams params) {
        super.addViewInLayout(child, index, params);
    }
}
