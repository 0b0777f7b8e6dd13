/*
 * Arranges child views left to right in rows, wrapping to a new row when the next child would pass
 * the content width, and can reserve room for a group of trailing views placed after all the
 * others. onMeasure rebuilds the list of Line rows on every pass. It packs the ordinary children
 * first and then the trailing views, stops once the maximum row count is reached, and reports
 * through IExceedMaxNum whether that cap cut the content short. onLayout then walks those rows top
 * to bottom, and each Line positions its own children, optionally centring the row horizontally.
 * onLayout only reads the rows built by onMeasure, so measuring must come first.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget.teacherdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Default for both gaps in pixels; the horizontal gap is counted after every child in a row,
     * the vertical gap only between rows.
     */
    public static final int DEFAULT_SPACING = 20;
    private int mHorizontalSpacing = DEFAULT_SPACING; // 水平间隔
    private int mVerticalSpacing = DEFAULT_SPACING; // 竖直间隔
    /**
     * Layout is skipped while this is true and the bounds are unchanged; the first pass with
     * changed bounds clears it, and every later onLayout call lays out.
     */
    boolean mNeedLayout = true;
    /**
     * Width consumed in the row being filled, including one horizontal gap after each child
     * already placed; reset to 0 whenever a new row starts.
     */
    private int mUsedWidth = 0; // 已使用宽度
    /**
     * Rows closed by newLine plus, at the end of onMeasure, the last partial row; rebuilt from
     * empty on every measure.
     */
    private final List<Line> mLines = new ArrayList<>(); // 每行的视图（Line）
    /**
     * Row currently being filled; after newLine refuses a further row it still refers to the row
     * already stored in mLines.
     */
    private Line mLine = null; // 当前操作的Line

    private int maxLineNum = 0;
    private int lineNum = 0;

    /**
     * 默认布局类型
     */
    public static final int alignmentTypeRight = 0;
    /**
     * 根据内容居中布局类型
     */

    public static final int alignmentTypeContent = 1;

    /**
     * With alignmentTypeRight children are packed from the left padding edge; with
     * alignmentTypeContent each row is shifted right by half its free width.
     */
    private int alignmentType = alignmentTypeRight;
    /**
     * 要添加的附在最后面的view
     */
    private ArrayList<View> mLastViews;
    /**
     * 流式布局最多包含最多行，默认值是最大值(可以不用设置这个属性)
     */
    private int mMaxLinesCount = Integer.MAX_VALUE;
    /**
     * 流式布局超过最大行数回调
     */
    private IExceedMaxNum mIExceedMaxNum;

    /**
     * The listener is called at the end of every onMeasure, so it can fire several times per
     * layout, with false as well as true.
     */
    public void setIExceedMaxNum(IExceedMaxNum IExceedMaxNum) {
        mIExceedMaxNum = IExceedMaxNum;
    }

    /**
     * 流式布局是否超过最大行数
     */
    private boolean isExceedMaxNun = false;

    /**
     * Receives true when the last measure stopped because the row cap was reached, false
     * otherwise.
     */
    public interface IExceedMaxNum {

        void onExceed(boolean exceed);
    }

    public FlowLayout(Context context) {
        super(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this for chaining; only a changed value posts a layout request, which applies the
     * new gap.
     */
    public FlowLayout setHorizontalSpacing(int horizontalSpacing) {
        if (mHorizontalSpacing != horizontalSpacing) {
            mHorizontalSpacing = horizontalSpacing;
            requestLayoutInner();
        }
        return this;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (mVerticalSpacing != verticalSpacing) {
            mVerticalSpacing = verticalSpacing;
            requestLayoutInner();
        }
    }

    /**
     * Also resets lineNum, which newLine increments and restoreLine leaves alone, before posting
     * the layout request.
     */
    public void setMaxLines(int maxLines) {
        if (mMaxLinesCount != maxLines) {
            mMaxLinesCount = maxLines;
            lineNum = 0;
            requestLayoutInner();
        }
    }

    /**
     * A null or empty list is ignored and keeps any earlier trailing views. Otherwise the list is
     * kept by reference and each view becomes a child; onMeasure skips these in the ordinary pass
     * and places them after the other children.
     */
    public void addLastViews(ArrayList<View> mLastViews) {
        if (mLastViews == null || mLastViews.isEmpty()) {
            return;
        }
        this.mLastViews = mLastViews;
        //后添加的View放在面板后面
        for (View mLastView : mLastViews) {
            addView(mLastView);
        }
    }

    /**
     * Takes effect at the next layout; no layout is requested here.
     */
    public void setAlignmentType(int alignmentType) {
        this.alignmentType = alignmentType;
    }

    /**
     * Posting defers requestLayout to a later turn of the view's message queue instead of calling
     * it inline.
     */
    private void requestLayoutInner() {
        post(new Runnable() {

            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Counts rows from the most recent measure, including the final partial row.
     */
    public int getLineNum() {
        return mLines.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width and height are the spec sizes minus padding and serve as the children's
        // limits.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Every measure starts from no rows, an empty current row, zero used width and a cleared
        // exceed flag.
        restoreLine();
        int count = getChildCount();
        // With no children the view takes the full spec width, and a height of only its vertical
        // padding resolved against the spec.
        if (count == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
            return;
        }
        boolean lastViewsPlaced = false;
        for (int i = 0; i < count; i++) {
            if (mLastViews != null && mLastViews.contains(getChildAt(i))) {
                continue;
            }
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // EXACTLY is relaxed to AT_MOST so a child may come out smaller than the content area;
            // other modes pass through, and the spec does not use the child's layout params.
            child.measure(MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
                    : modeWidth), MeasureSpec.makeMeasureSpec(sizeHeight, modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
                    : modeHeight));
            if (mLine == null) {
                mLine = new Line();
            }

            int childW = child.getMeasuredWidth(); // 子View的宽度
            mUsedWidth += childW; // 累加已经使用了的宽度

            //判断末尾的View能显示出来；
            if (mLastViews != null && mLastViews.size() > 0) {
                // Capacity check: room over all allowed rows, minus room used so far including
                // this child, minus the trailing views' width. With width 300, two rows, one row
                // closed and 200 used in the current one, and trailing views of 150, this gives
                // 600 - 500 - 150 = -50. The child is taken back out and the trailing views are
                // placed instead, ending the ordinary pass.
                int lastViewsWidth = getLastViewsTotalWidth(widthMeasureSpec, heightMeasureSpec);
                if ((getLineWidth(sizeWidth) - getUserLineWidth(sizeWidth) - lastViewsWidth) <= 0) {
                    mUsedWidth -= childW;
                    measureLastViews(widthMeasureSpec, heightMeasureSpec, sizeWidth);
                    lastViewsPlaced = true;
                    break;
                }
            }

            // The gap is counted after the child, and if that reaches the width the row is closed
            // at once.
            if (mUsedWidth <= sizeWidth) { // 如果当前Line的宽度足够，则将视图添加到该Line上
                mLine.addView(child);
                mUsedWidth += mHorizontalSpacing;
                if (mUsedWidth >= sizeWidth) { // 一行刚好放满
                    // newLine returns false when the row cap is reached, and the pass stops there.
                    if (!newLine()) {
                        break;
                    }
                }
            } else { // 一行放不下，需要另起一行
                // A child wider than the whole row gets a row of its own rather than being
                // dropped.
                if (mLine.getViewCount() == 0) {
                    mLine.addView(child);
                    if (!newLine()) {
                        break;
                    }
                } else {
                    if (!newLine()) { // 换行
                        break;
                    }
                    // When the new row is the last one allowed, the child is placed only if it
                    // leaves strictly positive room for the trailing views; otherwise it is
                    // skipped and the loop moves on to the next child.
                    if (mLastViews != null && mLines.size() == mMaxLinesCount - 1) {
                        int lastTotalWidth = 0;
                        lastTotalWidth = getLastViewsTotalWidth(widthMeasureSpec, heightMeasureSpec);

                        int re = sizeWidth - child.getMeasuredWidth() - lastTotalWidth;
                        if (re > 0) {
                            mLine.addView(child);
                            // newLine has just reset the used width to 0, so this leaves the
                            // child's width plus one gap.
                            mUsedWidth += childW + mHorizontalSpacing;
                        }
                    } else {
                        mLine.addView(child);
                        mUsedWidth += childW + mHorizontalSpacing;
                    }

                }
            }
        }
        // Trailing views not yet placed go after the ordinary children, unless the row cap is
        // already full.
        if (!lastViewsPlaced && mLines.size() < mMaxLinesCount) {
            measureLastViews(widthMeasureSpec, heightMeasureSpec, sizeWidth);
        }
        // The partial row is stored unless newLine already added this same object when it refused
        // a further row.
        if (mLine != null && mLine.getViewCount() > 0 && !mLines.contains(mLine)) {
            mLines.add(mLine);
        }
        // Width always fills the spec size. Height is the row heights plus one vertical gap
        // between each pair of rows plus padding; rows of 40 and 30 with a gap of 20 and padding
        // of 10 and 10 give 110.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int lineCount = mLines.size();
        int allLinesHeight = 0;
        for (int i = 0; i < lineCount; i++) {
            allLinesHeight += mLines.get(i).mHeight;
        }
        int selfHeight = allLinesHeight + mVerticalSpacing * Math.max(lineCount - 1, 0) + getPaddingTop() + getPaddingBottom();
        selfHeight = resolveSize(selfHeight, heightMeasureSpec);
        setMeasuredDimension(selfWidth, selfHeight);
        // Reported after every measure, so a caller sees false again once the content fits.
        if (mIExceedMaxNum != null) {
            if (isExceedMaxNun) {
                mIExceedMaxNum.onExceed(true);
            } else {
                mIExceedMaxNum.onExceed(false);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mNeedLayout && !changed) {
            return;
        }
        mNeedLayout = false;
        final int paddingLeft = getPaddingLeft();
        int curY = getPaddingTop();
        final int size = mLines.size();
        // Rows come from the last onMeasure. Each starts at the left padding, and rows stack by
        // their own height plus the vertical gap, matching the height summed in onMeasure.
        for (int i = 0; i < size; ++i) {
            Line line = mLines.get(i);
            line.layoutView(paddingLeft, curY);
            curY += line.mHeight + mVerticalSpacing;
        }
    }

    /**
     * 测量最后附加的View
     */
    private void measureLastViews(int widthMeasureSpec, int heightMeasureSpec, int sizeWidth) {
        if (mLastViews == null) {
            return;
        }
        if (mLastViews.size() == 0) {
            return;
        }
        // Packs the trailing views into rows by the same rules as the ordinary pass, but measures
        // them with measureChild, which applies padding and their layout params.
        for (int j = 0; j < mLastViews.size(); j++) {
            View view = mLastViews.get(j);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            int childW = view.getMeasuredWidth();
            mUsedWidth += childW;
            if (mUsedWidth <= sizeWidth) { // 如果当前Line的宽度足够，则将视图添加到该Line上
                mLine.addView(view);
                mUsedWidth += mHorizontalSpacing;
                if (mUsedWidth >= sizeWidth) { // 一行刚好放满
                    if (!newLine()) {
                        break;
                    }
                }
            } else { // 一行放不下，需要另起一行
                if (mLine.getViewCount() == 0) {
                    mLine.addView(view);
                    if (!newLine()) {
                        break;
                    }
                } else {
                    if (!newLine()) { // 换行
                        break;
                    }
                    mLine.addView(view);
                    mUsedWidth += childW + mHorizontalSpacing;
                }
            }
        }
    }

    /**
     * Called at the start of each onMeasure; lineNum is left as is, and only setMaxLines resets
     * it.
     */
    private void restoreLine() {
        mLines.clear();
        mLine = new Line();
        mUsedWidth = 0;

        //重置计数器
        maxLineNum = 0;
        isExceedMaxNun = false;
    }

    /**
     * Stores the current row. While fewer than mMaxLinesCount rows exist it starts an empty row
     * and returns true; at the cap it sets the exceed flag and returns false, leaving mLine on the
     * stored row. With a cap of 2, the first call returns true and the second false.
     */
    private boolean newLine() {
        lineNum++;
        if (maxLineNum < lineNum) {
            maxLineNum = lineNum;
        }
        mLines.add(mLine);
        if (mLines.size() < mMaxLinesCount) {
            mLine = new Line();
            mUsedWidth = 0;
            return true;
        } else {
            isExceedMaxNun = true;
            return false;
        }
    }

    /**
     * Room consumed so far is a full width for every closed row plus the width used in the current
     * one; two rows at 300 with 120 used gives 720.
     */
    private int getUserLineWidth(int sizeWidth) {
        if (mLines.isEmpty()) {
            return mUsedWidth;
        } else {
            return sizeWidth * mLines.size() + mUsedWidth;
        }

    }

    /**
     * Total room over the maximum row count.
     */
    private int getLineWidth(int sizeWidth) {
        return sizeWidth * mMaxLinesCount;
    }

    /**
     * 获取末尾View的总宽度
     */
    private int getLastViewsTotalWidth(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = 0;
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        // Sums each trailing view's width plus one gap, walking from the last view back to the
        // first. When the sum reaches the content width it is set to that width, and the inner
        // loop re-adds every view from the current index down to 0, the current one included. With
        // width 300, gap 20 and widths 100, 120 and 150, the sum runs 170, 290, then 410 at index
        // 0; it is reset to 300 and ends at 420.
        for (int i = mLastViews.size() - 1; i >= 0; i--) {
            View view = mLastViews.get(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            totalWidth += view.getMeasuredWidth();
            totalWidth += mHorizontalSpacing;
            if (totalWidth >= sizeWidth) {
                totalWidth = sizeWidth + 0;
                // 与外层循环共用下标，内层结束后外层也随之结束
                for (; i >= 0; i--) {
                    View view1 = mLastViews.get(i);
                    measureChild(view1, widthMeasureSpec, heightMeasureSpec);
                    totalWidth += view1.getMeasuredWidth();
                    totalWidth += mHorizontalSpacing;
                }
            }
        }
        return totalWidth;
    }

    /**
     * Line类,计算每行的宽度、高度信息
     */
    class Line {
        /**
         * Sum of child widths without gaps; layoutView adds the gaps back in.
         */
        int mWidth = 0;
        /**
         * Height of the tallest child, used as the row height.
         */
        int mHeight = 0;
        List<View> views = new ArrayList<>();

        // 加入一个View
        public void addView(View child) {
            views.add(child);
            mWidth += child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            mHeight = mHeight >= h ? mHeight : h;
        }

        public int getViewCount() {
            return views.size();
        }

        /**
         * Free width is the content width minus the children and the gaps between them. With
         * alignmentTypeContent the first child moves right by half of it using integer division,
         * so 41 gives 20, which centres the row. Each child is centred vertically, rounding half
         * up, so a child 25 high in a row 40 high sits 8 down.
         */
        public void layoutView(int curX, int curY) {
            int count = getViewCount();
            int sizeWidth = (FlowLayout.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mWidth - mHorizontalSpacing
                    * (count - 1));
            if (sizeWidth >= 0) {
                int newSpacing = (int) (sizeWidth / 2 + 0.5);
                for (int i = 0; i < count; i++) {
                    View child = views.get(i);
                    int cw = child.getMeasuredWidth();
                    int ch = child.getMeasuredHeight();
                    int delta = (int) ((mHeight - ch) / 2.0 + 0.5);
                    if (delta < 0) {
                        delta = 0;
                    }
                    if (alignmentType == alignmentTypeContent) {
                        if (i == 0) {
                            curX += newSpacing;
                        }
                    }
                    int cl = curX;
                    child.layout(cl, curY + delta, cl + cw, curY + ch + delta);
                    curX += cw + mHorizontalSpacing;
                }
            } else if (count == 1) {
                View child = views.get(0);
                child.layout(curX, curY, curX + child.getMeasuredWidth(), curY + child.getMeasuredHeight());
            }
        }
    }
}
