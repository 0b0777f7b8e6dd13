/*
 * Holds one resampled median point plus the indices of its nearest matched points on each outline
 * side.
 */
package com.evrirex.ui.widget.chinese.font;

/**
 * 流动点
 */
public class FlowPoint {

    public float x, y;
    public int pathIndex;
    public int bothIndex;

    public FlowPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Subtracts the offsets, then flips y around hHeight.
     */
    public void zeroBound(float width, float height, float hHeight) {
        x -= width;
        y -= height;
        y = hHeight - y;
    }

}
