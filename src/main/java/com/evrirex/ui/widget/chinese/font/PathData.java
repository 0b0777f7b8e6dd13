/*
 * Records one handwritten stroke as (x, y) pairs in the order they were added. Each pair is stored
 * as a two-element array; reading an index that is out of range throws from the list.
 */
package com.evrirex.ui.widget.chinese.font;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写的一笔：按顺序记下的点
 */
public class PathData {
    private final List<float[]> points = new ArrayList<>();

    public void add(float x, float y) {
        points.add(new float[]{x, y});
    }

    public int length() {
        return points.size();
    }

    public float x(int index) {
        return points.get(index)[0];
    }

    public float y(int index) {
        return points.get(index)[1];
    }
}
