package com.evrirex.parentsmeeting.modules.livebusiness.entity;

/**
 * 屏幕上的一个点（像素）
 */
public class Point {
    public int x;
    public int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
