/*
 * Stores a coordinate pair, read directly or multiplied by a scale factor, and applies the
 * shift-and-flip normalization used after parsing.
 */
package com.evrirex.ui.widget.chinese.font;

/**
 * 点
 */
public class FontPoint {

    protected float x, y;

    public FontPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Example: offsets (100, 50) and hHeight 800 turn (500, 850) into (400, 0).
     */
    public void transform(float width, float height, float hHeight) {
        x -= width;
        y -= height;
        y = hHeight - y;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float x(float scale) {
        return x * scale;
    }

    public float y(float scale) {
        return y * scale;
    }

}
