/*
 * Builds a closed stroked right trapezoid in a 1×1 box. The left edge is vertical, the top runs
 * from x 0 to .76, and the right leg slants out to the bottom-right corner.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

public class RightTrapezoid extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();

        // 直角梯形
        path.moveTo(0, 0);
        path.lineTo(.76f, 0);

        path.lineTo(1f, 1f);
        path.lineTo(0, 1f);
        path.close();
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new RightTrapezoid();
        }
    }
}
