/*
 * Adds no behaviour to the homework CustomViewPager. Both constructors forward unchanged; the
 * second is the one Android uses when inflating from XML.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 答题器的 ViewPager，可关掉手势翻页，同作业的 CustomViewPager
 */
public class CustomViewPager extends com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.CustomViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
