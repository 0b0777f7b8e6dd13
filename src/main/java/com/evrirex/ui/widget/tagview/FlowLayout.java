/*
 * Flow layout that lines children up left to right and wraps them onto new lines. The same arrange
 * pass runs in both onMeasure and onLayout, so the measured height and the child positions agree.
 * Lines past maxLines receive no position and are laid out at zero size. onMeasure stores its
 * positions in childPositions for subclasses to read.
 */
package com.evrirex.ui.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View从左到右排列，放不下时换行；最多显示maxLines行，其余不显示
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * The default means there is no line limit.
     */
    private int maxLines = Integer.MAX_VALUE;
    /** 上次测量时每个子View的位置，显示不下的为null */
    protected int[][] childPositions = new int[0][];

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (8 * density);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * 按宽度排布子View，返回总高度；每个子View的位置写入positions
     */
    private int arrange(int width, int[][] positions) {
        // x is relative to the left padding and y is absolute. A position is only set for a child
        // that is not GONE and lies on a line within maxLines.
        int lineWidth = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int line = 1;
        int height = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            positions[i] = null;
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Wraps only when the line already holds a child, so a child wider than the line is
            // still placed alone on its own line. For example, with lineWidth 300, x 200 and cw
            // 120, the child moves to a new line.
            if (x > 0 && x + cw > lineWidth) {
                line++;
                x = 0;
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            // Children after the break are never visited. They stay null because both callers pass
            // a freshly allocated array.
            if (line > maxLines) {
                break;
            }
            positions[i] = new int[]{getPaddingLeft() + x, y};
            x += cw + horizontalSpacing;
            lineHeight = Math.max(lineHeight, ch);
            // Height tracks the bottom of the last placed line, without trailing vertical spacing.
            height = y + lineHeight;
        }
        return height + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children may take up to the inner width. A negative inner width is clamped to 0.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = child.getLayoutParams();
                // Only a positive exact size in the layout params is used. MATCH_PARENT and
                // WRAP_CONTENT are negative and fall to the default specs.
                int heightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int widthSpec = lp != null && lp.width > 0
                        ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : childWidthSpec;
                child.measure(widthSpec, heightSpec);
            }
        }
        // Rebuilt on every measure so that subclasses see the result of this pass.
        childPositions = new int[getChildCount()][];
        int height = arrange(width, childPositions);
        // Width is always the spec size, whatever the mode. Height is the arranged height
        // reconciled with the parent spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[][] positions = new int[getChildCount()][];
        // Arranges again with the actual laid-out width, instead of reusing the measure-time
        // positions.
        arrange(r - l, positions);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (positions[i] == null) {
                // A zero-size layout keeps children that did not fit from showing.
                child.layout(0, 0, 0, 0);
            } else {
                child.layout(positions[i][0], positions[i][1], positions[i][0] + child.getMeasuredWidth(),
                        positions[i][1] + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
