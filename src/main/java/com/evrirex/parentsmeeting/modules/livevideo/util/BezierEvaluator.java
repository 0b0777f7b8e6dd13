/*
 * Animation evaluator that moves a Point along a quadratic Bezier curve from start to end, bent
 * toward the control point given at construction.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.animation.TypeEvaluator;

/**
 * 二次贝塞尔曲线上的点：起点、控制点、终点
 */
public class BezierEvaluator implements TypeEvaluator<Point> {
    private final Point controlPoint;

    public BezierEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        // B(t)=u²·start+2tu·control+t²·end; e.g. start (0,0), control (1,2) and end (2,0) at t=0.5
        // give (1,1).
        float u = 1 - t;
        float x = u * u * startValue.x + 2 * t * u * controlPoint.x + t * t * endValue.x;
        float y = u * u * startValue.y + 2 * t * u * controlPoint.y + t * t * endValue.y;
        return new Point(x, y);
    }
}
