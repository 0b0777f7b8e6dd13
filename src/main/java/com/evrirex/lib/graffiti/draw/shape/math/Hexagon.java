/*
 * Builds a closed stroked hexagon in a 1×1 box, with flat top and bottom edges from x .18 to .82
 * and side vertices at the edge midpoints (0,.5) and (1,.5).
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

public class Hexagon extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();

        path.moveTo(.18f, 0);
        path.lineTo(.82f, 0);

        path.lineTo(1f, .5f);

        path.lineTo(.82f, 1f);
        path.lineTo(.18f, 1f);

        path.lineTo(0, .5f);
        // Adds the final edge from (0,.5) back to (.18,0).
        path.close();
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Hexagon();
        }
    }
}
