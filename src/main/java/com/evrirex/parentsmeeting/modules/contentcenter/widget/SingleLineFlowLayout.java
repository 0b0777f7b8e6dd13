/*
 * Renders a list of strings as small rounded text chips laid out left to right in a single row,
 * dropping chips that do not fit instead of wrapping. setData resets the sizes through initData,
 * clears the children and builds one TextView per string with initItemView. onMeasure and onLayout
 * walk the children with the same footprint of width plus margins plus horizontalSpacing. Measure
 * sums only the fitting children to find the row height, and layout places those at a moving x
 * cursor and gives the rest empty bounds. When the child at index 0 alone is too wide, it is still
 * counted and shown, clipped to the row.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import java.util.Arrays;
import java.util.List;

public class SingleLineFlowLayout extends LinearLayout {

    /**
     * Gap in pixels added after every child, including the last, in both onMeasure and onLayout;
     * the initial 10 is replaced by 6dp or 9dp in initData before any chip is built.
     */
    private int horizontalSpacing = 10;

    /**
     * Set by onLayout once any child fails to fit; initData clears it and setData stops adding
     * chips while it is true.
     */
    private boolean isFull;

    private boolean isAdaptPad = false;
    private int itemPaddingLeft;
    private int itemPaddingTop;
    private int itemPaddingRight;
    private int itemPaddingBottom;
    private int mTextSize;

    public SingleLineFlowLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Rebuilds all chips from the list. When XesEmptyUtils reports the list empty, it returns
     * before removeAllViews, so the old chips stay on screen and isAdaptPad keeps its previous
     * value.
     */
    public void setData(List<String> strings, boolean isAdaptPad) {
        if (XesEmptyUtils.isEmpty(strings)) {
            return;
        }
        this.isAdaptPad = isAdaptPad;
        // initData must run before the loop because initItemView reads the paddings and text size
        // it sets.
        initData();
        removeAllViews();
        for (int i = 0; i < strings.size(); i++) {
            if (isFull) {
                return;
            }
            addView(initItemView(strings.get(i)));
        }
    }

    public void setData(List<String> strings) {
        setData(strings, false);
    }

    private void initData() {
        isFull = false;
        // Tablet sizes apply only when isAdaptPad is set and the device reports a tablet: 6dp side
        // padding, 1dp vertical padding, text 19 and a 9dp gap. Otherwise the values are 4dp,
        // 0.5dp, 13 and 6dp.
        itemPaddingLeft = XesDensityUtils.dp2px(isAdaptPad && XesDeviceInfoUtils.isTablet(getContext()) ? 6 : 4);
        itemPaddingRight = itemPaddingLeft;
        itemPaddingTop = XesDensityUtils.dp2px(isAdaptPad && XesDeviceInfoUtils.isTablet(getContext()) ? 1 : 0.5f);
        itemPaddingBottom = itemPaddingTop;
        // Passed to TextView.setTextSize(float), so it is read as sp, not pixels.
        mTextSize = isAdaptPad && XesDeviceInfoUtils.isTablet(getContext()) ? 19 : 13;
        horizontalSpacing = XesDensityUtils.dp2px(isAdaptPad && XesDeviceInfoUtils.isTablet(getContext()) ? 9 : 6);
    }

    private TextView initItemView(String string) {
        TextView textView = new TextView(getContext());
        textView.setText(string);
        textView.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);
        textView.setTextSize(mTextSize);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.COLOR_BE8243));
        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corners_2dp_24dcaf80));
        // One line only, cut with an end ellipsis instead of wrapping, so each chip keeps the
        // height of a single line.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Varargs convenience: wraps the arguments with Arrays.asList and always uses the non-tablet
     * sizes.
     */
    public void addStrings(String... strings) {
        setData(Arrays.asList(strings));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the spec size whatever the mode; only the height is derived from the
        // children.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();

        int childCount = getChildCount();
        //放得下的元素中最大的高度
        int childHeight = 0;

        //当前行已占用的宽度
        int rowWidth = leftPadding + rightPadding; //初始化，把padding算上

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);

            if (childView.getVisibility() == GONE) {
                continue;
            }
            //1.让子布局自行测量
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            //暂时不考虑widthMode

            //2.获取子布局的测量宽高，然后判断宽度是否放得下

            //子布局的测量宽高，再加上margin和间距
            int childMeasuredWidth = childView.getMeasuredWidth();
            int childMeasuredHeight = childView.getMeasuredHeight();

            //子布局layoutParams
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();

            // Example with widthSize 300, padding 10+10, spacing 18 and three 100px chips without
            // margins: 20+118=138 and 138+118=256 fit, but 256+118=374 does not. The third chip is
            // skipped and only the first two set the height. A later, narrower child can still
            // fit, because a skipped one adds nothing to rowWidth.
            childMeasuredWidth = childMeasuredWidth + layoutParams.leftMargin + layoutParams.rightMargin + (horizontalSpacing);
            childMeasuredHeight = childMeasuredHeight + layoutParams.topMargin + layoutParams.bottomMargin;

            //只有当前宽度+元素宽度小于总宽度时才计入，放不下的元素不换行
            if ((rowWidth + childMeasuredWidth) < widthSize) {
                //把新元素宽度叠加到当前行宽度，组成新的当前行宽度
                rowWidth += childMeasuredWidth;
                //和同行各个元素比较，更新当前行高
                childHeight = childHeight > childMeasuredHeight ? childHeight : childMeasuredHeight;
            } else if (i == 0) {
                //第一个元素就放不下时，onLayout 仍会让它占满一行，所以高度也要计入
                rowWidth += childMeasuredWidth;
                childHeight = childHeight > childMeasuredHeight ? childHeight : childMeasuredHeight;
            }
        }

        // Height is the padding plus the tallest child that fits; with no visible children it is
        // just the padding.
        setMeasuredDimension(widthSize, topPadding + bottomPadding + childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();

        //当前行已占用的宽度，用于判断是否还放得下
        int rowWidth = leftPadding + rightPadding;
        //摆放子布局
        int childCount = getChildCount();

        //行高
        int line_height = 0;
        // leftPadding is reused below as the x cursor, while topPadding stays fixed, so every
        // placed child shares one top edge.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            //1.获取测量好的子布局的宽高
            int childMeasuredWidth = childView.getMeasuredWidth();
            int childMeasuredHeight = childView.getMeasuredHeight();
            //2.子布局摆放的时候，layout四个参数，需要知道子布局的宽高和对应的layoutParams
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();

            //子布局的四个margin
            int childLayoutLeft = layoutParams.leftMargin;
            int childLayoutTop = layoutParams.topMargin;
            int childLayoutRight = layoutParams.rightMargin;
            int childLayoutBottom = layoutParams.bottomMargin;

            // Same footprint as in onMeasure. Here a child that ends exactly at the edge still
            // fits, since this test uses <= against r - l.
            int childWidth = childLayoutLeft + childMeasuredWidth + childLayoutRight + (horizontalSpacing);
            int childHeight = childLayoutBottom + childLayoutTop + childMeasuredHeight;

            int childLeft;
            int childTop;
            int childRight;
            int childBottom;

            //3.当前宽度+元素宽度不超过容器宽度时，接着摆放
            if ((rowWidth + childWidth) <= (r - l)) {
                //每添加一个元素，当前行的宽度就叠加当前元素宽度
                rowWidth += childWidth;

                //每添加一个元素，需要把当前元素高度和当前行（最大）高度进行比较
                line_height = line_height > childHeight ? line_height : childHeight;

                childLeft = leftPadding + childLayoutLeft;
                childTop = topPadding + childLayoutTop;
                childRight = childLeft + childMeasuredWidth;
                childBottom = childTop + childMeasuredHeight;
                // Advance the cursor past this child's margins, width and spacing so the next
                // placed child starts after it.
                leftPadding += childWidth;
            } else {
                if (i == 0) {
                    //第一个元素就放不下时，让它占满一行，右边截到容器边缘
                    line_height = line_height > childHeight ? line_height : childHeight;
                    childLeft = leftPadding + childLayoutLeft;
                    childTop = topPadding + childLayoutTop;
                    // Right edge is clipped to the container's inner edge, so an oversized first
                    // child spans the row instead of overflowing it.
                    childRight = (r - l) - rightPadding - childLayoutRight;
                    childBottom = childTop + childMeasuredHeight;
                    leftPadding += childWidth;
                    rowWidth += childWidth;
                } else {
                    //放不下的元素不显示
                    childLeft = 0;
                    childTop = 0;
                    childRight = 0;
                    childBottom = 0;
                }
                // Set in both branches, including when an oversized first child is still shown.
                isFull = true;
            }


            //4.子布局进行摆放
            childView.layout(childLeft, childTop, childRight, childBottom);

        }
    }
}
