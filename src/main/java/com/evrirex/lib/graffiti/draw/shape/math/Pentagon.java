/*
 * Builds a closed stroked pentagon in a 1×1 box. Its apex is at (.5,0), its side vertices sit at y
 * .41 on both edges, and its bottom edge runs from x .15 to .86.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

public class Pentagon extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();

        path.moveTo(.5f, 0);
        path.lineTo(1f, .41f);

        path.lineTo(.86f, 1f);
        path.lineTo(.15f, 1f);

        path.lineTo(0, .41f);
        // Adds the last edge from (0,.41) back to the apex.
        path.close();
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Pentagon();
        }
    }
}
