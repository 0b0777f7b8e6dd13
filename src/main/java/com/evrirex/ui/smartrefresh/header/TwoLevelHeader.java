/*
 * Wraps another refresh header found among its descendants, forwards every header callback to it,
 * and adds a second-floor gesture. onMoving records the latest percent. onReleased compares that
 * percent with floorRate, and if the listener agrees it moves the kernel to TwoLevel instead of
 * letting the inner header release. The kernel saved in onInitialized serves both onReleased and
 * finishTwoLevel, so before initialization neither changes state.
 */
package com.evrirex.ui.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evrirex.ui.smartrefresh.api.OnTwoLevelListener;
import com.evrirex.ui.smartrefresh.api.RefreshHeader;
import com.evrirex.ui.smartrefresh.api.RefreshKernel;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.constant.RefreshState;
import com.evrirex.ui.smartrefresh.constant.SpinnerStyle;

/**
 * 二楼Header：包住页面的普通刷新Header（子View中的RefreshHeader）并把刷新回调转给它；下拉超过
 * Header高度的 floorRate 倍松手时，OnTwoLevelListener 同意后进入二楼，finishTwoLevel 回到一楼。
 */
public class TwoLevelHeader extends FrameLayout implements RefreshHeader {
    /**
     * A release qualifies when the last percent is at least this value: 2.0 qualifies, 1.8 does
     * not.
     */
    private float floorRate = 1.9f;
    private int floorDuration = 1000;
    private float lastPercent;
    /**
     * While no match exists this stays null and the search reruns on every call. Once a header is
     * found it is kept, even if that view is later removed.
     */
    private RefreshHeader refreshHeader;
    private RefreshKernel refreshKernel;
    private OnTwoLevelListener twoLevelListener;

    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 进入、退出二楼的动画时长（毫秒）
     */
    public TwoLevelHeader setFloorDuration(int floorDuration) {
        this.floorDuration = floorDuration;
        return this;
    }

    public int getFloorDuration() {
        return floorDuration;
    }

    public TwoLevelHeader setOnTwoLevelListener(OnTwoLevelListener listener) {
        this.twoLevelListener = listener;
        return this;
    }

    /**
     * 结束二楼，回到一楼
     */
    public TwoLevelHeader finishTwoLevel() {
        // Before onInitialized this does nothing but still returns this for chaining.
        if (refreshKernel != null) {
            refreshKernel.setState(RefreshState.TwoLevelFinish);
        }
        return this;
    }

    /**
     * Searches depth-first in child order. A child that is itself a RefreshHeader wins before its
     * own children are searched, and the first match ends the search.
     */
    private RefreshHeader findInnerHeader(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RefreshHeader) {
                return (RefreshHeader) child;
            }
            if (child instanceof ViewGroup) {
                RefreshHeader header = findInnerHeader((ViewGroup) child);
                if (header != null) {
                    return header;
                }
            }
        }
        return null;
    }

    private RefreshHeader innerHeader() {
        if (refreshHeader == null) {
            refreshHeader = findInnerHeader(this);
        }
        return refreshHeader;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (innerHeader() != null) {
            innerHeader().setPrimaryColors(colors);
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        refreshKernel = kernel;
        if (innerHeader() != null) {
            innerHeader().onInitialized(kernel, height, maxDragHeight);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        lastPercent = percent;
        if (innerHeader() != null) {
            innerHeader().onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // All four conditions must hold, and the listener is asked last, only after the percent
        // check passes. If it returns false, the release goes to the inner header as a normal
        // refresh.
        if (lastPercent >= floorRate && twoLevelListener != null && refreshKernel != null
                && twoLevelListener.onTwoLevel(refreshLayout)) {
            // Both states are set back to back, so TwoLevelReleased is followed at once by
            // TwoLevel. On this path the inner header gets no onReleased call.
            refreshKernel.setState(RefreshState.TwoLevelReleased);
            refreshKernel.setState(RefreshState.TwoLevel);
            return;
        }
        if (innerHeader() != null) {
            innerHeader().onReleased(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (innerHeader() != null) {
            innerHeader().onStartAnimator(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // With no inner header, there is no delay before the header closes.
        return innerHeader() != null ? innerHeader().onFinish(refreshLayout, success) : 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (innerHeader() != null) {
            innerHeader().onStateChanged(refreshLayout, oldState, newState);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }
}
