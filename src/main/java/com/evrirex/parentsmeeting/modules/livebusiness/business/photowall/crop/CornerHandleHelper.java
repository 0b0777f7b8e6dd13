package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

import android.graphics.Rect;

/**
 * Resizes from a corner, keeping the target aspect ratio.
 */
public class CornerHandleHelper extends HandleHelper {

    public CornerHandleHelper(Edge horizontalEdge, Edge verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }

    @Override
    public void updateCropWindow(float x,
                                 float y,
                                 float targetAspectRatio,
                                 Rect imageRect,
                                 float snapMargin) {

        // For corner-driven crop window movement: We want to move the corner to follow the touch.
        // Only after the touch crosses the fixed-ratio line do we want to start moving the
        // complimentary corner. For example, if you are dragging the top-right corner, you
        // want to move the top side when the touch needs to move the right.

        final EdgePair activeEdges = getActiveEdges(x, y, targetAspectRatio);
        final Edge primaryEdge = activeEdges.primary;
        final Edge secondaryEdge = activeEdges.secondary;


        // Adjust the active primary edge.
        primaryEdge.adjustCoordinate(x, y, imageRect, snapMargin, targetAspectRatio);

        // Adjust the secondary edge to maintain the fixed aspect ratio.
        secondaryEdge.adjustCoordinate(targetAspectRatio);

        if (secondaryEdge.isOutsideMargin(imageRect, snapMargin)) {

            // If the secondary edge has gone outside the bounds, adjust the primary and secondary
            // edge to fit inside the bounds and maintain the ratio.
            secondaryEdge.snapToRect(imageRect);
            // After the secondary edge snaps back inside the image, the primary edge is recomputed
            // from the ratio so the ratio still holds.
            primaryEdge.adjustCoordinate(targetAspectRatio);
        }
    }
}
