/*
 * Keeps the vertical scrollbar thumb at a constant 40 dp whatever the content length. It reports a
 * fixed extent and rescales the real offset, taken from the superclass's range, extent and offset,
 * so the thumb still reaches the end of the track at full scroll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.ui.pulltorefresh.NestedRecyclerView;

public class FixedScrollbarHeightRecyclerView extends NestedRecyclerView {
    public FixedScrollbarHeightRecyclerView(Context context) {
        super(context);
    }

    public FixedScrollbarHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedScrollbarHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int computeVerticalScrollExtent() {
        // The thumb length comes from this extent measured against the range, so a constant value
        // fixes it.
        return XesDensityUtils.dp2px(40);
    }

    @Override
    public int computeVerticalScrollOffset() {
        int offsetRange = super.computeVerticalScrollRange();
        int remainingScroll = offsetRange - super.computeVerticalScrollExtent();
        // Zero when all content fits without scrolling; the early return avoids dividing by zero.
        if (remainingScroll == 0) {
            return 0;
        }
        // Full scroll maps the offset to the range minus the fixed extent. For example, range 1000,
        // fixed extent 40, real extent 400 and offset 600 give 960*600/600 = 960.
        return (int) ((offsetRange - computeVerticalScrollExtent()) * super.computeVerticalScrollOffset() * 1.f / remainingScroll);
    }
}
