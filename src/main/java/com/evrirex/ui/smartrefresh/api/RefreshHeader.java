/*
 * Defines what a pull-to-refresh header must provide. It supplies its view and how that view
 * moves, receives the kernel once at setup, and then gets the drag progress, release, animation
 * start, finish and state-change callbacks from the refresh layout.
 */
package com.evrirex.ui.smartrefresh.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.evrirex.ui.smartrefresh.constant.RefreshState;
import com.evrirex.ui.smartrefresh.constant.SpinnerStyle;

/**
 * 下拉刷新的Header
 */
public interface RefreshHeader {

    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(@ColorInt int... colors);

    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * TwoLevelHeader keeps the last percent seen here and compares it with its floor rate when the
     * finger lifts.
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * @return 关闭Header前的延时毫秒
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);
}
