/*
 * Drives animations along a straight line from a start point to an end point. For each fraction it
 * returns a fresh PointAndFloat that carries both the interpolated point and the fraction itself,
 * so listeners can read position and progress together.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.animation.TypeEvaluator;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

/**
 * 在两个点之间按fraction做直线插值，结果封装到PointAndFloat中
 */
public class LineEvaluator implements TypeEvaluator<LineEvaluator.PointAndFloat> {
    private String TAG = "LineEvaluator";
    /**
     * 按fraction在起点和终点之间计算当前点
     * @param fraction 动画进度
     * @param startValue Point x y坐标
     * @param endValue Point x y坐标
     * @return PointAndFloat对象 里面进行fraction返回
     */
    @Override
    public PointAndFloat evaluate(float fraction, PointAndFloat startValue, PointAndFloat endValue) {
        // These stay 0 if reading the points throws, so a failure yields the point (0,0) rather
        // than an exception.
        int cx = 0;
        int cy = 0;
        try {
            //获取到起始的点
            Point startPoint = startValue.point;
            float x = startPoint.getX();
            float y = startPoint.getY();
            //获取到结束点
            float cxAmount = endValue.point.getX() - x;
            float cyAmount = endValue.point.getY() - y;

            // The coordinates are truncated toward zero. With start (100,200), end (300,0) and
            // fraction 0.25, the result is (100+200*0.25, 200-200*0.25) = (150,150).
            cx = (int) (x + (cxAmount * fraction));
            cy = (int) (y + (cyAmount * fraction));
        } catch (Exception e) {
            // The exception is reported and the method still returns a result, so the animation
            // keeps running.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        PointAndFloat pointAndFloat = new PointAndFloat();
        pointAndFloat.fraction = fraction;
        // A new Point is made on every frame, so the start and end values are never mutated.
        pointAndFloat.point = new Point(cx, cy);
        return pointAndFloat;
    }

    /**
     * 将点和fraction进行封装传递参数
     */
    public static class PointAndFloat{
        public Point point;
        public float fraction;

        public PointAndFloat() {
        }

        public PointAndFloat(Point point) {
            this.point = point;
        }
    }
}
