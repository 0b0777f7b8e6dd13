/*
 * A plain holder for a view's bounds; all four values stay 0 until set, so an unfilled instance
 * describes a zero-sized box at the origin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

/**
 * 飞金币等动画的目标控件：在 android.R.id.content 里的位置和大小（像素）
 */
public class AnchorViewInfo {
    private int x;
    private int y;
    private int width;
    private int height;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
