/*
 * Lays out the visible children in one row across the padded width, so that the first child
 * touches the left padding, the last reaches the right padding, and every gap between neighbours
 * is the same. onLayout works in two passes: it first sums the widths of the children that are not
 * GONE and turns the leftover width into one gap size, then places each child left to right. Each
 * child's vertical position comes from its layout_gravity, and its horizontal gravity is not used.
 * Measuring is left to FrameLayout.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * 弹簧控件，在FrameLayout中加入Child控件---至少两个控件
 * 1:控件之间的距离是固定的，即均分
 */
public class EasySpringLayout extends FrameLayout {
    public EasySpringLayout(@NonNull Context context) {
        super(context);
    }

    public EasySpringLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EasySpringLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //  布局的宽度
        int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getMeasuredHeight();
        int childCount = getChildCount();

        //  1 先计算 Child 总宽度,空白间距
        int childTotalWidth = 0;
        // Counts only the children that are not GONE, because GONE children take neither width nor
        // a gap.
        int childCoun = 0;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == View.GONE) {
                continue;
            }
            childTotalWidth += v.getMeasuredWidth();
            childCoun++;
        }

        //  弹簧的空白间距,在进行均分
        int userSpace = 0;
        // With zero or one visible child there is no gap, so a single child sits at the left
        // padding. For example, a padded width of 300 with three 60-wide children gives (300 -
        // 180) / 2 = 60, which puts the lefts at padding, padding + 120 and padding + 240. If the
        // children are wider than the row, the gap is negative and they overlap.
        if (childCoun > 1) {
            userSpace = (viewWidth - childTotalWidth) / (childCoun - 1);
        }

        //  2 布局Child控件
        int childLayoutLeft = getPaddingLeft();
        int childLayoutTop = 0;  //  Y轴方向

        int childW, childH;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == View.GONE) {
                continue;
            }
            childW = v.getMeasuredWidth();
            childH = v.getMeasuredHeight();

            //  获取child的 layout_Gravity ，先处理垂直方向
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
            // A gravity of -1 is treated as unset and becomes top-start. Only its vertical part is
            // read below.
            int childGravity = params.gravity;
            if (-1 == childGravity) {
                //  默认左上
                childGravity = Gravity.TOP | Gravity.START;
            }

            int layoutDirection = ViewCompat.getLayoutDirection(this);
            //  获取 Child的垂直的位置
            final int verticalGravity = Gravity.getAbsoluteGravity(childGravity, layoutDirection) &
                    Gravity.VERTICAL_GRAVITY_MASK;
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    // Centres the child within the height minus the top and bottom padding, then
                    // shifts it down by the top margin.
                    childLayoutTop = (viewHeight - getPaddingTop() - getPaddingBottom() - childH) / 2
                            + getPaddingTop() + params.topMargin;
                    break;
                case Gravity.BOTTOM:
                    childLayoutTop = viewHeight - getPaddingBottom() - params.bottomMargin - childH;
                    break;
                //  其他情况就是顶部
                default:
                    childLayoutTop = getPaddingTop() + params.topMargin;
                    break;
            }

            //  进行布局
            v.layout(childLayoutLeft, childLayoutTop,
                    childLayoutLeft + childW, childLayoutTop + childH);
            // Each child advances the cursor by its own width plus the shared gap. Left and right
            // margins are not included.
            childLayoutLeft += (childW + userSpace);

        }
    }


}
