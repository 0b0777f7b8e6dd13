/*
 * Puts an inner NestedScrollView between the pull indicators and, after inflation, moves views
 * declared inside this layout in XML into it. A pull may start at the top when the inner view's
 * scrollY is 0 and at the bottom when it cannot scroll further down. Scroll changes of the inner
 * view are passed to an optional listener held by the outer class.
 */
package com.evrirex.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 可下拉刷新的NestedScrollView
 */
public class PullToRefreshNestedScrollView extends PullToRefreshBase<PullToRefreshNestedScrollView.InternalNestedScrollView> {

    private OnPullRefreshScrollListener onPullRefreshScrollListener;

    public PullToRefreshNestedScrollView(Context context) {
        super(context);
    }

    public PullToRefreshNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected InternalNestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new InternalNestedScrollView(context);
    }

    /**
     * 布局文件中写在里面的子View放进可滚动的NestedScrollView
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InternalNestedScrollView scrollView = getRefreshableView();
        // The constructor adds header, scroll view and footer as children 0 to 2, so anything from
        // index 3 on came from XML; NestedScrollView accepts only one child, so at most one such
        // view may be declared.
        while (getChildCount() > 3) {
            android.view.View child = getChildAt(3);
            removeViewAt(3);
            scrollView.addView(child);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    public void setOnPullRefreshScrollListener(OnPullRefreshScrollListener listener) {
        this.onPullRefreshScrollListener = listener;
    }

    public interface OnPullRefreshScrollListener {
        void onPullRefreshScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Non-static so onScrollChanged can read the outer class's listener field.
     */
    public class InternalNestedScrollView extends NestedScrollView {

        public InternalNestedScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (onPullRefreshScrollListener != null) {
                onPullRefreshScrollListener.onPullRefreshScrollChanged(l, t, oldl, oldt);
            }
        }
    }
}
