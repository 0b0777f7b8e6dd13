/*
 * Drags the whole crop window so that its centre follows the touch point, then pulls it back onto
 * the image when an edge crosses the snap margin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

import android.graphics.Rect;

public class CenterHandleHelper extends HandleHelper {

    /**
     * Passes null for both edges because the centre handle moves all four edges together rather
     * than a chosen pair.
     */
    public CenterHandleHelper() {
        super(null, null);
    }

    @Override
    void updateCropWindow(float x, float y, Rect imageRect, float snapMargin) {

        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();

        // Simply offset by the difference, and snap if the edge is outside the image bounds.

        float offsetX = x - (left + right) / 2;
        float offsetY = y - (top + bottom) / 2;

        Edge.LEFT.offset(offsetX);
        Edge.TOP.offset(offsetY);
        Edge.RIGHT.offset(offsetX);
        Edge.BOTTOM.offset(offsetY);

        // Checks if the window moves out of the bounds of the image.
        if (Edge.LEFT.isOutsideMargin(imageRect, snapMargin)) {
            float snapOffsetX = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(snapOffsetX);
        } else if (Edge.RIGHT.isOutsideMargin(imageRect, snapMargin)) {
            float snapOffsetX = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(snapOffsetX);
        }
        if (Edge.TOP.isOutsideMargin(imageRect, snapMargin)) {
            float snapOffsetY = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(snapOffsetY);
        } else if (Edge.BOTTOM.isOutsideMargin(imageRect, snapMargin)) {
            float snapOffsetY = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(snapOffsetY);
        }
    }

    /**
     * The aspect ratio is ignored because a pure translation never changes the window's
     * proportions.
     */
    @Override
    void updateCropWindow(float x, float y, float aspectRatio, Rect imageRect, float snapMargin) {
        this.updateCropWindow(x, y, imageRect, snapMargin);
    }
}
