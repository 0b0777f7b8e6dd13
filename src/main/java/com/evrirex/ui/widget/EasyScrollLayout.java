/*
 * Stacks its non-footer children vertically and scrolls the whole stack with its own scrollY,
 * clamped between 0 and the measured content height minus its own height. A drag it intercepts, or
 * a nested scroll from a child, is split in order. The SpecialFooter child takes its share first,
 * then the ScrollDispatcher or this layout's own scroll takes the rest. Whatever is still left
 * once the content reaches its end goes back to the footer. The footer is measured and placed
 * apart from the stack, at a position it writes back itself.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.evrirex.ui.widget.helper.SpecialFooter;

/**
 * 竖直方向依次排列子 view 的滚动布局：头部、内容一起滚动，内容（列表）通过嵌套滑动或 ScrollDispatcher
 * 接过剩余的滑动；实现 SpecialFooter 的子 view 放在内容之后，内容偏移（contentOffset）为负时被拉出。
 */
public class EasyScrollLayout extends ViewGroup {

    private ScrollDispatcher scrollDispatcher;
    private OnScrollListener onScrollListener;
    /**
     * Last value passed to setContentOffset. It is applied as translationY on the children and is
     * not part of scrollY.
     */
    private int contentOffset;
    /**
     * Height of all visible non-footer children plus their margins and the vertical padding, set
     * in onMeasure and read by getMaxScrollY.
     */
    private int contentHeight;
    /**
     * Reused x/top pair that the footer fills in during onLayout.
     */
    private final int[] footerLocation = new int[2];
    private final int touchSlop;
    /**
     * downY is the touch-down y used for the slop check; lastY is the y of the previous event,
     * used for per-move deltas.
     */
    private float downY;
    private float lastY;
    private boolean dragging;

    public EasyScrollLayout(Context context) {
        this(context, null);
    }

    public EasyScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Returns this for chaining; a non-null dispatcher is handed this layout through attach.
     */
    public EasyScrollLayout setScrollDispatcher(ScrollDispatcher scrollDispatcher) {
        this.scrollDispatcher = scrollDispatcher;
        if (scrollDispatcher != null) {
            scrollDispatcher.attach(this);
        }
        return this;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public int getContentOffset() {
        return contentOffset;
    }

    /**
     * Moves every child by offset: negative pulls the footer up into view.
     */
    public void setContentOffset(int offset) {
        // Every child, the footer included, moves by the same amount, so the gaps between them
        // stay the same while scrollY and layout positions are untouched.
        contentOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    /**
     * The child's top inside this layout's content, through its parents and without the offset.
     */
    public int getTopWithNoOffset(View child) {
        // Sums getTop of the child and of each ancestor up to this layout. translationY is not
        // part of getTop, so the content offset is excluded. For example, a view at top 40 inside
        // a container at top 300 gives 340.
        int top = 0;
        View view = child;
        while (view != null && view != this) {
            top += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return top;
    }

    private int getMaxScrollY() {
        // Content 500 px taller than the view gives a maximum of 500; content that fits gives 0,
        // so the layout cannot scroll.
        return Math.max(0, contentHeight - getMeasuredHeight());
    }

    /**
     * Returns the first child implementing SpecialFooter, gone ones included, or null.
     */
    private SpecialFooter getFooter() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SpecialFooter) {
                return (SpecialFooter) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // A yes from the dispatcher wins, so the layout reports itself scrollable while the inner
        // content can still scroll. Otherwise only its own scrollY is checked against 0 and the
        // maximum.
        if (scrollDispatcher != null && scrollDispatcher.canScrollVertically(direction)) {
            return true;
        }
        return direction < 0 ? getScrollY() > 0 : getScrollY() < getMaxScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and the call at the end of onLayout, lands in [0, max]:
        // y = 700 with max 500 gives 500, and y = -20 gives 0.
        super.scrollTo(x, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChange(this, l, t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = 0;
        int content = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The footer measures itself from the parent's own specs and adds nothing to the
            // content height or width.
            if (child instanceof SpecialFooter) {
                ((SpecialFooter) child).onMeasureDimen(widthMeasureSpec, heightMeasureSpec);
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec;
            if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                // A filling child (the list) takes the visible height, so it scrolls by itself.
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop()
                        - getPaddingBottom() - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            } else {
                // WRAP_CONTENT children, and MATCH_PARENT children under an unspecified height,
                // get unlimited height, so they measure at full natural height and scroll as part
                // of the stack.
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            content += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // Stored before setMeasuredDimension because getMaxScrollY pairs it with the measured
        // height.
        contentHeight = content;
        // The layout asks for the full stack height. Under an EXACTLY or AT_MOST spec, resolveSize
        // caps it, and the excess becomes the scroll range.
        setMeasuredDimension(resolveSize(Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(content, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int y = getPaddingTop();
        SpecialFooter footer = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child instanceof SpecialFooter) {
                footer = (SpecialFooter) child;
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int x;
            // Only horizontal gravity matters here; START and END resolve to LEFT or RIGHT for the
            // layout direction, and an unset gravity falls through to left alignment.
            switch (Gravity.getAbsoluteGravity(lp.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // A centered child is shifted by leftMargin minus rightMargin, so unequal
                    // margins move it off-center.
                    x = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight() - childWidth) / 2
                            + lp.leftMargin - lp.rightMargin;
                    break;
                case Gravity.RIGHT:
                    x = width - getPaddingRight() - childWidth - lp.rightMargin;
                    break;
                default:
                    x = getPaddingLeft() + lp.leftMargin;
            }
            // y walks down the stack, and after the loop it is the bottom of the last placed
            // child, which is the value the footer is given.
            y += lp.topMargin;
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + lp.bottomMargin;
        }
        if (footer != null) {
            // The footer gets the content's bottom as seen on screen and places itself at or below
            // this layout's bottom edge.
            View footerView = (View) footer;
            // x is reset to 0 so a footer that writes only its top still lands at the left edge.
            footerLocation[0] = 0;
            // The content bottom is passed in visible terms, minus scrollY. For example, a bottom
            // of 1500 with scrollY 500 is passed as 1000.
            footer.onFillLocation(y - getScrollY(), footerLocation);
            // The footer's answer is converted back to layout coordinates by adding scrollY.
            int top = footerLocation[1] + getScrollY();
            footerView.layout(footerLocation[0], top, footerLocation[0] + footerView.getMeasuredWidth(),
                    top + footerView.getMeasuredHeight());
        }
        // Re-applies the clamp, so a scroll position past a newly smaller maximum is pulled back
        // after content shrinks.
        scrollTo(getScrollX(), getScrollY());
    }

    /**
     * Shares a drag of dy: the footer first (while it shows), then the dispatcher (or this layout),
     * and what is left at the content's end goes to the footer; returns what was consumed.
     */
    private int dispatchScroll(int dy) {
        SpecialFooter footer = getFooter();
        // The footer's pre-scroll share is taken first, with nothing consumed before it.
        int consumed = footer != null ? footer.catchPreScroll(dy, 0) : 0;
        if (scrollDispatcher != null) {
            // The remainder goes to the dispatcher along with the amount already consumed. Without
            // a dispatcher, the layout scrolls itself within its clamp.
            consumed += scrollDispatcher.dispatchParentOnScroll(this, null, dy - consumed, consumed);
        } else {
            consumed += scrollOwn(dy - consumed);
        }
        // catchEndScroll only runs when something is left over, which happens once the content has
        // hit an end.
        if (footer != null && dy != consumed) {
            consumed += footer.catchEndScroll(dy - consumed, consumed);
        }
        return consumed;
    }

    private int scrollOwn(int dy) {
        // Reports the distance actually moved after clamping. For example, scrollY 480, max 500
        // and dy 50 move 20 and return 20, leaving 30 for the footer.
        int before = getScrollY();
        scrollBy(0, dy);
        return getScrollY() - before;
    }

    /**
     * Calls the footer's catchEndScroll with the velocity in the distance slot and 0 consumed;
     * both callers pass 0.
     */
    private void release(int velocity) {
        SpecialFooter footer = getFooter();
        if (footer != null) {
            footer.catchEndScroll(velocity, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is never intercepted, so children get the gesture first.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A nested scrolling child that took the gesture keeps it.
                if (getNestedScrollAxes() == 0 && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    // Restarting lastY here makes the first delta in onTouchEvent count from the
                    // intercept point, so the content does not jump by the slop distance.
                    lastY = ev.getY();
                }
                break;
            default:
                // Up, cancel and other actions end any intercepted drag.
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Claiming down keeps the gesture when no child takes it, so later moves arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Previous y minus current y: a finger moving up 30 px gives dy = 30, which
                // scrolls the content forward.
                int dy = (int) (lastY - event.getY());
                lastY = event.getY();
                dispatchScroll(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release(0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts any nested scroll that includes the vertical axis.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        SpecialFooter footer = getFooter();
        if (footer != null) {
            // Before the child scrolls, the footer and then the dispatcher report their shares
            // into consumed[1], and the child subtracts that before scrolling itself. Without a
            // dispatcher, this layout does not scroll here, so the child goes first.
            consumed[1] += footer.catchPreScroll(dy, 0);
        }
        if (scrollDispatcher != null) {
            consumed[1] += scrollDispatcher.dispatchChildPreScroll(this, target, dy - consumed[1], 0);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // After the child has scrolled, its leftover scrolls this layout. Anything this layout
        // cannot take at its end goes to the footer together with everything consumed so far.
        int consumed = scrollOwn(dyUnconsumed);
        SpecialFooter footer = getFooter();
        if (footer != null && dyUnconsumed != consumed) {
            footer.catchEndScroll(dyUnconsumed - consumed, dyConsumed + consumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        SpecialFooter footer = getFooter();
        // Returning true means the footer took the fling, which stops the child from flinging.
        return footer != null && footer.catchNestFling((int) velocityY);
    }

    @Override
    public void onStopNestedScroll(View child) {
        // The base call clears the nested scroll axes, which is what lets onInterceptTouchEvent
        // start dragging again.
        super.onStopNestedScroll(child);
        release(0);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params are converted through generateLayoutParams, so the casts in onMeasure and
        // onLayout hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the width and keep their natural height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source carries them.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        private static final int[] ATTRS = {android.R.attr.layout_gravity};

        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray array = c.obtainStyledAttributes(attrs, ATTRS);
            // Reads android:layout_gravity; when it is absent, NO_GRAVITY makes onLayout
            // left-align the child.
            gravity = array.getInt(0, Gravity.NO_GRAVITY);
            array.recycle();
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
