/*
 * Draws a cone in the unit square: two solid sides from the apex at (0.5, 0) down to a base
 * ellipse, one half of that ellipse solid and the other dashed, and a filled dot at the base
 * centre when arrowCircleCenter() is true.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;
import com.evrirex.lib.graffiti.utils.DrawUtil;

/**
 * 画一个圆锥
 */
public class Cone extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        //设置 y 轴 0.7 到 1 的椭圆
        RectF oval = new RectF(0, 0.7f, 1, 1);
        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(0.5f, 0);
        // 侧边终点，此处距底 15% 的距离
        solidPath.lineTo(0, 0.85f);
        solidPath.moveTo(0.5f, 0);
        solidPath.lineTo(1, 0.85f);
        // For the 1 by 0.3 ellipse, a is 0.5 and b is 0.15.
        float a = oval.width() / 2;
        float b = oval.height() / 2;
        //半边实线圆锥底部
        DrawUtil.drawHalfOval(solidPath, oval.centerX(), oval.centerY(), a, b, false);
        //半边虚线圆锥底部
        solidPath = getVectorPath(Style.STROKE_DASHED);
        //虚线半椭圆略微下移
        DrawUtil.drawHalfOval(solidPath, oval.centerX(), oval.centerY() + 0.02f, a, b, true);

        if (arrowCircleCenter()) {
            getVectorPath(Style.FILL).addCircle(oval.centerX(), oval.centerY(), mLineWidth);
        }
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Cone();
        }
    }
}
