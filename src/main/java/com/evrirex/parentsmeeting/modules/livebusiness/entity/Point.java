/*
 * A mutable pixel coordinate pair whose fields are public, so direct field access and the getters
 * read the same values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.entity;

/**
 * 屏幕上的一个点（像素），动画的起点、终点和控制点
 */
public class Point {
    public float x;
    public float y;

    /**
     * Leaves both coordinates at 0 until they are assigned.
     */
    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
