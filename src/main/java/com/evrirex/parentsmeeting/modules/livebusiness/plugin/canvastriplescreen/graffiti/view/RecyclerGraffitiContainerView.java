/*
 * Canvas container that adds the canvas view straight into this FrameLayout at full width and
 * height, with no scroll wrapper. It returns itself from getView so callers can place it in their
 * own layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.graffiti.view.CanvasView;

/**
 * <p>
 *      画板容器，直接使用 FrameLayout，不放在 ScrollView 中
 * </p>
 */
public class RecyclerGraffitiContainerView extends FrameLayout implements IGraffitiContainerView {
    /**
     * The most recently attached canvas. attachCanvasView does not remove an earlier one, so a
     * second call stacks both children and keeps a reference to the new one only.
     */
    private View mCanvasView;
    public RecyclerGraffitiContainerView(@NonNull Context context) {
        super(context);
    }

    public RecyclerGraffitiContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void attachCanvasView(View canvasView) {
        mCanvasView = canvasView;
        // -1 is MATCH_PARENT for both the width and the height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        addView(canvasView, layoutParams);
    }

    @Override
    public void resetCanvasSize(int widthScale, int heightScale) {

    }

    @Override
    public void scrollToContent(float xPercent, float yPercent) {
        scrollToInternal(xPercent, yPercent);
    }

    private void scrollToInternal(float xPercent, float yPercent){
        if (mCanvasView instanceof CanvasView) {
            CanvasView canvasView = (CanvasView) mCanvasView;
        }
    }

    @Override
    public void scrollToTop() {
        // The zero-percent case of scrollToContent.
        scrollToInternal(0, 0);
    }

    @Override
    public ViewGroup getView() {
        return this;
    }
}
