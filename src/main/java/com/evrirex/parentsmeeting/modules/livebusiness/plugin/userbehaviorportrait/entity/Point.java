/*
 * Stores one tap as an immutable value. All three fields are final and are set once in the
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity;

/**
 * 学生在屏幕上的一次点击：坐标和时间（随日志以 json 上报）
 */
public class Point {
    private final float x;
    private final float y;
    /**
     * The time is kept as the caller's string, with no parsing or format check.
     */
    private final String time;

    public Point(float x, float y, String time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getTime() {
        return time;
    }
}
