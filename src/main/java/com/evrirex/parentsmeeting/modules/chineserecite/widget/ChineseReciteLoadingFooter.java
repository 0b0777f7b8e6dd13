/*
 * A load-more footer for EasyScrollLayout. It exposes itself by pushing the parent's content
 * offset negative, down to minus its own height, as scrolling continues past the end. It starts a
 * load when such a scroll ends there or when a MorePreLoader asks, and springs the offset back to
 * zero through an OverScroller once onRequestComplete reports. Flags track a request in flight, a
 * network wait, a running spring-back and whether more data exists; callLoadMore and canLoadMore
 * refuse while any of them blocks. Without an OnLoadMoreListener, a built-in listener reports
 * success three seconds after each load.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.widget;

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

import com.evrirex.parentsmeeting.modules.chineserecite.R;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.helper.LoadingFooter;
import com.evrirex.ui.widget.helper.MorePreLoader;
import com.evrirex.ui.widget.helper.OnLoadMoreListener;
import com.evrirex.ui.widget.helper.SpecialFooter;

public class ChineseReciteLoadingFooter extends FrameLayout implements SpecialFooter, LoadingFooter {

    protected String textDataFinish;
    protected String textLoadStatus;
    protected String textLoadFinish;
    /**
     * The spring-back runnable last posted. It shares overScroller with any earlier one.
     */
    protected OffsetAnimator viewAnimator;
    /**
     * Fallback used only when onLoadMoreListener is null.
     */
    protected MyLoadMoreListener myLoadMoreListener;
    protected OnLoadMoreListener onLoadMoreListener;
    protected MorePreLoader morePreLoader;

    protected OverScroller overScroller;
    /**
     * Refreshed by every checkParent call, and null when the parent is not an EasyScrollLayout.
     * catchUserFling and catchNestFling read it without calling checkParent.
     */
    protected EasyScrollLayout viewParent;
    /**
     * True from callLoadMore until onRequestComplete.
     */
    protected boolean loadingState;
    /**
     * Set by waiteForNetwork and cleared only by onRequestComplete. While set, no new load starts.
     */
    protected boolean waiteNetwork;
    protected boolean enableLoadMore;
    /**
     * True while a spring-back runs. The scroll hooks return 0 and loads are refused during it.
     */
    protected boolean animateState;
    /**
     * Starts true and then mirrors the last onRequestComplete argument; false stops all further
     * loads.
     */
    protected boolean hasMoreData;
    protected TextView loadingText;

    public ChineseReciteLoadingFooter(Context context) {
        this(context, null);
    }

    public ChineseReciteLoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChineseReciteLoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each text attribute falls back to a default when unset or empty: "no more data",
        // "loading data" and "data loaded". Load more is enabled unless the attribute says
        // otherwise.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClassicLoadingFooter);
        enableLoadMore = a.getBoolean(R.styleable.ClassicLoadingFooter_enableLoadMore, true);
        textDataFinish = a.getString(R.styleable.ClassicLoadingFooter_textDataFinish);
        if (TextUtils.isEmpty(textDataFinish)) {
            textDataFinish = "没有更多数据";
        }
        textLoadStatus = a.getString(R.styleable.ClassicLoadingFooter_textLoadStatus);
        if (TextUtils.isEmpty(textLoadStatus)) {
            textLoadStatus = "正在加载数据";
        }
        textLoadFinish = a.getString(R.styleable.ClassicLoadingFooter_textLoadFinish);
        if (TextUtils.isEmpty(textLoadFinish)) {
            textLoadFinish = "数据加载成功";
        }
        a.recycle();
        overScroller = new OverScroller(context);
        myLoadMoreListener = new MyLoadMoreListener();
        // attachToRoot is true, so the inflated layout becomes this FrameLayout's child and
        // findViewById below can find the status text.
        LayoutInflater.from(context).inflate(R.layout.chinese_recite_loading_footer, this, true);
        loadingText = (TextView) findViewById(R.id.tv_chinese_recite_loading_fotter);
        hasMoreData = true;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        onLoadMoreListener = loadMoreListener;
    }

    @Override
    public void setMorePreLoader(MorePreLoader morePreLoader) {
        this.morePreLoader = morePreLoader;
    }

    @Override
    public void waiteForNetwork() {
        // Only sets the flag; the status text and the offset stay as they are.
        waiteNetwork = true;
    }

    @Override
    public void onRequestComplete(boolean hasMoreData) {
        // The message is set first, and the spring-back runs only if a load or wait was pending. A
        // completion with nothing outstanding changes the text but does not move the content.
        if (hasMoreData) {
            loadingText.setText(textLoadFinish);
        } else {
            loadingText.setText(textDataFinish);
        }
        if (waiteNetwork || loadingState) {
            callDisappear();
        }
        this.hasMoreData = hasMoreData;
        waiteNetwork = false;
        loadingState = false;
    }

    //region "加载逻辑"

    /**
     * 判断父布局是否是EasyScrollLayout，如果是则保存并返回true
     *
     * @return 父布局是否是EasyScrollLayout
     */
    private boolean checkParent() {
        // Stores the parent in viewParent when it is an EasyScrollLayout, so later offset reads go
        // through it.
        View parent = (View) getParent();
        if (parent == null || !(parent instanceof EasyScrollLayout)) {
            viewParent = null;
            return false;
        }
        viewParent = (EasyScrollLayout) parent;
        return true;
    }

    /**
     * Applies the same four guards as callLoadMore, for use before asking the MorePreLoader.
     */
    private boolean canLoadMore() {
        if (!hasMoreData) {
            return false;
        }
        if (animateState) {
            return false;
        }
        if (loadingState) {
            return false;
        }
        if (waiteNetwork) {
            return false;
        }
        return true;
    }

    /**
     * 普通消失（回弹消失）
     */
    private void callDisappear() {
        if (!checkParent()) {
            return;
        }
        // A negative offset means the content is shifted up and the footer is showing; zero or
        // more leaves nothing to retract.
        int offset = viewParent.getContentOffset();
        if (offset >= 0) {
            return;
        }

        animateState = true;
        int targetY = 0;
        int dis = targetY - offset;
        // The duration is 2 ms per pixel, capped at 300 ms: offset -60 gives dis 60 and 120 ms,
        // while offset -200 gives 300 ms.
        int duration = Math.min(Math.abs(dis) * 2, 300);
        // Aborts the previous scroll before the shared scroller is restarted from the current
        // offset.
        if (viewAnimator != null) {
            viewAnimator.forceFinish();
        }
        overScroller.startScroll(0, offset, 0, dis, duration);
        viewAnimator = new OffsetAnimator(overScroller);
        ChineseReciteLoadingFooter.this.post(viewAnimator);
    }

    private void callLoadMore() {
        if (!hasMoreData) {
            return;
        }
        if (animateState) {
            return;
        }
        if (loadingState) {
            return;
        }
        if (waiteNetwork) {
            return;
        }
        // The flag is set before the listener runs, so any callLoadMore reached during the
        // callback returns early.
        loadingState = true;
        loadingText.setText(textLoadStatus);
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        } else {
            myLoadMoreListener.onLoadMore();
        }
    }
    //endregion

    /**
     * 根据gravity和margin计算footer在父布局中的left坐标
     *
     * @return 目标footer布局的left坐标
     */
    public int getThisLayoutLeft() {
        // Needs a parent and EasyScrollLayout.LayoutParams. Gravity is resolved left-to-right, and
        // a missing horizontal gravity counts as LEFT. For centre, with a parent width of 1080, no
        // padding, a view width of 600 and no margins, the result is 240.
        EasyScrollLayout.LayoutParams lp = (EasyScrollLayout.LayoutParams) getLayoutParams();
        ViewGroup parent = (ViewGroup) getParent();
        int parentPaddingLeft = parent.getPaddingLeft();
        int parentPaddingRight = parent.getPaddingRight();
        int viewGroupWidth = parent.getMeasuredWidth();
        int viewWidth = getMeasuredWidth();
        int absoluteGravity = Gravity.getAbsoluteGravity(lp.gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (absoluteGravity) {
            default:
            case Gravity.LEFT:
                return parentPaddingLeft + lp.leftMargin;
            case Gravity.CENTER_HORIZONTAL:
                return parentPaddingLeft + (viewGroupWidth - parentPaddingLeft - parentPaddingRight - viewWidth) / 2 + lp.leftMargin - lp.rightMargin;
            case Gravity.RIGHT:
                return viewGroupWidth - parentPaddingRight - viewWidth - lp.rightMargin;
        }
    }

    @Override
    public void onMeasureDimen(int parentWidth, int parentHeight) {
        // parentWidth is read as a measure spec. The width is exact for a fixed size, exact at the
        // parent width minus margins for MATCH_PARENT, and at most that otherwise. The height is
        // exact for a fixed size, otherwise unspecified, so the footer takes its content height.
        View parent = (View) getParent();
        if (parent == null || !(parent instanceof EasyScrollLayout)) {
            return;
        }
        EasyScrollLayout.LayoutParams lp = (EasyScrollLayout.LayoutParams) getLayoutParams();
        int width = MeasureSpec.getSize(parentWidth);
        int maxHeight = 0;
        int maxWidth;
        if (lp.width > 0) {
            maxWidth = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            maxWidth = MeasureSpec.makeMeasureSpec(Math.max(width - lp.leftMargin - lp.rightMargin, 0), MeasureSpec.EXACTLY);
        } else {
            maxWidth = MeasureSpec.makeMeasureSpec(Math.max(width - lp.leftMargin - lp.rightMargin, 0), MeasureSpec.AT_MOST);
        }
        int maxWidth2;

        if (lp.height > 0) {
            maxWidth2 = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            maxWidth2 = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED);
        }
        measure(maxWidth, maxWidth2);
    }

    @Override
    public void onFillLocation(int top, int[] location) {
        if (!checkParent()) {
            return;
        }
        // location gets the left from gravity and a top no higher than the parent's measured
        // height, so the footer starts just below the visible area and is only revealed by the
        // negative content offset.
        int height = getMeasuredHeight();
        location[0] = getThisLayoutLeft();
        location[1] = top;
        if (top < viewParent.getMeasuredHeight()) {
            location[1] = viewParent.getMeasuredHeight();
        }
    }

    @Override
    public boolean catchUserFling(int speed) {
        // Downward flings are ignored. During a spring-back every fling is claimed. While loading,
        // a fling is claimed only if the footer is still exposed, which holds the content in
        // place.
        if (!enableLoadMore) {
            return false;
        }
        if (speed < 0) {
            return false;
        }
        if (animateState) {
            return true;
        }
        if (loadingState) {
            int offset = viewParent.getContentOffset();
            if (offset >= 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean catchNestFling(int speed) {
        // Applies the same rules as catchUserFling, for flings coming from nested scrolling.
        if (!enableLoadMore) {
            return false;
        }
        if (speed < 0) {
            return false;
        }
        if (animateState) {
            return true;
        }
        if (loadingState) {
            int offset = viewParent.getContentOffset();
            if (offset >= 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean catchNestSlide(int dy) {
        // This footer never claims slide gestures, nested or direct.
        return false;
    }

    @Override
    public boolean catchUserSlide(int y) {
        return false;
    }

    @Override
    public void onSlideStarted() {
    }

    @Override
    public int catchPreScroll(int scrollY, int velocityY) {
        // Runs before the content scrolls. It first gives the preloader a chance to start a load,
        // which can happen even while the footer is hidden.
        if (!enableLoadMore) {
            return 0;
        }

        if (!checkParent()) {
            return 0;
        }

        if (animateState) {
            return 0;
        }

        if (canLoadMore() && morePreLoader != null && morePreLoader.shouldPreLoad()) {
            callLoadMore();
        }

        // While the footer is exposed, the scroll moves the offset to offset - scrollY, clamped to
        // between -height and 0, and the amount used is returned. With offset -50 and height 120,
        // a scrollY of 100 clamps to -120 and returns 70, while a scrollY of -30 gives -20 and
        // returns -30.
        int offset = viewParent.getContentOffset();
        int maxHeight = getMeasuredHeight();
        if (offset >= 0) {
            return 0;
        }

        int targetY = offset - scrollY;
        if (targetY + maxHeight < 0) {
            targetY = -maxHeight;
        }
        if (targetY > 0) {
            targetY = 0;
        }
        if (targetY != offset) {
            viewParent.setContentOffset(targetY);
        }

        int usedY = offset - targetY;
        return usedY;
    }

    @Override
    public int catchEndScroll(int scrollY, int velocityY) {
        // Takes the scroll left over once the content hits its end. A positive offset is left
        // alone.
        if (!enableLoadMore) {
            return 0;
        }

        if (!checkParent()) {
            return 0;
        }

        if (animateState) {
            return 0;
        }

        int offset = viewParent.getContentOffset();
        int maxHeight = getMeasuredHeight();

        if (offset > 0) {
            return 0;
        }

        int targetY = offset;
        // The footer moves only if it is already exposed or a forward scroll starts from 0. Offset
        // 0 with scrollY 40 and height 120 gives -40 and returns 40. A load is requested either
        // way, and callLoadMore's own guards decide whether it starts.
        if (offset < 0 || (offset == 0 && scrollY > 0)) {
            targetY = offset - scrollY;
            if (targetY + maxHeight < 0) {
                targetY = -maxHeight;
            }
            if (targetY > 0) {
                targetY = 0;
            }
            callLoadMore();
        }
        if (targetY != offset) {
            viewParent.setContentOffset(targetY);
        }

        int usedY = offset - targetY;
        return usedY;
    }


    /**
     * Each run advances the scroller one frame, writes the offset to the parent and reposts itself
     * until the scroller finishes. It stops early once the offset is already 0 or more, and both
     * exits clear animateState.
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
            int offsetY = viewParent.getContentOffset();
            if (offsetY >= 0) {
                scroller.abortAnimation();
                animateState = false;
                return;
            }
            if (scroller.computeScrollOffset()) {
                offsetY = scroller.getCurrY();
                viewParent.setContentOffset(offsetY);
                ChineseReciteLoadingFooter.this.post(this);
            } else {
                animateState = false;
            }
        }
    }

    /**
     * Stands in for a real listener: 3000 ms after each load, it reports success, so the "data
     * loaded" text shows, the footer retracts and hasMoreData stays true.
     */
    protected class MyLoadMoreListener implements OnLoadMoreListener {

        Runnable action = new Runnable() {
            @Override
            public void run() {
                onRequestComplete(true);
            }
        };

        @Override
        public void onLoadMore() {
            ChineseReciteLoadingFooter.this.postDelayed(action, 3000);
        }
    }
}
