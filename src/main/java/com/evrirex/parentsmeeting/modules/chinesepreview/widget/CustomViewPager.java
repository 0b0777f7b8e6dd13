/*
 * Adds no behavior: both constructors pass straight to the homework module's CustomViewPager,
 * giving this module the same pager under its own package.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 预习练习页的题目翻页，与作业的 CustomViewPager 相同
 */
public class CustomViewPager extends com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.CustomViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
