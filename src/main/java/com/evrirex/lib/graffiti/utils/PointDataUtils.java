/*
 * Tells whether a signalling action, or a scale gesture's point code, has reached a lift point
 * (pointAction 2) that ends a stroke, drag or scale.
 */
package com.evrirex.lib.graffiti.utils;

import com.evrirex.lib.graffiti.WXWBAction;

import java.util.List;

/**
 * 信令里的点：pointAction 0 = 按下, 1 = 移动, 2 = 抬起
 */
public class PointDataUtils {

    /**
     * 信令是否带抬起点（一笔或一次拖动的结束）
     */
    public static boolean existActionEndPoint(WXWBAction action) {
        // A null action has no points, so it cannot carry an end point.
        if (action == null) {
            return false;
        }
        List<WXWBAction.PointData> pointList = action.getPointList();
        // Scans from the end; a match at any position returns true, so direction only changes how
        // early the loop can stop.
        for (int i = pointList.size() - 1; i >= 0; i--) {
            if (pointList.get(i).getPointAction() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 缩放手势是否到了抬起点
     */
    public static boolean existScaleActionEndPoint(int pointAction) {
        // Only code 2 counts; press (0) and move (1) return false.
        return pointAction == 2;
    }
}
