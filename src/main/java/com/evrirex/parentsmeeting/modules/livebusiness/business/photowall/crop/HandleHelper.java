package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

import android.graphics.Rect;

/**
 * Moves the crop window's edges for one handle: a corner handle has a horizontal edge (TOP or
 * BOTTOM) and a vertical edge (LEFT or RIGHT); the centre handle has none.
 */
public abstract class HandleHelper {

    private final Edge mHorizontalEdge;
    private final Edge mVerticalEdge;
    private final EdgePair mActiveEdges;

    HandleHelper(Edge horizontalEdge, Edge verticalEdge) {
        mHorizontalEdge = horizontalEdge;
        mVerticalEdge = verticalEdge;
        mActiveEdges = new EdgePair(horizontalEdge, verticalEdge);
    }

    /**
     * Free resizing: each edge of the handle follows the touch.
     */
    void updateCropWindow(float x, float y, Rect imageRect, float snapMargin) {
        if (mHorizontalEdge != null) {
            mHorizontalEdge.adjustCoordinate(x, y, imageRect, snapMargin, 1f);
        }
        if (mVerticalEdge != null) {
            mVerticalEdge.adjustCoordinate(x, y, imageRect, snapMargin, 1f);
        }
    }

    abstract void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapMargin);

    /**
     * The edge that follows the touch (primary) and the one that keeps the ratio (secondary): when
     * the touch would make the window wider than the ratio, the vertical edge leads, else the
     * horizontal one.
     */
    EdgePair getActiveEdges(float x, float y, float targetAspectRatio) {
        float left = mVerticalEdge == Edge.LEFT ? x : Edge.LEFT.getCoordinate();
        float right = mVerticalEdge == Edge.RIGHT ? x : Edge.RIGHT.getCoordinate();
        float top = mHorizontalEdge == Edge.TOP ? y : Edge.TOP.getCoordinate();
        float bottom = mHorizontalEdge == Edge.BOTTOM ? y : Edge.BOTTOM.getCoordinate();
        float potentialAspectRatio = (right - left) / (bottom - top);
        if (potentialAspectRatio > targetAspectRatio) {
            mActiveEdges.primary = mVerticalEdge;
            mActiveEdges.secondary = mHorizontalEdge;
        } else {
            mActiveEdges.primary = mHorizontalEdge;
            mActiveEdges.secondary = mVerticalEdge;
        }
        return mActiveEdges;
    }
}
