package com.evrirex.lib.graffiti.draw;

import android.graphics.Canvas;

import com.evrirex.lib.graffiti.LocalCanvasSize;
import com.evrirex.lib.graffiti.WXWBAction;

/**
 * 画板上的一个可绘制对象（一笔、一个图形）。它由信令（WXWBAction）驱动：信令里的坐标是画布比例，
 * 在这里换算成本地画布的像素。
 */
public abstract class DrawableObject {

    protected LocalCanvasSize localCanvasSize = LocalCanvasSize.sdkInner();

    /**
     * 最近一条信令
     */
    protected WXWBAction actionData;

    public void setLocalCanvasSize(LocalCanvasSize localCanvasSize) {
        if (localCanvasSize != null) {
            this.localCanvasSize = localCanvasSize;
        }
    }

    /**
     * Keeps the action only; subclasses read its style and call updateActionData themselves, after
     * their line width and colours are set from it.
     */
    public void setActionData(WXWBAction action) {
        this.actionData = action;
    }

    public WXWBAction getActionData() {
        return actionData;
    }

    /**
     * 根据信令更新绘制数据
     */
    protected abstract void updateActionData(WXWBAction action);

    protected abstract void onDraw(Canvas canvas);

    /**
     * 整体绘制。The base draws nothing itself; each subclass draws its own content after calling it.
     */
    public void draw(Canvas canvas) {
    }

    /**
     * 增量绘制：只新来了 increment 这条信令。The base draws nothing itself, as in draw.
     */
    public void onIncrementDraw(Canvas canvas, WXWBAction increment) {
    }

    /**
     * 画布尺寸变化，像素坐标需要按新尺寸重新计算
     */
    public void onCanvasSizeChanged(int w, int h) {
        localCanvasSize.setSize(w, h);
    }

    /**
     * 画布宽度比例 → 像素
     */
    public float relativeX(float x) {
        return x * localCanvasSize.getWidth();
    }

    /**
     * 画布高度比例 → 像素
     */
    public float relativeY(float y) {
        return y * localCanvasSize.getHeight();
    }

    /**
     * 线宽等长度：画布宽度比例 → 像素
     */
    public float relativePixel(float value) {
        return value * localCanvasSize.getWidth();
    }

    public static abstract class Factory {
        public abstract DrawableObject create();
    }
}
