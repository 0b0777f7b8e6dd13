/*
 * Plugins implement this to receive the live room page's key events, touch events and app bar
 * offsets; only the offset handler has a default, which ignores it.
 */
package com.evrirex.base.live.framework.callback;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 直播间页面把按键、触摸和顶栏偏移分发给插件；优先级高的先收到
 */
public interface LiveActivityCallback {
    int getPriority();

    boolean onActivityDispatchKeyEvent(KeyEvent event);

    boolean onActivityDispatchTouchEvent(MotionEvent event);

    default void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }
}
