/*
 * A ScrollView subclass that adds only the two-argument constructor used when inflating from
 * layout XML.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 跟读段落页的滚动容器
 */
public class MyScrollview extends ScrollView {

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
