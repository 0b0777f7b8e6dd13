/*
 * Adds nothing: the four spacing values go unchanged to the homework module's
 * SelectOptionItemDecoration.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.SelectOptionItemDecoration;

/**
 * 选择题选项的间距，与作业的选项间距相同
 */
public class SelectOptItemDecor extends SelectOptionItemDecoration {

    public SelectOptItemDecor(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
