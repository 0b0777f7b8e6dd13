/*
 * Custom ViewGroup that lays out one content view with a refresh header above it and a footer
 * below it, all shifted by one shared offset, mSpinner, applied as translationY. Touch handling
 * detects a pull at the content's top or bottom, moves mSpinner by mDragRate of the finger travel
 * and drives a RefreshState machine through notifyStateChanged, which passes each change to the
 * header, footer and multipurpose listener. Releasing past the header or footer height starts a
 * refresh or load that holds the offset open until finishRefresh or finishLoadMore animates it
 * back. Header and footer are created when none is set.
 */
package com.evrirex.ui.smartrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.ui.smartrefresh.api.RefreshHeader;
import com.evrirex.ui.smartrefresh.api.RefreshKernel;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.api.ScrollBoundaryDecider;
import com.evrirex.ui.smartrefresh.constant.RefreshState;
import com.evrirex.ui.smartrefresh.footer.ClassicsFooter;
import com.evrirex.ui.smartrefresh.header.XesRefreshHeader;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.SimpleMultiPurposeListener;

/**
 * 下拉刷新、上拉加载布局。第一个子View是内容；内容在顶部时下拉露出Header，拉过Header高度松手开始刷新；
 * 内容在底部时上拉露出Footer，拉过Footer高度松手(或开启自动加载时滑到底部)开始加载。
 * 刷新、加载由finishRefresh、finishLoadMore结束。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * Duration in milliseconds of every offset animation started by animateSpinner.
     */
    private static final int ANIMATION_DURATION = 250;

    private View mContent;
    private RefreshHeader mRefreshHeader;
    private ClassicsFooter mFooter;
    /**
     * Only notifyStateChanged writes this; new drags, autoRefresh and canLoadMoreNow all require
     * None.
     */
    private RefreshState mState = RefreshState.None;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollDrag = false;
    private boolean mEnableOverScrollBounce = true;
    private boolean mEnableNestedScroll = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mEnableFooterFollowWhenLoadFinished = false;
    private boolean mDisableContentWhenRefresh = false;
    private boolean mDisableContentWhenLoading = false;
    private boolean mNoMoreData = false;
    /**
     * Fraction of finger travel applied to the offset: at 0.5 a 200 px drag moves the content 100
     * px.
     */
    private float mDragRate = 0.5f;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private SimpleMultiPurposeListener mMultiPurposeListener;
    private ScrollBoundaryDecider mScrollBoundaryDecider;

    /** 当前内容的偏移，正数为下拉，负数为上拉 */
    private int mSpinner;
    /**
     * Y of the gesture start, rebased to where the drag is recognised so the offset begins at
     * zero.
     */
    private float mTouchDownY;
    /**
     * At most one of these two flags is true; both clear on up or cancel.
     */
    private boolean mDraggingRefresh;
    private boolean mDraggingLoad;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    /**
     * Handle passed to the header in onInitialized so it can drive the state; TwoLevel opens the
     * offset to the full layout height and TwoLevelFinish returns to None and offset 0.
     */
    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(RefreshState state) {
            notifyStateChanged(state);
            if (state == RefreshState.TwoLevel) {
                // 二楼铺满整个布局
                animateSpinner(getHeight(), 0);
            } else if (state == RefreshState.TwoLevelFinish) {
                // TwoLevelFinish is announced first so observers see it, then the state settles on
                // None.
                notifyStateChanged(RefreshState.None);
                animateSpinner(0, 0);
            }
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    private void ensureParts() {
        // The first child that is neither a RefreshHeader nor a ClassicsFooter becomes the
        // content.
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof RefreshHeader) && !(child instanceof ClassicsFooter)) {
                    setContent(child);
                    break;
                }
            }
        }
        // Default parts: a new header, and a footer with a 50 dp minimum height that
        // getFooterHeight uses before the footer is measured.
        if (mRefreshHeader == null) {
            setRefreshHeader(new XesRefreshHeader(getContext()));
        }
        if (mFooter == null) {
            mFooter = new ClassicsFooter(getContext());
            mFooter.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
            addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 换掉可刷新的内容视图（例如列表和空页面互换），新视图铺满布局
     */
    public SmartRefreshLayout setRefreshContent(View content) {
        // Removes the old content, detaches the new one from any other parent and inserts it at
        // index 0 filling the layout, so header and footer draw over it.
        if (mContent != null && mContent != content) {
            removeView(mContent);
        }
        if (content.getParent() instanceof ViewGroup && content.getParent() != this) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        if (content.getParent() == null) {
            addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setContent(content);
        return this;
    }

    private void setContent(View content) {
        mContent = content;
        // A RecyclerView content gets a listener that starts loading when it scrolls toward its
        // end, auto-load is on, loading is allowed in state None and it can no longer scroll down.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && mEnableAutoLoadMore && canLoadMoreNow() && !canContentScrollDown()) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        // The previous header view is removed before the new one is added; a view that already has
        // a parent is not added again.
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        View view = header.getView();
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The header gets the kernel, its trigger height and three times that as its maximum;
        // before the first measure the height is the view's minimum height.
        header.onInitialized(mKernel, getHeaderHeight(), getHeaderHeight() * 3);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parts are also ensured here for layouts built in code, where onFinishInflate is never
        // called.
        if (mRefreshHeader == null || mContent == null) {
            ensureParts();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int wrapHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                // Only the content is measured with its margins and the incoming specs; every
                // other child gets the exact width and at most the layout height.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                contentHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                child.measure(exactWidth, wrapHeight);
            }
        }
        // Without an exact height the layout takes the content height plus margins: 400 px content
        // with 8 px top and bottom margins gives 416.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            mContent.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + mContent.getMeasuredWidth(),
                    lp.topMargin + mContent.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            // Header sits fully above the top edge and footer fully below the bottom edge, hidden
            // until the shared translation moves them in.
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (mFooter != null) {
            mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
        }
        // Reapplies the offset so children added since the last move, such as replaced content,
        // line up with the others.
        applySpinner();
    }

    private int getHeaderHeight() {
        if (mRefreshHeader == null) {
            return 0;
        }
        View header = mRefreshHeader.getView();
        // Uses the view's minimum height while it is still unmeasured.
        return header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : header.getMinimumHeight();
    }

    private int getFooterHeight() {
        return mFooter == null ? 0 : (mFooter.getMeasuredHeight() > 0 ? mFooter.getMeasuredHeight()
                : mFooter.getMinHeight());
    }

    // ---------------------------------------------------------------- touch

    private boolean canContentScrollUp() {
        if (mContent == null) {
            return false;
        }
        // A ScrollBoundaryDecider overrides the view's own answer; it reports whether refresh is
        // allowed, so its negation means the content can still scroll up.
        if (mScrollBoundaryDecider != null) {
            return !mScrollBoundaryDecider.canRefresh(mContent);
        }
        return mContent.canScrollVertically(-1);
    }

    private boolean canContentScrollDown() {
        if (mContent == null) {
            return false;
        }
        if (mScrollBoundaryDecider != null) {
            return !mScrollBoundaryDecider.canLoadMore(mContent);
        }
        return mContent.canScrollVertically(1);
    }

    /**
     * Loading needs it enabled, more data, a listener and, unless short content may load, content
     * that can scroll up, which content fitting on screen cannot.
     */
    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData && mLoadMoreListener != null
                && (mEnableLoadMoreWhenContentNotFull || canContentScrollUp());
    }

    /**
     * Also requires state None, so no refresh, load or drag is in progress.
     */
    private boolean canLoadMoreNow() {
        return mState == RefreshState.None && canLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        // With the matching disable flag every event is taken during a refresh or load, so the
        // content receives none.
        if ((mState == RefreshState.Refreshing && mDisableContentWhenRefresh)
                || (mState == RefreshState.Loading && mDisableContentWhenLoading)) {
            return true;
        }
        detectDrag(ev);
        return mDraggingRefresh || mDraggingLoad;
    }

    /**
     * 按下后的竖直移动超过touchSlop时，内容在顶部则开始下拉，在底部则开始上拉
     */
    private void detectDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownY = ev.getY();
                mDraggingRefresh = false;
                mDraggingLoad = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchDownY;
                // No new drag starts while one is active, outside state None, or before moving at
                // least the touch slop; equal to the slop is enough.
                if (mDraggingRefresh || mDraggingLoad || mState != RefreshState.None || Math.abs(dy) < mTouchSlop) {
                    break;
                }
                if (dy > 0 && mEnableRefresh && !canContentScrollUp()) {
                    mDraggingRefresh = true;
                    // Rebasing makes the offset start at 0 when the pull is recognised.
                    mTouchDownY = ev.getY();
                } else if (dy < 0 && (canLoadMoreNow() || mEnableOverScrollDrag) && !canContentScrollDown()) {
                    mDraggingLoad = true;
                    mTouchDownY = ev.getY();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (!mDraggingRefresh && !mDraggingLoad) {
            // 内容没有消费按下事件时，由这里继续判断拖动
            detectDrag(ev);
            // Without a drag, DOWN is claimed so the rest of the gesture keeps arriving here, and
            // events are also consumed while refreshing or loading.
            if (!mDraggingRefresh && !mDraggingLoad) {
                return ev.getActionMasked() == MotionEvent.ACTION_DOWN || mState == RefreshState.Refreshing
                        || mState == RefreshState.Loading;
            }
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Offset is travel since the drag began times mDragRate, truncated toward zero: at
                // 0.5 a 150 px pull gives 75.
                int offset = (int) ((ev.getY() - mTouchDownY) * mDragRate);
                if (mDraggingRefresh) {
                    // Clamped at 0 so a reversed header pull cannot reveal the footer; with a 60
                    // px header, an offset of 75 makes the state ReleaseToRefresh.
                    moveSpinner(Math.max(0, offset), true);
                    notifyStateChanged(mSpinner >= getHeaderHeight() ? RefreshState.ReleaseToRefresh
                            : RefreshState.PullDownToRefresh);
                } else {
                    moveSpinner(Math.min(0, offset), true);
                    // The footer arms only when the upward offset reaches its height and loading
                    // is allowed.
                    notifyStateChanged(-mSpinner >= getFooterHeight() && canLoadMore() ? RefreshState.ReleaseToLoad
                            : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The edge flag is saved before both flags clear so the release is matched to the
                // drag that caused it.
                boolean refresh = mDraggingRefresh;
                mDraggingRefresh = false;
                mDraggingLoad = false;
                if (refresh && mState == RefreshState.ReleaseToRefresh) {
                    if (mMultiPurposeListener != null) {
                        mMultiPurposeListener.onTwoFloorHandActionUp(mRefreshHeader);
                    }
                    // onReleased may change mState through the kernel, which the check below then
                    // reads.
                    mRefreshHeader.onReleased(this, getHeaderHeight(), getHeaderHeight() * 3);
                    // 松手进入二楼时不刷新
                    if (mState != RefreshState.TwoLevelReleased && mState != RefreshState.TwoLevel) {
                        startRefresh();
                    }
                } else if (!refresh && mState == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else {
                    // Any other release, including one short of the threshold, returns to None and
                    // animates the offset back to 0.
                    notifyStateChanged(RefreshState.None);
                    animateSpinner(0, 0);
                }
                return true;
            default:
                // Remaining actions are consumed while dragging.
                return true;
        }
    }

    // ---------------------------------------------------------------- spinner

    private void moveSpinner(int spinner, boolean isDragging) {
        // Finger moves and animator frames all pass through here, so children and the header stay
        // in step.
        mSpinner = spinner;
        applySpinner();
        // Only zero or positive offsets reach the header, as a fraction of its height: 90 over a
        // 60 px header gives 1.5.
        if (spinner >= 0 && mRefreshHeader != null) {
            int headerHeight = getHeaderHeight();
            float percent = headerHeight == 0 ? 0 : 1f * spinner / headerHeight;
            mRefreshHeader.onMoving(isDragging, percent, spinner, headerHeight, headerHeight * 3);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderMoving(mRefreshHeader, isDragging, percent, spinner, headerHeight,
                        headerHeight * 3);
            }
        }
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            // One translation moves header, content and footer together; a positive value slides
            // the header in from above.
            getChildAt(i).setTranslationY(mSpinner);
        }
    }

    private void animateSpinner(int target, int delay) {
        // Cancelling keeps two animators from writing mSpinner; the new one starts from the
        // current offset.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        // The delay lets the header show its finish state before closing, as finishRefresh does
        // with onFinish's result.
        mAnimator.setStartDelay(delay);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((int) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.start();
    }

    private void notifyStateChanged(RefreshState state) {
        RefreshState old = mState;
        // Repeated states are dropped, so the per-move calls in onTouchEvent notify only on
        // transitions.
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            // The footer receives the no-more-data flag with every state.
            mFooter.onStateChanged(state, mNoMoreData);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, old, state);
        }
    }

    // ---------------------------------------------------------------- refresh and load

    private void startRefresh() {
        // Refreshing is set before the listener runs, so a finishRefresh called inside onRefresh
        // finds that state and closes.
        notifyStateChanged(RefreshState.Refreshing);
        animateSpinner(getHeaderHeight(), 0);
        mRefreshHeader.onStartAnimator(this, getHeaderHeight(), getHeaderHeight() * 3);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        notifyStateChanged(RefreshState.Loading);
        // A negative target keeps the footer fully visible below the raised content.
        animateSpinner(-getFooterHeight(), 0);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        // Starts only from None with refresh enabled; the header animates open although no drag
        // happened.
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing) {
            // The header's return value becomes the start delay, in milliseconds, of the closing
            // animation.
            int delay = mRefreshHeader.onFinish(this, success);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderFinish(mRefreshHeader, success);
            }
            // RefreshFinish is at once replaced by None, so a new gesture may start while the
            // header is still closing.
            notifyStateChanged(RefreshState.RefreshFinish);
            notifyStateChanged(RefreshState.None);
            animateSpinner(0, delay);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, mNoMoreData);
    }

    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, mNoMoreData);
    }

    public SmartRefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        // The flag is stored and passed to the footer even when no load is running.
        mNoMoreData = noMoreData;
        if (mState == RefreshState.Loading) {
            notifyStateChanged(RefreshState.LoadFinish);
            notifyStateChanged(RefreshState.None);
            animateSpinner(0, delayed);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(mState, mNoMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.onStateChanged(mState, noMoreData);
        }
        return this;
    }

    /**
     * 关闭正在显示的Header或Footer
     */
    public SmartRefreshLayout closeHeaderOrFooter() {
        // Refresh and load end through their finish paths so header callbacks and delays apply;
        // any other state resets to None and closes.
        if (mState == RefreshState.Refreshing) {
            finishRefresh();
        } else if (mState == RefreshState.Loading) {
            finishLoadMore();
        } else {
            notifyStateChanged(RefreshState.None);
            animateSpinner(0, 0);
        }
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // ---------------------------------------------------------------- settings

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        mEnableNestedScroll = enabled;
        // Also sets the view's own nested scrolling flag.
        setNestedScrollingEnabled(enabled);
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /**
     * 加载完成、没有更多数据时Footer跟随内容显示
     */
    public SmartRefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        mEnableFooterFollowWhenLoadFinished = enabled;
        return this;
    }

    /**
     * 状态栏由页面自己处理，这里不占用状态栏
     */
    public SmartRefreshLayout setEnableStatusBar(boolean enabled) {
        // Only sets fitsSystemWindows on this layout.
        setFitsSystemWindows(enabled);
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    public SmartRefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        mScrollBoundaryDecider = decider;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    public SmartRefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the running animation so it no longer moves the offset after detach.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children must carry this class's params so onMeasure and onLayout can cast them to read
        // margins; other params are converted by generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source params already have them.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * 子View的布局参数，内容可以设置外边距
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
