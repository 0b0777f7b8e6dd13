/*
 * A RecyclerView item decoration that adds a gap below each item except those in the last row, and
 * paints divider lines. The divider is the theme's listDivider drawable, a given drawable, or,
 * with the color constructor, a solid Paint drawn on top of the theme drawable. getItemOffsets and
 * the paint step in drawHorizontal both ask isLastRow, using getSpanCount, whether a position is
 * in the final row. onDraw picks the drawing method by the orientation given to the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {


    //这里我们使用系统的属性
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Set by every constructor; the color constructor keeps the theme drawable, so both it and
     * mPaint are drawn.
     */
    private Drawable mDivider;
    private int mDividerHeight = 2;//分割线高度，默认为2px
    private int mOrientation;//列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
    private Paint mPaint;

    /**
     * Only LinearLayoutManager.VERTICAL or HORIZONTAL is accepted; any other value throws.
     */
    public RecyclerViewDivider(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled after the drawable is read.
        a.recycle();
    }

    //自定义分割线
    public RecyclerViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // The gap height follows the drawable's intrinsic height, which is -1 for drawables that
        // have no intrinsic size.
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    //分割线的颜色和高度
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, @ColorInt int dividerColor) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //最后一行不绘制分割线
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Layout position is used, not adapter position, so it matches what is currently laid out.
        int position = layoutParams.getViewLayoutPosition();
        // Returns -1 for linear managers; isLastRow only divides by it in the grid branches.
        int spanCount = getSpanCount(parent);
        // The adapter must be set, otherwise this call throws NullPointerException.
        int childCount = parent.getAdapter().getItemCount();
        // The reserved gap is always at the bottom, whatever mOrientation is, and it is the height
        // that drawHorizontal paints into.
        if (isLastRow(parent, position, spanCount, childCount)) {
            //最后一行
            outRect.set(0, 0, 0, 0);
        } else {
            //这里我们不判断上下左右，因为我们分割线的时候总是需要在考虑条目的下方和右方会留下分割线的距离
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // VERTICAL draws bars to the right of each child; HORIZONTAL draws lines below each child.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();//减去左内间距
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();//加上右内间距

        int childSize = parent.getChildCount();
        // i and childSize count attached child views. The paint skip uses each child's adapter
        // position and the adapter item count, while the drawable is drawn under every child.
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just below the child's bottom margin and is mDividerHeight tall,
            // filling the gap from getItemOffsets.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }

            //如果设置了颜色
            if (mPaint != null) {
                // Last-row check uses the same rule as getItemOffsets, so no colored line is
                // painted where no gap was reserved.
                if (!isLastRow(parent, layoutParams.getViewLayoutPosition(), getSpanCount(parent), parent.getAdapter().getItemCount())) {    //设置最后一个不画
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }

            }
        }
    }

    /**
     * 垂直方向的实现和水平实现的不同之处在于，水平方向我们是宽度是填满父布局的，而垂直是wrap_content,
     * 这就导致了水平方向我们只需要绘制上下左右就ok了，而垂直可能会有左右的分割线,从数值上表现为，在水平
     * 方向，一个条目的padding + margin = parent的padding,
     * 在垂直方向上，padding+margin<=parent的padding，我们这里绘制的左右分割线也仅仅只是绘制
     * 条目之间的，并没有上下.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Each bar spans the parent's full padded height; unlike drawHorizontal, no child is
        // skipped.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Each bar starts after the child's right margin and is mDividerHeight wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            //如果设置了图片
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            //如果设置了颜色
            if (mPaint != null) {
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * 判断是否是最后一行
     */
    private boolean isLastRow(RecyclerView parent, int position, int spanCount, int childCount) {
        boolean bool = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested before the
        // linear branch.
        if (layoutManager instanceof GridLayoutManager) {
            // Row count is the item count divided by span, rounded up. Example: 7 items with span
            // 3 give 3 rows, and position 6 gives 6 / 3 + 1 = 3, so it is last.
            int rowCount = childCount % spanCount == 0 ? childCount / spanCount : childCount / spanCount + 1;
            if (position / spanCount + 1 == rowCount) {//如果是最后一行，则不需要绘制底部
                bool = true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {   //处理瀑布流
            StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int orientation = linearLayoutManager.getOrientation();//StaggeredGridLayoutManager的实例，用来获取瀑布流布局的是水平还是竖直的
            if (orientation == StaggeredGridLayoutManager.VERTICAL) { //如果是垂直布局，则判断是不是最后一行
                // Start of the last row. Example: 7 items with span 3 give 6, so only position 6
                // counts as last. With 6 items it gives 3, so positions 3 to 5 count as last.
                int remainder = childCount % spanCount;
                childCount = childCount - (remainder == 0 ? spanCount : remainder);
                if (position >= childCount) //如果是最后一行，则不需要绘制底部
                    bool = true;
            } else {//如果是水平布局，则判断是不是最后一列
                // For horizontal staggered grids the position's place inside a group of spanCount
                // decides. Example: span 3 marks positions 2, 5 and 8.
                if ((position + 1) % spanCount == 0) {//如果是最后一列，则不需要绘制右边
                    bool = true;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {  //垂直布局时 position >= childCount - 1
            // Only the final adapter position counts as last; spanCount is ignored here.
            if (position >= childCount - 1) {
                bool = true;
            }
        }
        return bool;
    }

    /**
     * 获取列数
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        //网格布局
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            return spanCount;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            return spanCount;
        }
        // -1 stands for layout managers without spans.
        return -1;
    }


}
