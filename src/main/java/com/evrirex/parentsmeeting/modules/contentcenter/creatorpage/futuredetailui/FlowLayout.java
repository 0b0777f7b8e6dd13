/*
 * Arranges children left to right in rows, wrapping to a new row when the next child does not fit
 * the content width. A row limit can be set with setMaxLines, and an optional group of "last
 * views" can be kept for the final row. onMeasure rebuilds the list of Line objects from scratch
 * on each pass, and onLayout positions each Line with the stored spacing. Both share mLine,
 * mUsedWidth and mLines, which are reset by restoreLine and advanced by newLine. After every
 * measure pass, the IExceedMaxNum listener is told whether the row limit cut off children.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    public static final int DEFAULT_SPACING = 20;  //水平|垂直间隔

    /**
     * Spacing is applied between children in a row and between rows, but not at the outer edges.
     */
    private int mHorizontalSpacing = DEFAULT_SPACING;
    private int mVerticalSpacing = DEFAULT_SPACING;

    /**
     * Starts true and is cleared by the first onLayout that gets past the early return; onLayout
     * never sets it back to true.
     */
    boolean mNeedLayout = true;//是否重新布局

    /**
     * Running width of the row being filled: the child widths plus one spacing after each placed
     * child. It is reset to 0 when a new row starts.
     */
    private int mUsedWidth = 0;

    private final List<Line> mLines = new ArrayList<>();
    /**
     * lineNum counts newLine calls and is reset only by setMaxLines, not by restoreLine.
     * maxLineNum tracks the highest value it has reached and is cleared on each measure.
     */
    private int maxLineNum = 0; // line最大数
    private int lineNum = 0; // line的数量
    private Line mLine = null; // 保存当前正在排列的行
    /**
     * Views kept for the end of the layout. addLastViews also adds them as children, so they take
     * part in measuring and layout.
     */
    private ArrayList<View> mLastViews; // 需要显示在最后一行的View

    private IExceedMaxNum mIExceedMaxNum;

    public interface IExceedMaxNum {
        /**
         * Called after every measure pass: true when the row limit stopped placement, false
         * otherwise.
         */
        void onExceed(boolean isExceed);
    }

    public void setIExceedMaxNum(IExceedMaxNum IExceedMaxNum) {
        mIExceedMaxNum = IExceedMaxNum;
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns this so calls can be chained. The setters below return nothing.
     */
    public FlowLayout setHorizontalSpacing(int dp) {
        if (mHorizontalSpacing != dp) {
            mHorizontalSpacing = dp;
            // Relayout is requested only when the value actually changes.
            requestLayoutInner();
        }
        return this;
    }

    public static final int alignmentTypeRight = 0;
    public static final int alignmentTypeContent = 1;

    /**
     * The default starts each row at the left padding. alignmentTypeContent shifts the whole row
     * right by half its free space.
     */
    private int alignmentType = alignmentTypeRight;

    public void setVerticalSpacing(int dp) {
        if (mVerticalSpacing != dp) {
            mVerticalSpacing = dp;
            requestLayoutInner();
        }
    }

    private int mMaxLinesCount = Integer.MAX_VALUE;

    public void setMaxLines(int maxLines) {
        if (mMaxLinesCount != maxLines) {
            mMaxLinesCount = maxLines;
            // Resets the newLine counter so it counts again from zero under the new limit.
            lineNum = 0;
            requestLayoutInner();
        }
    }

    public void addLastViews(ArrayList<View> lastLines) {
        if (lastLines != null && !lastLines.isEmpty()) {
            // Keeps the caller's list rather than a copy, and appends each view as a child. A null
            // or empty list leaves any earlier last views in place.
            mLastViews = lastLines;
            for (View item : lastLines) {
                addView(item);
            }
        }
    }

    public void setAlignmentType(int alignmentType) {
        // Takes effect on the next layout pass. No relayout is requested here.
        this.alignmentType = alignmentType;
    }

    //请求重新布局
    private void requestLayoutInner() {
        // Defers requestLayout by posting it to the view's message queue, so it runs after the
        // current call returns, even when a setter runs during a measure or layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }


    /**
     * 重写此方法提供自定义的流式布局
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width and height available for content, with padding removed.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Every pass rebuilds the rows from scratch, so stale Line objects never carry over
        // between measures.
        restoreLine();

        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        boolean lastViewsPlaced = false;
        for (int i = 0; i < count; i++) {
            // The loop skips the first mLastViews.size() child indices; the last views themselves
            // are measured and placed by measureLastViews.
            if (mLastViews == null || i >= mLastViews.size()) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // An EXACTLY parent spec is turned into AT_MOST for children, so each child
                    // can be narrower than the full content width instead of being forced to it.
                    child.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode),
                            MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode));
                    if (mLine == null) {
                        mLine = new Line();
                    }
                    int childWidth = child.getMeasuredWidth();
                    mUsedWidth += childWidth;

                    // 判断child 是否为最后一行留下位置，如果不为最后一行，就重新计算间距
                    if (null != mLastViews && mLastViews.size() > 0) {
                        int lastViewsTotalWidth = getLastViewsTotalWidth(widthMeasureSpec, heightMeasureSpec);
                        // Compares the total width allowed across all rows with the width already
                        // used and the width the last views need. When nothing is left, the
                        // current child's width is removed again, the last views are placed in its
                        // place, and regular children stop here.
                        if (getLineWidth(widthSize) - getUserLineWidth(widthSize) - lastViewsTotalWidth <= 0) {
                            mUsedWidth -= childWidth;
                            measureLastViews(widthMeasureSpec, heightMeasureSpec,widthSize);
                            lastViewsPlaced = true;
                            break;
                        }
                    }

                    if (mUsedWidth <= widthSize) {
                        mLine.addView(child);
                        // Adds the spacing that follows this child. If the row is now full, it is
                        // closed at once.
                        mUsedWidth += mHorizontalSpacing;

                        if (mUsedWidth >= widthSize) {
                            //取出本行并且则必须换行
                            if (!newLine()) break; //遇到对应的规则就不进行换行操作了，但是测量尺寸还是要继续的
                        }
                    } else { // 如果已经超出本行宽度
                        if (mLine.getViewCount() == 0) {
                            //如果本身已经超出一行
                            mLine.addView(child);
                            if (!newLine()) {
                                break;
                            }
                        } else { //如果超出，且本行已有元素，则换行后加入。
                            if (!newLine()) {
                                break;
                            }

                            // 判断child 是否为最后一行留下位置，如果不为最后一行，就重新计算间距
                            if (null != mLastViews && mLines.size() == mMaxLinesCount - 1) {
                                int lastViewsTotalWidth = getLastViewsTotalWidth(widthMeasureSpec, heightMeasureSpec);
                                if (widthSize - child.getMeasuredWidth() - lastViewsTotalWidth > 0) {
                                    mLine.addView(child);
                                    mUsedWidth += childWidth + mHorizontalSpacing;
                                }
                            } else {
                                mLine.addView(child);
                                mUsedWidth += childWidth + mHorizontalSpacing;
                            }
                        }
                    }
                }
            }
        }

        // When the loop ended without placing the last views and the row limit was not hit, they
        // are appended after the regular children.
        if (!lastViewsPlaced && mLines.size() < mMaxLinesCount) {
            measureLastViews(widthMeasureSpec, heightMeasureSpec,widthSize);
        }

        // Commits the partly filled current row, which newLine has not added yet. The contains
        // check avoids adding a row that newLine already stored.
        if (mLine != null && mLine.getViewCount() > 0 && !mLines.contains(mLine)) {
            mLines.add(mLine);
        }

        //得到总行数
        int linesCount = mLines.size();

        //具体遍历所有行与行中元素，累加得到内容的总高度,宽度已知
        int totalHeight = 0;
        for (int i = 0; i < linesCount; i++) {
            Line line = mLines.get(i);
            totalHeight += line.mHeight;
        }
        // Height is the row heights plus spacing between rows plus vertical padding, resolved
        // against the parent spec. For example, rows of 40 and 50 px with 20 px spacing and no
        // padding give 110 px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(
                totalHeight + mVerticalSpacing * (linesCount - 1) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec));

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
        // Returns early only while mNeedLayout is still true and the bounds did not change. After
        // the first layout that gets past this line, every later call positions the children.
        if (mNeedLayout && !changed) return;

        mNeedLayout = false;

        int left = getPaddingLeft();
        int top = getPaddingTop();

        for (int i = 0, linesCount = mLines.size(); i < linesCount; i++) {
            Line line = mLines.get(i);//一行
            line.layoutView(left, top);
            // Each row's top is the previous top plus that row's height and the vertical spacing.
            top += (line.mHeight + mVerticalSpacing);
        }
    }

    //测量lastView
    private void measureLastViews(int widthMeasureSpec, int heightMeasureSpec,int widthSize) {
        // Fits the last views into rows with the same rules as regular children. It continues from
        // the current mLine and mUsedWidth, so the last views can share a row with the children
        // placed before them.
        if (mLastViews == null || mLastViews.size() == 0) {
            return;
        }

        for (int i = 0; i < mLastViews.size(); i++) {
            View child = mLastViews.get(i);
            // Measured with measureChild against the full specs, so padding is applied by
            // ViewGroup rather than by the AT_MOST conversion used in onMeasure.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            mUsedWidth += childWidth;

            if (mUsedWidth <= widthSize) {
                mLine.addView(child);
                mUsedWidth += mHorizontalSpacing;

                if (mUsedWidth >= widthSize) {
                    //取出本行并且则必须换行
                    if (!newLine()) break; //遇到对应的规则就不进行换行操作了，但是测量尺寸还是要继续的
                }
            } else { // 如果已经超出本行宽度
                if (mLine.getViewCount() == 0) {
                    //如果本身已经超出一行
                    mLine.addView(child);
                    if (!newLine()) {
                        break;
                    }
                } else { //如果超出，且本行已有元素，则换行后加入。
                    if (!newLine()) {
                        break;
                    }
                    mLine.addView(child);
                    mUsedWidth += childWidth + mHorizontalSpacing;
                }
            }
        }
    }

    //布局前先把需要的数据都置空
    private void restoreLine() {
        // Starts each measure with no rows, an empty current row, zero used width and the exceeded
        // flag cleared.
        mLines.clear();
        mLine = new Line();
        mUsedWidth = 0;

        maxLineNum = 0;
        isExceedMaxNun = false;
    }

    private boolean isExceedMaxNun = false;


    /**
     * Stores the current row and starts a new one while the row limit allows. With mMaxLinesCount
     * 2, the first call stores row one and returns true. The second call stores row two, sets
     * isExceedMaxNun and returns false, so the caller stops placing children.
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
        }
        isExceedMaxNun = true;
        return false;
    }

    private int getUserLineWidth(int widthSize) {
        if (mLines.size() <= 1) {
            return mUsedWidth;
        }
        // Used width across the stored rows plus the current row. When one row or none is stored,
        // it is just mUsedWidth.
        return widthSize * mLines.size() - 1 + mUsedWidth;
    }

    private int getLineWidth(int widthSize) {
        // Total width the row limit allows. With the default Integer.MAX_VALUE limit, this product
        // overflows int.
        return widthSize * mMaxLinesCount;
    }

    /**
     * 获取最后一排需要布局的view的宽
     */
    private int getLastViewsTotalWidth(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int totalWidth = 0;
        // Sums widths from the last view backwards, each with one spacing. Once the running sum
        // reaches widthSize, it is reset to widthSize and the inner loop adds the remaining views,
        // starting again from the current one. This also ends the outer loop.
        for (int i = mLastViews.size() - 1; i >= 0; i--) {
            View child = mLastViews.get(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            totalWidth += child.getMeasuredWidth() + mHorizontalSpacing;
            if (totalWidth >= widthSize) {
                totalWidth = widthSize;
                for (; i >= 0; i--) {
                    child = mLastViews.get(i);
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    totalWidth += child.getMeasuredWidth() + mHorizontalSpacing;
                }
            }
        }
        return totalWidth;
    }

    class Line {
        /**
         * mWidth is the sum of the children's widths without spacing; mHeight is the tallest
         * child's height.
         */
        int mWidth = 0;
        int mHeight = 0;

        List<View> views = new ArrayList<>();

        public void addView(View view) {
            views.add(view);
            mWidth += view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            mHeight = mHeight >= childHeight ? mHeight : childHeight;
        }

        public int getViewCount() {
            return views.size();
        }

        public void layoutView(int l, int t) {
            int childCount = getViewCount();
            //得到水平方向剩余的空间
            int extra = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mWidth - mHorizontalSpacing * (childCount - 1);
            if (extra >= 0) {
                //计算整行居中时的左偏移
                int perLeft = (int) (extra / 2 + 0.5);
                //得到每个child
                for (int i = 0; i < childCount; i++) {
                    View child = views.get(i);
                    int cWidth = child.getMeasuredWidth();
                    int cHeight = child.getMeasuredHeight();

                    //上下居中
                    int offSetHeight = (int) ((mHeight - cHeight) / 2.0 + 0.5);
                    if (offSetHeight < 0) {
                        offSetHeight = 0;
                    }

                    //居中对齐时，整行从左偏移处开始排列
                    if (alignmentType == alignmentTypeContent && i == 0) {
                        l += perLeft;
                    }
                    //布局具体child
                    child.layout(l, t + offSetHeight,
                            l + cWidth,
                            t + offSetHeight + cHeight);
                    l += cWidth + mHorizontalSpacing;
                }
            } else {
                //如果剩余的空间为负，也就是本行超出范围了，则最后可能就一个，或者一个不能复合要求，不让换行，就超出屏幕。
                if (childCount == 1) {
                    View child = views.get(0);
                    child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                }
            }
        }
    }
}
