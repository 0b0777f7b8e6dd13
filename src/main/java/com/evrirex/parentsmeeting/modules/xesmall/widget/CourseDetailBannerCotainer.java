/*
 * Sizes a FrameLayout to a 16:9 height taken from its width, plus the status bar height. This
 * applies whenever the offered width is greater than the offered height, or the height mode is
 * UNSPECIFIED. In any other case, the parent's height spec is used as given.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesBarUtils;

public class CourseDetailBannerCotainer extends FrameLayout {
    public CourseDetailBannerCotainer(@NonNull Context context) {
        super(context);
    }

    public CourseDetailBannerCotainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseDetailBannerCotainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CourseDetailBannerCotainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        // 16:9 banner plus the status bar height
        if (width > height || (mode == View.MeasureSpec.UNSPECIFIED)) {
            // Integer division rounds down: a width of 1080 gives 607, and with a 72px status bar
            // the height becomes 679.
            int h = width * 9 / 16;
            height = h + XesBarUtils.getStatusBarHeight(getContext());
            // Only the height spec is replaced, with EXACTLY; the width spec is passed on
            // unchanged.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
