/*
 * Gives every RecyclerView item the same pixel insets on each side, read from a map by four fixed
 * keys.
 */
package com.evrirex.parentsmeeting.modules.personals.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * 条目四周的间距（像素），取自 top_decoration、bottom_decoration、left_decoration、right_decoration，缺的为0
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The map is kept by reference, so later changes to it apply from the next layout.
     */
    private final HashMap<String, Integer> spaces;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every position, first and last included, so the gap between two items is
        // bottom plus top; e.g. 8 and 8 give 16.
        outRect.top = space("top_decoration");
        outRect.bottom = space("bottom_decoration");
        outRect.left = space("left_decoration");
        outRect.right = space("right_decoration");
    }

    private int space(String key) {
        Integer value = spaces.get(key);
        // An absent key, or a null value, gives 0 instead of failing on unboxing.
        return value == null ? 0 : value;
    }
}
