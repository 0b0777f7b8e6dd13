/*
 * Computes where the not-interested popup goes from the anchor's, the container's and the popup's
 * on-screen geometry.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.contentflow.notlike;

import android.view.View;

/**
 * “不感兴趣”弹窗的位置：右边与按钮对齐；按钮下方放得下（在列表范围内）就放在下方，否则放在上方
 */
public class PopWindowLocationUtil {

    /**
     * @return {x, y, 1 在按钮下方 / 0 在按钮上方}，屏幕坐标
     */
    public static int[] showAtLocation(View anchorView, View popupView, View containerView) {
        int[] anchor = new int[2];
        anchorView.getLocationOnScreen(anchor);
        int[] container = new int[2];
        containerView.getLocationOnScreen(container);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();
        // For example, an anchor at x 900 with width 60 and a popup 300 wide give x 660. The x
        // never goes left of the container's left edge.
        int x = Math.max(container[0], anchor[0] + anchorView.getWidth() - popupWidth);
        int anchorBottom = anchor[1] + anchorView.getHeight();
        // The popup goes below only if its bottom stays within the container's bottom edge;
        // otherwise its bottom meets the anchor's top.
        if (anchorBottom + popupHeight <= container[1] + containerView.getHeight()) {
            return new int[]{x, anchorBottom, 1};
        }
        return new int[]{x, anchor[1] - popupHeight, 0};
    }
}
