/*
 * Adds no behavior of its own: the constructor hands context, orientation, divider thickness in
 * pixels and color unchanged to the study center divider, which does all the drawing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;

/**
 * 列表分割线：方向、线宽（像素）和颜色，同学习中心的 RecyclerViewDivider
 */
public class RecyclerViewDivider extends com.evrirex.parentsmeeting.modules.studycenter.widget.RecyclerViewDivider {

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
