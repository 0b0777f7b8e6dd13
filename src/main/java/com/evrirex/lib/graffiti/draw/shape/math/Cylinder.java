/*
 * Builds a cylinder outline in a 1×1 box from two full-width ellipses joined by vertical sides.
 * The top ellipse spans y 0 to .32 and the bottom one y .68 to 1, so their centers sit at y .16
 * and .84 and both have radii .5 and .16. The sides, the whole top ellipse and one half of the
 * bottom ellipse go to the solid stroke path; the other bottom half goes to the dashed path.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;
import com.evrirex.lib.graffiti.utils.DrawUtil;

public class Cylinder extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        RectF rectF1 = new RectF(0, 0, 1, .32f);
        RectF rectF2 = new RectF(0, .68f, 1, 1);
        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();
        // Each side joins matching ends of the two ellipses: (0,.16) to (0,.84) and (1,.16) to
        // (1,.84).
        path.moveTo(rectF1.left, rectF1.centerY());
        path.lineTo(rectF2.left, rectF2.centerY());
        path.moveTo(rectF1.right, rectF1.centerY());
        path.lineTo(rectF2.right, rectF2.centerY());
        float hRadius = rectF1.width() / 2;
        float vRadius = rectF1.height() / 2;
        // The two calls differ only in the last flag; together they trace the top ellipse on the
        // solid path.
        DrawUtil.drawHalfOval(path, rectF1.centerX(), rectF1.centerY(),
                hRadius, vRadius, false);
        DrawUtil.drawHalfOval(path, rectF1.centerX(), rectF1.centerY(),
                hRadius, vRadius, true);
        // When arrowCircleCenter() is true, a filled dot of radius mLineWidth marks the ellipse
        // center.
        if (arrowCircleCenter()) {
            getVectorPath(Style.FILL)
                    .addCircle(rectF1.centerX(), rectF1.centerY(), mLineWidth);
        }

        vRadius = rectF2.height() / 2f;
        hRadius = rectF2.width() / 2f;
        DrawUtil.drawHalfOval(path, rectF2.centerX(), rectF2.centerY(),
                hRadius, vRadius, false);
        // This half goes into the dashed path and is shifted .02 down, so its center sits at y .86
        // rather than .84.
        DrawUtil.drawHalfOval(getVectorPath(Style.STROKE_DASHED), rectF2.centerX(), rectF2.centerY() + .02f,
                hRadius, vRadius, true);
        if (arrowCircleCenter()) {
            getVectorPath(Style.FILL)
                    .addCircle(rectF2.centerX(), rectF2.centerY(), mLineWidth);
        }
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Cylinder();
        }
    }
}
