/*
 * Builds a closed stroked trapezoid in a 1×1 box: its top edge runs from x .18 to .82 and its
 * bottom edge spans the full width. Each leg slopes in by .18, so the shape is symmetric about x
 * .5.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

public class IsoscelesTrapezoid extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();

        // 等腰梯形
        path.moveTo(.18f, 0);
        path.lineTo(.82f, 0);

        path.lineTo(1f, 1f);
        path.lineTo(0, 1f);
        path.close();
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new IsoscelesTrapezoid();
        }
    }
}
