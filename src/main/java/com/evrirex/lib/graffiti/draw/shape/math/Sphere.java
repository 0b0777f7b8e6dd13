/*
 * Draws a sphere in a 1×1 box: an oval filling the box, plus an equator ellipse spanning y .28 to
 * .72 with center .5 and radii .5 and .22. One half of the equator goes to the solid path. The
 * other half goes to the dashed path, shifted .02 down.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;
import com.evrirex.lib.graffiti.utils.DrawUtil;

public class Sphere extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        RectF rectF1 = new RectF(0, .28f, 1, .72f);
        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();
        path.addOval(0f, 0f, 1f, 1f);

        float v = rectF1.width() / 2f;
        float v1 = rectF1.height() / 2f;
        DrawUtil.drawHalfOval(path, rectF1.centerX(), rectF1.centerY(),
                v, v1, false);
        // From here, path refers to the dashed path; the outline and the first equator half are
        // already on the solid path.
        path = getVectorPath(Style.STROKE_DASHED);
        DrawUtil.drawHalfOval(path, rectF1.centerX(), rectF1.centerY()+ .02f,
                v, v1, true);
        // When arrowCircleCenter() is true, a filled dot of radius mLineWidth marks the sphere's
        // center.
        if (arrowCircleCenter()) {
            getVectorPath(Style.FILL)
                    .addCircle(rectF1.centerX(), rectF1.centerY(), mLineWidth);
        }

    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Sphere();
        }
    }
}
