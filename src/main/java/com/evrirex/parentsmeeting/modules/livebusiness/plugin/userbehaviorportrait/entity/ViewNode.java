/*
 * Stores an immutable snapshot of one view. Every field is final and is set only in the
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity;

/**
 * 直播间根布局下的一个子视图：类名、可见性和屏幕上的可见区域（随日志以 json 上报）
 */
public class ViewNode {
    private final String name;
    private final int visibility;
    /**
     * The constructor takes the edges as left, right, top, bottom, not in Android Rect's left,
     * top, right, bottom order. Mixing them up swaps right and top silently.
     */
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public ViewNode(String name, int visibility, int left, int right, int top, int bottom) {
        this.name = name;
        this.visibility = visibility;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public String getName() {
        return name;
    }

    public int getVisibility() {
        return visibility;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
