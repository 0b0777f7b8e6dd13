/*
 * Groups header movement, two-level release, header finish and state changes as no-op hooks that
 * subclasses override selectively.
 */
package com.evrirex.ui.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.evrirex.ui.smartrefresh.api.RefreshHeader;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.constant.RefreshState;

/**
 * 刷新布局的全部回调，子类只覆盖需要的
 */
public class SimpleMultiPurposeListener {

    /**
     * Header随拖动或动画移动
     */
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight,
                               int maxDragHeight) {
    }

    /**
     * 拖动到二楼后松手
     */
    public void onTwoFloorHandActionUp(RefreshHeader header) {
    }

    public void onHeaderFinish(RefreshHeader header, boolean success) {
    }

    /**
     * Both the previous and the new state are passed, so transitions can be told apart and not
     * only the states themselves.
     */
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
    }
}
