/*
 * A FrameLayout that can place chosen children inside a horizontally centred band of fixed width
 * rather than across its full padded width. restrict_width comes from a styleable attribute, and
 * each child's LayoutParams carries restrict_margin. onLayout places flagged children by gravity
 * and margins within that band, which spans the full padded height, and lays out all other
 * children through layoutFrame, which repeats FrameLayout-style gravity placement over the padded
 * area. Measuring is inherited, so only positions differ. The generateLayoutParams overrides give
 * every child this LayoutParams type, so the cast in onLayout holds.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.groupclass.R;

public class RtcRootLayout extends FrameLayout {

    /**
     * Band width in pixels; it is 0 when the attribute is absent or the one-argument constructor
     * is used, which collapses the band to the horizontal centre.
     */
    private int restrict_width;

    public RtcRootLayout(@NonNull Context context) {
        super(context);
    }

    public RtcRootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RtcRootLayout);
        restrict_width = ta.getDimensionPixelSize(R.styleable.RtcRootLayout_restrict_width, 0);
        ta.recycle();
    }

    public RtcRootLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RtcRootLayout);
        restrict_width = ta.getDimensionPixelSize(R.styleable.RtcRootLayout_restrict_width, 0);
        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();

        final int widthi = getMeasuredWidth();
        final int heighti = getMeasuredHeight();
        int leftt = getPaddingLeft();
        // Despite their names, lefti holds the right padding and righti holds the bottom padding.
        int lefti = getPaddingRight();
        int topt = getPaddingTop();
        int righti = getPaddingBottom();

        int width = widthi - leftt - lefti;

        // With a measured width of 1000, no padding and restrict_width 600, the band runs from 200
        // to 800. A band wider than the content, such as 600 in 400, extends past the padding to
        // -100 to 500.
        int restrict_l = leftt + (width - restrict_width) / 2;
        int restrict_r = leftt + (width + restrict_width) / 2;
        int restrict_t = topt;
        int restrict_b = heighti - righti;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.restrict_margin) {
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();

                    int gravity = lp.gravity;
                    // -1 is the unset gravity, treated as top-start. After masking, START and END
                    // fall into the LEFT and RIGHT cases whatever the layout direction.
                    if (gravity == -1) {
                        gravity = Gravity.TOP | Gravity.START;
                    }

                    final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                    // Every branch assigns leftt and topt afresh, so values from an earlier child
                    // never carry over.
                    switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                        case Gravity.CENTER_HORIZONTAL:
                            // For a band from 200 to 800 and a 200 px child with no margins, (600
                            // - 200) / 2 + 200 puts the child at 400 to 600. A left margin shifts
                            // it right and a right margin shifts it left.
                            leftt = (restrict_r - restrict_l - childWidth) / 2 +
                                    restrict_l + lp.leftMargin - lp.rightMargin;
                            break;
                        case Gravity.RIGHT:
                            leftt = restrict_r - childWidth - lp.rightMargin;
                            break;
                        case Gravity.LEFT:
                        default:
                            leftt = restrict_l + lp.leftMargin;
                    }

                    switch (verticalGravity) {
                        case Gravity.CENTER_VERTICAL:
                            // Same centring as the horizontal case, over the padded height: the
                            // top margin shifts the child down and the bottom margin shifts it up.
                            topt = (restrict_b - restrict_t - childHeight) / 2 +
                                    restrict_t + lp.topMargin - lp.bottomMargin;
                            break;
                        case Gravity.BOTTOM:
                            topt = restrict_b - childHeight - lp.bottomMargin;
                            break;
                        case Gravity.TOP:
                        default:
                            topt = restrict_t + lp.topMargin;
                    }

                    child.layout(leftt, topt, leftt + childWidth, topt + childHeight);
                } else {
                    layoutFrame(child);
                }
            }
        }
    }

    /**
     * Places a child over the whole padded area. For a width of 500 with 10 px padding on each
     * side and a centred 100 px child, widthi is 490 and leftt becomes 10 + (490 - 10 - 100) / 2,
     * which is 200.
     */
    protected void layoutFrame(View child) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        final int childWidth = child.getMeasuredWidth();
        final int childHeight = child.getMeasuredHeight();
        int topt = getPaddingTop();

        int leftt = getPaddingLeft();
        final int widthi = getMeasuredWidth() - getPaddingRight();
        final int heighti = getMeasuredHeight() - getPaddingBottom();

        int gravity = lp.gravity;
        if (gravity == -1) {
            gravity = Gravity.TOP | Gravity.START;
        }

        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                leftt += (widthi - leftt - childWidth) / 2 +
                        lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.RIGHT:
                leftt = widthi - childWidth - lp.rightMargin;
                break;
            case Gravity.LEFT:
            default:
                leftt += lp.leftMargin;
        }

        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                topt += (heighti - topt - childHeight) / 2 +
                        lp.topMargin - lp.bottomMargin;
                break;
            case Gravity.BOTTOM:
                topt = heighti - childHeight - lp.bottomMargin;
                break;
            case Gravity.TOP:
            default:
                topt += lp.topMargin;
        }

        child.layout(leftt, topt, leftt + childWidth, topt + childHeight);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false here makes the ViewGroup convert foreign params through
        // generateLayoutParams when a child is added.
        return p instanceof LayoutParams;
    }

    @Override
    public RtcRootLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RtcRootLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Gravity is copied by hand because the conversion goes through the margin-only
        // constructor. Converted params keep restrict_margin false.
        if (p instanceof FrameLayout.LayoutParams) {
            RtcRootLayout.LayoutParams lp = new RtcRootLayout.LayoutParams((MarginLayoutParams) p);
            lp.gravity = ((FrameLayout.LayoutParams) p).gravity;
            return lp;
        } else if (p instanceof MarginLayoutParams) {
            return new RtcRootLayout.LayoutParams((MarginLayoutParams) p);
        }
        return new RtcRootLayout.LayoutParams(p);
    }

    @Override
    protected RtcRootLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent in both directions.
        return new RtcRootLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        /**
         * Only the XML constructor reads this flag, so params built in code must set the field
         * directly.
         */
        public boolean restrict_margin = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        /**
         * restrict_margin comes from the RtcRootLayout_Layout styleable and defaults to false.
         */
        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
            TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.RtcRootLayout_Layout);
            restrict_margin = ta.getBoolean(R.styleable.RtcRootLayout_Layout_restrict_margin, false);
            ta.recycle();
        }

        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(@NonNull ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }
}
