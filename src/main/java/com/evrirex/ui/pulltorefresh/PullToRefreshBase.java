/*
 * Wraps a subclass-supplied view in a vertical LinearLayout between a header and a footer text
 * indicator, and lets a drag past the view's top or bottom start a refresh. Negative padding equal
 * to the indicator height hides both indicators, and the container's own scrollY reveals them:
 * negative shows the header, positive the footer. onInterceptTouchEvent and onTouchEvent share
 * mDownY, mBeingDragged and mPullingFromStart through checkStartDrag. A release past the indicator
 * height calls startRefreshing, which holds the indicator open and notifies the listener. Touch
 * handling stays off until the caller ends the refresh with onRefreshComplete.
 */
package com.evrirex.ui.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：上下各有一个隐藏的提示条，可刷新的View在中间。
 * 可刷新的View到达顶部(底部)时拖动露出提示条，拉过提示条高度松手开始刷新，onRefreshComplete结束。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Divides finger travel before it becomes scroll, so a 100 px drag scrolls the container 50
     * px.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    /**
     * Height in pixels of each indicator; also the hiding padding and the scroll distance a
     * release must reach to refresh.
     */
    private final int mIndicatorHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /**
     * True from a release past the threshold until onRefreshComplete; while set, both touch
     * handlers return false at once.
     */
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Which edge the current or last drag came from; startRefreshing reads it after the drag ends
     * to pick the text, scroll target and callback.
     */
    private boolean mPullingFromStart;
    private float mDownY;
    private ValueAnimator mAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mHeaderView = createIndicator(context, "下拉刷新");
        mFooterView = createIndicator(context, "上拉加载更多");
        // This hook runs inside the base constructor, before the subclass's own field
        // initialisers, so implementations should rely only on their arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
        // Zero height with weight 1 gives the refreshable view all height left after the two
        // indicators.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
        // Negative padding pushes both indicators outside the visible area; scrolling by plus or
        // minus mIndicatorHeight brings one fully into view.
        setPadding(0, -mIndicatorHeight, 0, -mIndicatorHeight);
    }

    private TextView createIndicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#FF999999"));
        view.setTextSize(13);
        view.setText(text);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的View是否在顶部
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 可刷新的View是否在底部
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * The two listener kinds are exclusive: setting one clears the other, so startRefreshing never
     * calls both.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * 结束刷新，收起提示条
     */
    public final void onRefreshComplete() {
        // Repeated calls do nothing; otherwise the texts reset, touch handling resumes at once and
        // scrollY animates back to 0.
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderView.setText("下拉刷新");
            mFooterView.setText("上拉加载更多");
            smoothScrollTo(0);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is recorded here because a child that consumes it keeps onTouchEvent from
                // seeing it.
                mDownY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, which receives
        // ACTION_CANCEL.
        return mBeingDragged;
    }

    private void checkStartDrag(MotionEvent event) {
        float dy = event.getY() - mDownY;
        // Nothing changes once a drag is under way or while movement stays within the slop,
        // equality included.
        if (mBeingDragged || Math.abs(dy) <= mTouchSlop) {
            return;
        }
        // A downward move starts a header pull only if the mode allows it and the child is at its
        // top, an upward move likewise for the footer; otherwise later moves are checked again.
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mBeingDragged = true;
            mPullingFromStart = true;
            // Rebasing to the current Y makes the scroll start at 0 when the drag is recognised
            // instead of jumping by the slop.
            mDownY = event.getY();
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mBeingDragged = true;
            mPullingFromStart = false;
            mDownY = event.getY();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                if (mBeingDragged) {
                    // Dragging down makes mDownY minus y negative, so a header pull gives negative
                    // scroll: 120 px down yields round(-120 / 2) = -60.
                    int scroll = Math.round((mDownY - event.getY()) / FRICTION);
                    // Clamping stops a reversed header pull at 0 instead of revealing the footer,
                    // and vice versa.
                    scroll = mPullingFromStart ? Math.min(0, scroll) : Math.max(0, scroll);
                    scrollTo(0, scroll);
                    boolean release = Math.abs(scroll) >= mIndicatorHeight;
                    if (mPullingFromStart) {
                        mHeaderView.setText(release ? "释放立即刷新" : "下拉刷新");
                    } else {
                        mFooterView.setText(release ? "释放立即加载" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // The final scroll decides, so a release at exactly the indicator height
                    // refreshes; with a 168 px indicator the finger travels 336 px.
                    if (Math.abs(getScrollY()) >= mIndicatorHeight) {
                        startRefreshing();
                    } else {
                        smoothScrollTo(0);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void startRefreshing() {
        // Set before the callback so listeners already see isRefreshing() true and touch is
        // blocked.
        mRefreshing = true;
        if (mPullingFromStart) {
            mHeaderView.setText("正在刷新...");
            smoothScrollTo(-mIndicatorHeight);
        } else {
            mFooterView.setText("正在加载...");
            smoothScrollTo(mIndicatorHeight);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullingFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling the previous animation keeps two animators from fighting over scrollY, such
        // as completion arriving during the open animation.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (int) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
