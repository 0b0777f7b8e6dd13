/*
 * Scroll container wrapping a ConstraintLayout, into which the canvas view is added at full width.
 * Its height comes from an aspect ratio, 4:3 unless resetCanvasSize sets another. Each layout pass
 * records the sizes of the container and of the inner area. scrollToContent turns percentages into
 * scroll offsets from those sizes, so it only moves after a layout has happened.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.widgets.NoTouchScrollView;

/**
 * <p>
 * 涂鸦容器，所有的涂鸦布局都要添加到这里面。
 * </p>
 */
public class GraffitiContainerView extends NoTouchScrollView implements IGraffitiContainerView {
    /**
     * Inner area holding the canvas, added with MATCH_PARENT in both directions.
     */
    private ConstraintLayout graffitiArea;
    private View mCanvasView;

    /**
     * Captured in onLayout; all four are zero until the first layout, so an earlier
     * scrollToContent scrolls to 0,0.
     */
    private int scrollViewWidth;
    private int scrollViewHeight;
    private int width;
    private int height;

    public GraffitiContainerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GraffitiContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        graffitiArea = new ConstraintLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(graffitiArea, layoutParams);
        setScrollContainer(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollViewWidth = getWidth();
        scrollViewHeight = getHeight();
        width = graffitiArea.getWidth();
        height = graffitiArea.getHeight();
    }

    @Override
    public void attachCanvasView(View CanvasView) {
        if (graffitiArea != null && CanvasView != null) {
            // Height 0 together with a dimension ratio lets ConstraintLayout derive the height
            // from the width, e.g. a 1200 px wide area gives a 900 px tall canvas at 4:3.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.dimensionRatio = "4:3";
            graffitiArea.addView(CanvasView, layoutParams);
            // Drawn above any other children of the area.
            CanvasView.bringToFront();
            this.mCanvasView = CanvasView;
        }
    }

    @Override
    public void scrollToContent(float xPercent, float yPercent) {
        // The offset is the overflow times the fraction, e.g. 900 px of content in a 600 px
        // viewport with yPercent 0.5 scrolls to 150.
        int scrollY = (int) ((height - scrollViewHeight) * yPercent);
        int scrollX = (int) ((width - scrollViewWidth) * xPercent);
        scrollTo(scrollX, scrollY);
    }

    @Override
    public void scrollToTop() {
        scrollTo(0, 0);
    }

    @Override
    public void resetCanvasSize(int widthScale, int heightScale) {
        if (mCanvasView != null) {
            // A non-positive value in either part falls back to 4:3, so a ratio such as "0:3" is
            // never set.
            if (widthScale <= 0 || heightScale <= 0) {
                widthScale = 4;
                heightScale = 3;
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCanvasView.getLayoutParams();
            // E.g. 16 and 9 give "16:9"; requestLayout makes ConstraintLayout work out the height
            // again on the next pass.
            layoutParams.dimensionRatio = widthScale + ":" + heightScale;
            mCanvasView.requestLayout();
        }
    }

    @Override
    public ViewGroup getView() {
        return this;
    }
}
