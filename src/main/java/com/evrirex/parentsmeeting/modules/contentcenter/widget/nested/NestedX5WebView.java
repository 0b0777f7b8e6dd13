/*
 * An X5 WebView that passes on the fling distance it cannot use itself to the nearest
 * NestedRecyclerViewParent above it. The touch handler built in the constructor reports that
 * leftover distance, and the listener walks up the parent chain and scrolls that ancestor by it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.tencent.smtt.sdk.WebView;

/**
 * 嵌套在外层列表（NestedRecyclerViewParent）里的X5网页：X5TouchHandler 接管它的触摸和惯性滑动，
 * 网页滑到头后剩下的惯性交给外层列表
 */
public class NestedX5WebView extends WebView {

    public NestedX5WebView(Context context) {
        this(context, null);
    }

    public NestedX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new X5TouchHandler(this, new X5TouchHandler.OnFlingListener() {
            @Override
            public void onOverScroll(int x, int y) {
                ViewParent parent = getParent();
                // If no such ancestor is found, the walk ends at null and the leftover distance is
                // dropped.
                while (parent != null && !(parent instanceof NestedRecyclerViewParent)) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    ((NestedRecyclerViewParent) parent).custom_scrollBy(x, y);
                }
            }
        }).enable();
    }
}
