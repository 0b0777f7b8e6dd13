/*
 * A plain FrameLayout subclass with the code and XML-inflation constructors; it adds no behaviour
 * of its own.
 */
package com.evrirex.common.push.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * app 内推送通知的根布局（以悬浮窗加到窗口上）
 */
public class ViewContainer extends FrameLayout {

    public ViewContainer(Context context) {
        super(context);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
