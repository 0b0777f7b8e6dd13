/*
 * Lays out its children exactly as a FrameLayout does; the nested LayoutParams only forwards width
 * and height to FrameLayout.LayoutParams and adds no fields of its own.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按设计稿排布的横屏页面：子控件用设计稿上的宽高与边距（LayoutParams）
 */
public class ZoomerLayout extends FrameLayout {

    public ZoomerLayout(Context context) {
        super(context);
    }

    public ZoomerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
