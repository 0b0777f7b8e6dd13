package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

import android.graphics.Rect;

/**
 * The four edges of the crop window, each holding its coordinate (x for LEFT and RIGHT, y for TOP
 * and BOTTOM) in the view.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float mCoordinate;

    public float getCoordinate() {
        return mCoordinate;
    }

    public void offset(float distance) {
        mCoordinate += distance;
    }

    /**
     * Whether the edge is nearer than margin to the image's edge on its side, or beyond it.
     */
    public boolean isOutsideMargin(Rect rect, float margin) {
        switch (this) {
            case LEFT:
                return mCoordinate - rect.left < margin;
            case TOP:
                return mCoordinate - rect.top < margin;
            case RIGHT:
                return rect.right - mCoordinate < margin;
            default:
                return rect.bottom - mCoordinate < margin;
        }
    }

    /**
     * Puts the edge on the image's edge of its side and returns how far it moved.
     */
    public float snapToRect(Rect rect) {
        float old = mCoordinate;
        switch (this) {
            case LEFT:
                mCoordinate = rect.left;
                break;
            case TOP:
                mCoordinate = rect.top;
                break;
            case RIGHT:
                mCoordinate = rect.right;
                break;
            default:
                mCoordinate = rect.bottom;
                break;
        }
        return mCoordinate - old;
    }

    /**
     * Moves the edge to the touch, within the image and not past the opposite edge; within snapMargin
     * of the image's edge it snaps to it.
     */
    public void adjustCoordinate(float x, float y, Rect imageRect, float snapMargin, float aspectRatio) {
        switch (this) {
            case LEFT:
                mCoordinate = Math.min(x - imageRect.left < snapMargin ? imageRect.left : x, RIGHT.mCoordinate);
                break;
            case TOP:
                mCoordinate = Math.min(y - imageRect.top < snapMargin ? imageRect.top : y, BOTTOM.mCoordinate);
                break;
            case RIGHT:
                mCoordinate = Math.max(imageRect.right - x < snapMargin ? imageRect.right : x, LEFT.mCoordinate);
                break;
            default:
                mCoordinate = Math.max(imageRect.bottom - y < snapMargin ? imageRect.bottom : y, TOP.mCoordinate);
                break;
        }
    }

    /**
     * Places the edge from the three others so that width / height is aspectRatio.
     */
    public void adjustCoordinate(float aspectRatio) {
        float width = RIGHT.mCoordinate - LEFT.mCoordinate;
        float height = BOTTOM.mCoordinate - TOP.mCoordinate;
        switch (this) {
            case LEFT:
                mCoordinate = RIGHT.mCoordinate - height * aspectRatio;
                break;
            case TOP:
                mCoordinate = BOTTOM.mCoordinate - width / aspectRatio;
                break;
            case RIGHT:
                mCoordinate = LEFT.mCoordinate + height * aspectRatio;
                break;
            default:
                mCoordinate = TOP.mCoordinate + width / aspectRatio;
                break;
        }
    }
}
