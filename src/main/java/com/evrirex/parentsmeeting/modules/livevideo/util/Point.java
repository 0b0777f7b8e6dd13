/*
 * Mutable x/y point with an optional time string; the constructors set coordinates only, or
 * coordinates plus time.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

/**
 * 动画路径上的一个点（贝塞尔曲线的起点、控制点、终点）
 */
public class Point {
    public float x;
    public float y;
    /** 点下的时间（点击轨迹上报用） */
    public String time;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point(float x, float y, String time) {
        // Reuses the two-float constructor, then adds the timestamp.
        this(x, y);
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
