/*
 * Holds a coordinate pair with two match indices, normalized by zeroBound the same way as
 * FontPoint.transform.
 */
package com.evrirex.ui.widget.chinese.font;

/**
 * 张量
 */
public class FontTensor {

    public float x, y;
    public int pathIndex;
    public int bothIndex;

    public FontTensor(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void zeroBound(float width, float height, float hHeight) {
        x -= width;
        y -= height;
        y = hHeight - y;
    }

}
