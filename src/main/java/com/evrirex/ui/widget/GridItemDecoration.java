/*
 * A DividerItemDecoration that only forwards the context and orientation to its base class and
 * adds no behavior of its own.
 */
package com.evrirex.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * 列表项之间的分割线:orientation 为 LinearLayout.VERTICAL 时画在每项下方,分割线图由 setDrawable 给出
 */
public class GridItemDecoration extends DividerItemDecoration {

    public GridItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
