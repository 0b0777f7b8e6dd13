/*
 * A LinearLayout fixed to horizontal orientation at construction, so its children line up in one
 * row; it adds nothing else.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面底部的横排按钮栏
 */
public class EasyTabBarLayout extends LinearLayout {

    public EasyTabBarLayout(Context context) {
        this(context, null);
    }

    public EasyTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
