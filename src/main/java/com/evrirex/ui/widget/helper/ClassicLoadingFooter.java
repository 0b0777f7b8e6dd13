/*
 * Shows a footer below the content of an EasyScrollLayout, starts a load-more request when the
 * content is pushed past its end, and slides the footer back out when the request reports back.
 * The parent calls catchPreScroll and catchEndScroll during scrolls. These move the parent's
 * content offset between minus the footer's measured height and zero, and call callLoadMore, which
 * shows the loading text and runs either the supplied listener or a default one. onRequestComplete
 * ends a load: it sets the result text and, if a load or network wait was pending, animates the
 * offset back to zero with an OverScroller driven by a reposted Runnable. The flags hasMoreData,
 * loadingState, waiteNetwork and animateState are shared by all these paths and decide whether
 * another load may start.
 */
package com.evrirex.ui.widget.helper;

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

import com.evrirex.ui.component.R;
import com.evrirex.ui.widget.EasyScrollLayout;

/**
 * A negative parent offset means the footer is showing; at zero or above, the scroll hooks leave
 * the offset alone.
 */
public class ClassicLoadingFooter extends FrameLayout implements SpecialFooter, LoadingFooter {
    //进度动画控制
    private OffsetAnimator viewAnimator;

    /**
     * Set by checkParent. OffsetAnimator reads it on every frame, so callDisappear runs
     * checkParent before posting the animator.
     */
    private EasyScrollLayout viewParent;

    /**
     * 这个类的作用
     * 1，是指定文字样式
     * 2，处理加载更多逻辑.
     */
    public ClassicLoadingFooter(Context context) {
        this(context, null);
    }

    public ClassicLoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClassicLoadingFooter);
        //是否启用加载更多
        enableLoadMore = array.getBoolean(R.styleable.ClassicLoadingFooter_enableLoadMore, true);
        //配置文本
        textDataFinish = array.getString(R.styleable.ClassicLoadingFooter_textDataFinish);
        // A missing or empty text attribute falls back to the built-in default string.
        if (TextUtils.isEmpty(textDataFinish)) {
            textDataFinish = "没有更多数据";
        }
        textLoadStatus = array.getString(R.styleable.ClassicLoadingFooter_textLoadStatus);
        if (TextUtils.isEmpty(textLoadStatus)) {
            textLoadStatus = "正在加载数据";
        }
        textLoadFinish = array.getString(R.styleable.ClassicLoadingFooter_textLoadFinish);
        if (TextUtils.isEmpty(textLoadFinish)) {
            textLoadFinish = "数据加载成功";
        }

        // Recycled only after all three text attributes have been read.
        array.recycle();

        //初始化动画工具
        overScroller = new OverScroller(context);

        //初始化 默认isLoadMore监听器
        myLoadMoreListener = new MyLoadMoreListener();

        //给自己填充内容
        LayoutInflater.from(context).inflate(R.layout.classic_loading_footer, this, true);
        // The inflated layout must contain a TextView with id loadingText; every status text is
        // written into it.
        loadingText = (TextView) findViewById(R.id.loadingText);

        //重置 数据为有更多数据的状态
        hasMoreData = true;

    }

    private boolean enableLoadMore;
    /**
     * Set to true in the constructor and changed afterwards only by onRequestComplete; while
     * false, no load can start.
     */
    private boolean hasMoreData;//默认有更多数据
    private String textDataFinish;
    private String textLoadFinish;
    private String textLoadStatus;

    private TextView loadingText;
    /**
     * Optional. When it reports shouldPreLoad during a drag, a load starts before the footer is
     * even pulled into view.
     */
    private MorePreLoader morePreLoader;
    /**
     * When null, callLoadMore uses the default listener instead.
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * One scroller is reused by every disappear animation.
     */
    private OverScroller overScroller;
    private MyLoadMoreListener myLoadMoreListener;

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 设置预加载判断器
     *
     * @param preLoader 判断是否需要预加载
     */
    @Override
    public void setMorePreLoader(MorePreLoader preLoader) {
        this.morePreLoader = preLoader;
    }

    /**
     * Blocks new loads until onRequestComplete clears the flag, and makes that call hide the
     * footer even if no load was running.
     */
    @Override
    public void waiteForNetwork() {
        waiteNetwork = true;
    }

    private boolean waiteNetwork;

    @Override
    public void onRequestComplete(boolean hasMoreData) {

        if (hasMoreData) {
            loadingText.setText(textLoadFinish);
        } else {
            loadingText.setText(textDataFinish);
        }
        // Hides the footer only when a load or network wait was pending; a completion call with
        // nothing pending leaves the offset as it is.
        if (waiteNetwork || loadingState) {
            callDisappear();
        }
        this.hasMoreData = hasMoreData;
        waiteNetwork = false;
        loadingState = false;
    }


    /**
     * 获取父亲布局,这个父亲必须是EasyScrollLayout;
     *
     * @return true if succes or false if parent is null or parent is not extends EasyScrollLayout
     */
    private boolean checkParent() {
        View parent = (View) getParent();

        // Clears viewParent for any parent that is not an EasyScrollLayout, so callers return
        // early when this returns false.
        if (parent == null || (!(parent instanceof EasyScrollLayout))) {
            viewParent = null;
            return false;
        } else {
            viewParent = (EasyScrollLayout) parent;
            return true;
        }
    }

    private boolean loadingState;
    //刷新标示动画是否在执行

    private boolean animateState;

    /**
     * Uses the same four guards as callLoadMore, so catchPreScroll asks the preloader only when a
     * load could actually start.
     */
    private boolean canLoadMore() {

        if (hasMoreData == false) {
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

    private void callDisappear() {
        if (!checkParent()) {
            return;
        }
        //真正的消失.而且控制动画.让它顺滑的消失
        //消失要使用动画.
        int currentOffset = viewParent.getContentOffset();
        // An offset of zero or above means the footer is already hidden, so there is nothing to
        // animate.
        if (currentOffset >= 0) {
            return;
        }

        animateState = true;
        //now scroller disappear
        int startY = currentOffset;
        int dy = 0 - currentOffset;
        // The duration is twice the distance, capped at 300 ms. For example, offset -100 gives 200
        // ms, and offset -200 gives 400, which is capped to 300.
        int during = Math.abs(dy);//做一个极点保护.防止下降速度过快
        during = Math.min(during * 2, 300);//设置一个消失的最大时长,
        // Aborts the scroll of the earlier animator before the shared scroller is restarted.
        if (viewAnimator != null) {
            viewAnimator.forceFinish();
        }
        overScroller.startScroll(0, startY, 0, dy, during);
        viewAnimator = new OffsetAnimator(overScroller);
        post(viewAnimator);

    }

    /**
     * Each run copies the scroller's current Y into the parent offset and reposts itself. It
     * stops, clearing animateState, when the scroll ends or the offset reaches zero.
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
            int curenntOffset = viewParent.getContentOffset();
            //检测，应该结束
            if (curenntOffset >= 0) {
                // The offset can also reach zero by other means; stopping here keeps animateState
                // from staying set.
                scroller.abortAnimation();
                animateState = false;
                return;
            }

            if (scroller.computeScrollOffset()) {
                int cy = scroller.getCurrY();
                viewParent.setContentOffset(cy);
                ClassicLoadingFooter.this.post(this);
            } else {
                //stop
                animateState = false;
            }

        }
    }

    /**
     * 触发加载更多
     */
    private void callLoadMore() {
        if (hasMoreData == false) {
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

        // Set before the listener runs, so a listener that completes at once still makes
        // onRequestComplete hide the footer, and repeated calls return early.
        loadingState = true;

        //显示正在加载的文字
        loadingText.setText(textLoadStatus);

        //       说明，有更多自定义监听，触发自定义行为.
        if (onLoadMoreListener != null) {
            // The listener has to call onRequestComplete eventually; until it does, loadingState
            // stays true and no further load can start.
            onLoadMoreListener.onLoadMore();
        } else {
            //执行默认的监听器
            myLoadMoreListener.onLoadMore();
        }
        return;
    }

    /**
     * Computes the footer's left edge from the parent's padding, its own measured width and the
     * horizontal gravity, with the layout direction fixed as left-to-right. Example: parent 1080
     * wide with no padding or margins, footer 600 wide: centered gives 240, right gives 480, any
     * other gravity gives 0.
     */
    public int getThisLayoutLeft() {
        EasyScrollLayout.LayoutParams layoutParams = (EasyScrollLayout.LayoutParams) getLayoutParams();

        ViewGroup containParent = (ViewGroup) getParent();
        int containPaddingLeft = containParent.getPaddingLeft();
        int containPaddingRight = containParent.getPaddingRight();

        int containWidthMeasured = containParent.getMeasuredWidth();
        int myWidthMeasured = getMeasuredWidth();
        int gravity = Gravity.getAbsoluteGravity(layoutParams.gravity, 0);
        int x = 0;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            default:
                x = containPaddingLeft + layoutParams.leftMargin;
                break;
            case Gravity.CENTER_HORIZONTAL:
                x = containPaddingLeft + (containWidthMeasured - containPaddingLeft - containPaddingRight - myWidthMeasured) / 2
                        + layoutParams.leftMargin - layoutParams.rightMargin;
                break;
            case Gravity.RIGHT:
                x = containWidthMeasured - containPaddingRight - myWidthMeasured - layoutParams.rightMargin;
                break;
        }
        return x;
    }

    @Override
    public void onMeasureDimen(int widthMeasureSpec, int heightMeasureSpec) {
        View parent = (View) getParent();
        if (parent == null || (!(parent instanceof EasyScrollLayout))) {
            return;
        }
        //为FrameLayout适配layoutParams
        EasyScrollLayout.LayoutParams layoutParams = (EasyScrollLayout.LayoutParams) getLayoutParams();

        int horizontalPadding = 0;
        // Only the size of the parent's spec is used and its mode is ignored; horizontalPadding
        // stays zero.
        int contentWidthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);

        int childWidthSpec = 0;
        int childHeightSpec = 0;
        // Example with a parent size of 1080 and margins of 20 and 20: MATCH_PARENT measures
        // exactly 1040, wrap content at most 1040, and a width of 500 exactly 500.
        if (layoutParams.width > 0) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
        } else if (layoutParams.width == LayoutParams.MATCH_PARENT) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(contentWidthMeasureSpec - horizontalPadding - layoutParams.leftMargin - layoutParams.rightMargin, 0), MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(contentWidthMeasureSpec - horizontalPadding - layoutParams.leftMargin - layoutParams.rightMargin, 0), MeasureSpec.AT_MOST);
        }

        // The height is exact only when it is positive; otherwise it is unspecified, so the
        // content decides.
        if (layoutParams.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onFillLocation(int currentOffsetY, int[] outLocation) {
        if (!checkParent()) {
            return;
        }

        int childX = getThisLayoutLeft();

        outLocation[0] = childX;
        outLocation[1] = currentOffsetY;

        //我们需要自己的目标Y值计算
        if (currentOffsetY < viewParent.getMeasuredHeight()) {
            outLocation[1] = viewParent.getMeasuredHeight(); //现在计算出目标位置.至少要跟随parent底部
        }

    }


    @Override
    public boolean catchUserFling(int dy) {
        if (!enableLoadMore) {
            return false;
        }

        if (dy < 0) {
            return false;
        }

        // Consumes forward flings while the footer is animating out, or while a load runs with the
        // footer still visible. This relies on viewParent having been set by an earlier
        // checkParent.
        if (animateState) {
            return true;
        }
        if (loadingState) {
            //动画时是否结束
            if (viewParent.getContentOffset() >= 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean catchNestFling(int velocity) {
        if (!enableLoadMore) {
            return false;
        }
        if (velocity < 0) {
            return false;
        }

        // Applies the same rule as catchUserFling to nested flings.
        if (animateState) {
            return true;
        }
        if (loadingState) {
            //动画时是否结束
            if (viewParent.getContentOffset() >= 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onSlideStarted() {

    }

    @Override
    public int catchPreScroll(int moveY, int dYConsumed) {
        if (!enableLoadMore) {
            return 0;
        }
        if (!checkParent()) {
            return 0;
        }
        if (animateState) {
            //判断动画标签是否结束
            return 0;
        }

        // The preload check comes before the offset check, so it can start a load while the footer
        // is still hidden.
        if (canLoadMore()) {
            //是否检查以及可以到达预加载界限
            if (morePreLoader != null && morePreLoader.shouldPreLoad()) {
                callLoadMore();
            }
        }

        int currentOffset = viewParent.getContentOffset();
        int cy = currentOffset;
        int childHeight = getMeasuredHeight();
        if (cy >= 0) { //说明正在处理刷新
            return 0;
        }

        // Example with footer height 100 and offset -80: moveY 50 gives -130, which is clamped to
        // -100, so 20 is consumed. From offset -20, moveY -100 gives 80, which is clamped to 0, so
        // -20 is consumed.
        cy -= moveY;
        if (cy + childHeight < 0) {
            cy = -childHeight;
        }
        if (cy > 0) {
            cy = 0;
        }

        if (cy != currentOffset) {
            viewParent.setContentOffset(cy);
        }
        // Returns how much of the movement the footer consumed; it is zero when the offset did not
        // change.
        return currentOffset - cy;
    }


    @Override
    public int catchEndScroll(int velocity, int consumeY) {
        if (!enableLoadMore) {
            return 0;
        }
        if (!checkParent()) {
            return 0;
        }
        if (animateState) {
            //判断动画标签是否结束
            return 0;
        }


        int currentOffset = viewParent.getContentOffset();
        int cy = currentOffset;
        int childHeight = getMeasuredHeight();

        // At offset zero, a positive velocity pulls the footer in as a single step of distance.
        // Example: height 100 and velocity 30 give offset -30, start a load and return 30. A
        // velocity of zero or less changes nothing.
        if (cy > 0) { //说明正在处理刷新
            return 0;
        } else if (cy < 0 || velocity > 0) {
            //offsetY<0，或offsetY=0且velocity>0时继续滑动并触发加载
            cy -= velocity;
            if (cy + childHeight < 0) {
                cy = -childHeight;
            }
            if (cy > 0) {
                cy = 0;
            }
            // callLoadMore applies its own guards, so this does nothing while a load is running or
            // no more data is left.
            callLoadMore();
        }

        if (cy != currentOffset) {
            viewParent.setContentOffset(cy);
        }
        return currentOffset - cy;
    }

    /**
     * Plain slides are never taken here; both slide hooks return false.
     */
    @Override
    public boolean catchUserSlide(int dy) {
        return false;
    }

    @Override
    public boolean catchNestSlide(int velocityY) {
        return false;
    }


    /**
     * Used when no listener is set: it calls onRequestComplete(true) 3000 ms after each load
     * starts, so the footer shows the success text and slides back out.
     */
    private class MyLoadMoreListener implements OnLoadMoreListener {

        /**
         * 默认的执行行为，模拟一个延时耗时操作
         */
        Runnable action = new Runnable() {
            @Override
            public void run() {
                onRequestComplete(true);
            }
        };

        @Override
        public void onLoadMore() {
            // The same action instance is posted on this view each time, so it runs on the UI
            // thread.
            postDelayed(action, 3000);
        }


    }


}
