/*
 * Builds a cylinder-like outline in a 1×1 box whose top ellipse is narrower than its base. The top
 * ellipse spans x about .165 to .835 and y 0 to .32, giving radii about .335 and .16; the bottom
 * one spans the full width over y .68 to 1. Sides, the top ellipse and one bottom half are solid
 * strokes, and the other bottom half is dashed.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;
import com.evrirex.lib.graffiti.utils.DrawUtil;

public class CylinderPlatform extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        RectF rectF1 = new RectF(.16499999f, 0, .83500004f, .32f);
        RectF rectF2 = new RectF(0, .68f, 1, 1);
        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();
        // Because the top is narrower, the sides slant outward: about (.165,.16) to (0,.84) and
        // (.835,.16) to (1,.84).
        path.moveTo(rectF1.left, rectF1.centerY());
        path.lineTo(rectF2.left, rectF2.centerY());
        path.moveTo(rectF1.right, rectF1.centerY());
        path.lineTo(rectF2.right, rectF2.centerY());
        float hRadius = rectF1.width() / 2;
        float vRadius = rectF1.height() / 2;
        DrawUtil.drawHalfOval(path, rectF1.centerX(), rectF1.centerY(),
                hRadius, vRadius, false);
        DrawUtil.drawHalfOval(path, rectF1.centerX(), rectF1.centerY(),
                hRadius, vRadius, true);
        // When arrowCircleCenter() is true, a filled dot of radius mLineWidth marks this ellipse
        // center.
        if (arrowCircleCenter()) {
            getVectorPath(Style.FILL)
                    .addCircle(rectF1.centerX(), rectF1.centerY(), mLineWidth);
        }

        vRadius = rectF2.height() / 2f;
        hRadius = rectF2.width() / 2f;
        DrawUtil.drawHalfOval(path, rectF2.centerX(), rectF2.centerY(),
                hRadius, vRadius, false);
        // Drawn into the dashed path and shifted .02 down, so this half's center sits at y .86.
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
            return new CylinderPlatform();
        }
    }
}
