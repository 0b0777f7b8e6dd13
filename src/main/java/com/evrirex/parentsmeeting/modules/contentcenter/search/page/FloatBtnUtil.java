/*
 * Toggles two views based on whether the soft keyboard appears open in an Activity. The
 * constructor records the display height once. setFloatView then registers a global layout
 * listener on the root view, which compares that height with the window's visible frame on every
 * layout pass. clearFloatView removes the same listener, so it only has an effect after
 * setFloatView.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软件盘状态 位置为activity中
 * 1. 初始化
 * 2.开始监听 setFloatView
 * 3.结束监听 clearFloatView
 */
public class FloatBtnUtil {

    /**
     * Display height in pixels, read once when the object is built.
     */
    private int height = 0;
    private Activity mcontext;
    private View root;
    /**
     * Only the most recent listener is kept. Calling setFloatView again without clearFloatView
     * leaves the earlier listener registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    public FloatBtnUtil(Activity mcontext) {
        this.mcontext = mcontext;
        if (height == 0) {
            Display display = mcontext.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            //height为应用区域的高度（除去了顶部的状态栏）
            height = size.y;
        }

    }


    /**
     * 设置定位视图位置
     */
    public void setFloatView(final View root, final View floatView, final View secondFloatView) {

        this.root = root;
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前视图最外层的容器，一般是FrameLayout
                View decorView = mcontext.getWindow().getDecorView();
                //获得当前区域坐标
                decorView.getWindowVisibleDisplayFrame(r);
                // The keyboard counts as open when the visible frame has shrunk by more than a
                // third of the display height. For example, with a height of 1920 and a visible
                // frame of 1000, diff is 920, which is above 640, so both views are shown.
                int diff = height - (r.bottom - r.top);
                boolean visible = false;
                if (diff > height / 3) {
                    visible = true;
                }
                if (visible) {
                    floatView.setVisibility(View.VISIBLE);
                    secondFloatView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the views' layout space while they are hidden, so hiding
                    // them does not move the surrounding views.
                    floatView.setVisibility(View.INVISIBLE);
                    secondFloatView.setVisibility(View.INVISIBLE);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * 移除监听
     */
    public void clearFloatView() {
        if (listener != null && root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
