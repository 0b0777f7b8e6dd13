/*
 * Holds a static list of cards whose dislike selection layer is open, each card registered only
 * once, so touch handling can test whether a raw screen point lands on one and otherwise close
 * them all.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.widget;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在显示“不喜欢”选择浮层的卡片：长按卡片时登记；在浮层外按下时（DolineLayout）关闭全部浮层
 */
public class LeastUnlikeLayerController {
    private static final List<IUnlikeLayerHandler> unlikingLayers = new ArrayList<>();

    public static void putUnlikeLayer(IUnlikeLayerHandler handler) {
        if (handler != null && !unlikingLayers.contains(handler)) {
            unlikingLayers.add(handler);
        }
    }

    public static boolean hasItem() {
        return !unlikingLayers.isEmpty();
    }

    /**
     * 屏幕坐标是否落在某个浮层卡片内
     */
    public static boolean isInRect(int rawX, int rawY) {
        for (IUnlikeLayerHandler handler : unlikingLayers) {
            Rect rect = handler.getLayoutRect();
            // A null rect means the card is not visible, so it never counts as a hit.
            if (rect != null && rect.contains(rawX, rawY)) {
                return true;
            }
        }
        return false;
    }

    public static void removeUnlikingLayers() {
        for (IUnlikeLayerHandler handler : unlikingLayers) {
            handler.hideUnliking();
        }
        unlikingLayers.clear();
    }
}
