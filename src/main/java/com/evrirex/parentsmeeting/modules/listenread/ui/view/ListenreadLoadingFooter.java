/*
 * A pull-up footer for EasyScrollLayout that reveals itself below the content, requests more data
 * and shows the load status text. The parent passes scroll deltas and end velocities to
 * catchPreScroll and catchEndScroll. These push the parent's content offset below zero, by at most
 * the footer's height, and start a load through callLoadMore. The owner reports back through
 * onRequestComplete, which sets the result text and updates the shared flags. When a load or
 * network wait was pending, it also animates the offset back to 0 with an OverScroller stepped by
 * OffsetAnimator. The flags hasMoreData, animateState, loadingCompleteState and waiteNetwork
 * together decide whether a new load may start.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.helper.LoadingFooter;
import com.evrirex.ui.widget.helper.MorePreLoader;
import com.evrirex.ui.widget.helper.OnLoadMoreListener;
import com.evrirex.ui.widget.helper.SpecialFooter;

public class ListenreadLoadingFooter extends FrameLayout implements SpecialFooter, LoadingFooter {

    private TextView viewLeft;
    private TextView viewRight;
    protected MyLoadMoreListener myLoadMoreListener;
    /**
     * Texts written to loadingText: textLoadStatus while a load runs, textLoadFinish after a load
     * that reports more data, and textDataFinish once no more data remains. The constructor fills
     * in defaults when an attribute is missing or empty.
     */
    protected String textDataFinish;
    protected String textLoadStatus;
    protected String textLoadFinish;
    /**
     * 当前父容器对象
     */
    protected EasyScrollLayout viewParent;
    /**
     * 正在进行动画状态
     */
    protected boolean animateState;
    /**
     * 允许加载更多
     */
    protected boolean enableLoadMore;
    /**
     * 是否有更多数据
     */
    protected boolean hasMoreData;
    /**
     * 正在加载更多或没有更多数据,此时不能加载
     */
    protected boolean loadingCompleteState;
    /**
     * Set by waiteForNetwork. While true no load starts; the next onRequestComplete clears it and
     * pulls the footer back.
     */
    protected boolean waiteNetwork;
    /**
     * 滚动动画
     */
    protected OverScroller overScroller;
    /**
     * 偏移动画
     */
    protected OffsetAnimator viewAnimator;
    /**
     * 加载更多监听
     */
    protected OnLoadMoreListener onLoadMoreListener;
    /**
     * Consulted in catchPreScroll so a load can start before the user reaches the footer.
     */
    protected MorePreLoader morePreLoader;
    protected TextView loadingText;

    public ListenreadLoadingFooter(Context context) {
        this(context, null);
    }

    public ListenreadLoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListenreadLoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //读取属性配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClassicLoadingFooter);
        // On unless the XML turns it off. When off, every fling and scroll hook returns false or
        // 0, so the parent scrolls normally.
        enableLoadMore = typedArray.getBoolean(R.styleable.ClassicLoadingFooter_enableLoadMore, true);
        textDataFinish = typedArray.getString(R.styleable.ClassicLoadingFooter_textDataFinish);
        if (TextUtils.isEmpty(textDataFinish)) {
            textDataFinish = "--- 没有更多了 ---";
        }
        textLoadStatus = typedArray.getString(R.styleable.ClassicLoadingFooter_textLoadStatus);
        if (TextUtils.isEmpty(textLoadStatus)) {
            textLoadStatus = "";
        }
        textLoadFinish = typedArray.getString(R.styleable.ClassicLoadingFooter_textLoadFinish);
        if (TextUtils.isEmpty(textLoadFinish)) {
            textLoadFinish = "数据加载成功";
        }
        typedArray.recycle();
        //初始化
        overScroller = new OverScroller(context);
        myLoadMoreListener = new MyLoadMoreListener();
        // Inflates the footer layout into this FrameLayout; loadingText must come from it, since
        // every state change writes to that view.
        LayoutInflater.from(context).inflate(R.layout.chinese_recite_loading_footer, this, true);
        loadingText = findViewById(R.id.tv_chinese_recite_loading_fotter);
        // Starts true so the first pull can load; only onRequestComplete(false) turns it off.
        hasMoreData = true;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void setMorePreLoader(MorePreLoader morePreLoader) {
        this.morePreLoader = morePreLoader;
    }

    @Override
    public void waiteForNetwork() {
        this.waiteNetwork = true;
    }

    @Override
    public void onRequestComplete(boolean hasMoreData) {
        if (hasMoreData) {
            loadingText.setText(textLoadFinish);
        } else {
            loadingText.setText(textDataFinish);
        }
        // The footer is pulled back only if a load was in flight or a network wait was pending.
        // This is checked before the flags below are reset.
        if (waiteNetwork || loadingCompleteState) {
            callDisappear();
        }
        this.hasMoreData = hasMoreData;
        this.waiteNetwork = false;
        // With no more data this stays true, which keeps canLoadMore false until a later
        // onRequestComplete(true).
        this.loadingCompleteState = !hasMoreData;
    }

    /**
     * 检查父容器，设置偏移对象
     */
    private boolean checkParent() {
        // Re-read on every call so viewParent never outlives a change of parent; with no
        // EasyScrollLayout parent the footer does nothing.
        View view = (View) getParent();
        if (view != null && view instanceof EasyScrollLayout) {
            viewParent = (EasyScrollLayout) view;
            return true;
        }
        viewParent = null;
        return false;
    }

    /**
     * 能否加载更多
     */
    private boolean canLoadMore() {
        if (!hasMoreData) {
            return false;
        }
        if (animateState) {
            return false;
        }
        if (loadingCompleteState) {
            return false;
        }
        if (waiteNetwork) {
            return false;
        }
        return true;
    }

    /**
     * 拉起之后，自动恢复到最外层主体
     */
    private void callDisappear() {
        if (!checkParent()) {
            return;
        }
        int top = 0;
        // A negative content offset means the content is pushed up to reveal the footer; 0 or more
        // leaves nothing to undo.
        int cTop = viewParent.getContentOffset();
        if (cTop >= top) {
            return;
        }
        animateState = true;
        int offset = top - cTop;
        // Two milliseconds per pixel, capped at 300: an offset of -60 gives 120 ms, while -200
        // would give 400 and is cut to 300.
        int duration = Math.min(Math.abs(offset) * 2, 300);
        // The old and new animators share overScroller, so the running scroll is aborted before
        // startScroll reuses it.
        if (viewAnimator != null) {
            viewAnimator.forceFinish();
        }
        overScroller.startScroll(0, cTop, 0, offset, duration);
        viewAnimator = new OffsetAnimator(overScroller);
        // animateState stays true until OffsetAnimator finishes. Meanwhile it blocks new loads and
        // makes the fling hooks swallow flings.
        this.post(viewAnimator);
    }

    /**
     * 启用加载更多操作
     */
    private void callLoadMore() {
        if (!hasMoreData) {
            return;
        }
        if (animateState) {
            return;
        }
        loadingCompleteState = !hasMoreData;
        if (loadingCompleteState) {
            return;
        }
        if (waiteNetwork) {
            return;
        }
        // Marks the load as in flight, so the fling hooks keep the revealed footer in place until
        // onRequestComplete runs.
        loadingCompleteState = true;
        loadingText.setText(textLoadStatus);
        // Without an outside listener, the built-in one reports success after a delay, so the
        // footer still cycles through its texts.
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        } else {
            myLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 获取水平方向的坐标，根据父容器重力属性确定
     */
    public int getThisLayoutLeft() {
        EasyScrollLayout.LayoutParams lp = (EasyScrollLayout.LayoutParams) getLayoutParams();
        ViewGroup parent = (ViewGroup) getParent();
        int left = parent.getPaddingLeft();
        int right = parent.getPaddingRight();
        int total = parent.getMeasuredWidth();
        int width = getMeasuredWidth();
        int gravity = lp.gravity;
        // Resolves START and END as left-to-right, then keeps only the horizontal bits; anything
        // unrecognised is treated as LEFT.
        gravity = Gravity.getAbsoluteGravity(gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (gravity) {
            default:
            case Gravity.LEFT:
                // 左侧对齐
                left += lp.leftMargin;
                break;
            case Gravity.CENTER_HORIZONTAL:
                // 水平居中
                left += (total - left - right - width) / 2 + lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.RIGHT:
                // 靠右对齐
                left = total - right - width - lp.rightMargin;
                break;
        }
        return left;
    }

    @Override
    public void onMeasureDimen(int widthMeasureSpec, int heightMeasureSpec) {
        View view = (View) getParent();
        if (view != null && view instanceof EasyScrollLayout) {
            EasyScrollLayout.LayoutParams lp = (EasyScrollLayout.LayoutParams) getLayoutParams();
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int widthSpec;
            if (lp.width > 0) {
                // 指定宽度
                widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else if (lp.width == EasyScrollLayout.LayoutParams.MATCH_PARENT) {
                // Only the margins are subtracted, not the parent padding: a 360 px parent with
                // margins 8 and 8 gives an exact width of 344, and never less than 0.
                widthSpec = MeasureSpec.makeMeasureSpec(Math.max(parentWidth - 0 - 0 - lp.leftMargin - lp.rightMargin, 0), MeasureSpec.EXACTLY);
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(Math.max(parentWidth - 0 - 0 - lp.leftMargin - lp.rightMargin, 0), MeasureSpec.AT_MOST);
            }
            // MeasureSpec.UNSPECIFIED equals makeMeasureSpec(0, UNSPECIFIED), so every height
            // other than a fixed one leaves the footer free to pick its own height.
            int heightSpec = MeasureSpec.UNSPECIFIED;
            if (lp.height > 0) {
                // 指定高度
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == EasyScrollLayout.LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (lp.height == EasyScrollLayout.LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            measure(widthSpec, heightSpec);
        }
    }

    @Override
    public void onFillLocation(int cTop, int[] location) {
        if (!checkParent()) {
            return;
        }
        getMeasuredHeight();
        int parentHeight = viewParent.getMeasuredHeight();
        location[0] = getThisLayoutLeft();
        // The top follows cTop but is never above the parent's measured height: cTop 300 in a 600
        // px parent places the footer at 600.
        location[1] = cTop;
        if (cTop < parentHeight) {
            location[1] = parentHeight;
        }
    }

    @Override
    public boolean catchUserFling(int velocityY) {
        if (!enableLoadMore) {
            return false;
        }
        if (velocityY < 0) {//向上快速滚动
            return false;
        }
        if (animateState) {
            return true;
        }
        if (loadingCompleteState) {
            int cTop = viewParent.getContentOffset();
            return cTop < 0;
        }
        return false;
    }

    @Override
    public boolean catchNestFling(int velocityY) {
        if (!enableLoadMore) {
            return false;
        }
        if (velocityY < 0) {//向上快速滚动
            return false;
        }
        if (animateState) {
            return true;
        }
        if (loadingCompleteState) {
            int cTop = viewParent.getContentOffset();
            return cTop < 0;
        }
        return false;
    }

    @Override
    public boolean catchUserSlide(int deltaY) {
        return false;
    }

    @Override
    public boolean catchNestSlide(int deltaY) {
        return false;
    }

    @Override
    public int catchPreScroll(int deltaY, int maxOffset) {
        if (!enableLoadMore) {
            return 0;
        }
        if (checkParent() && !animateState) {
            //根据状态，预加载
            if (canLoadMore() && morePreLoader != null) {
                if (morePreLoader.shouldPreLoad()) {
                    callLoadMore();
                }
            }
            int cTop = viewParent.getContentOffset();
            int cHeight = getMeasuredHeight();
            if (cTop >= 0) {// 已恢复
                return 0;
            }
            // 当前是需要消耗本次滚动值
            int destTop = cTop - deltaY;
            if (destTop + cHeight < 0) {
                destTop = -cHeight;
            }
            if (destTop > 0) {
                destTop = 0;
            }
            if (destTop != cTop) {
                viewParent.setContentOffset(destTop);
            }
            return cTop - destTop;
        }
        return 0;
    }

    @Override
    public int catchEndScroll(int velocityY, int maxOffset) {
        if (!enableLoadMore) {
            return 0;
        }
        if (checkParent() && !animateState) {
            int cTop = viewParent.getContentOffset();
            int cHeight = getMeasuredHeight();
            if (cTop > 0) {// 超过上边界
                return 0;
            }
            int destTop;
            // 当前是需要消耗本次速度值
            if (cTop >= 0 && (cTop != 0 || velocityY <= 0)) {
                destTop = cTop;
            } else {
                // Velocity is applied as a distance: cTop 0, velocityY 120 and height 80 give
                // -120, which is clamped to -80, so 80 is reported as consumed.
                destTop = cTop - velocityY;
                if (destTop + cHeight < 0) {
                    destTop = -cHeight;
                }
                if (destTop > 0) {
                    destTop = 0;
                }
                callLoadMore();
            }
            if (destTop != cTop) {
                viewParent.setContentOffset(destTop);
            }
            return cTop - destTop;
        }
        return 0;
    }

    @Override
    public void onSlideStarted() {
    }

    /**
     * 偏移动画
     */
    private class OffsetAnimator implements Runnable {
        private OverScroller scroller;

        public OffsetAnimator(OverScroller scroller) {
            this.scroller = scroller;
        }

        public void forceFinish() {
            scroller.abortAnimation();
        }

        @Override
        public void run() {
            int cTop = viewParent.getContentOffset();
            // Stops as soon as the content is back at 0 or beyond, even if the scroller has steps
            // left.
            if (cTop >= 0) {// 已恢复
                scroller.abortAnimation();
                animateState = false;
                return;
            }
            if (scroller.computeScrollOffset()) {
                int nowTop = scroller.getCurrY();
                viewParent.setContentOffset(nowTop);
                // Re-posts itself on the view's queue until computeScrollOffset reports that the
                // scroll has finished.
                post(this);
            } else {
                animateState = false;
            }
        }
    }

    /**
     * 默认回调
     */
    protected class MyLoadMoreListener implements OnLoadMoreListener {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Reports that more data exists, so repeated pulls keep loading.
                onRequestComplete(true);
            }
        };

        @Override
        public void onLoadMore() {
            // The same Runnable is posted on every call. 3000 ms later the footer shows
            // textLoadFinish and, because a load was marked in flight, scrolls back.
            postDelayed(action, 3000);
        }
    }
}
