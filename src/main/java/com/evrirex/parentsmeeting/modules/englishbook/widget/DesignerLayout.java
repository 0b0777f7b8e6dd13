/*
 * A FrameLayout that keeps a design canvas of designWidth by designHeight and scales it uniformly
 * to fit. onMeasure picks its own size from the measure specs and the design aspect ratio, then
 * measures each designed child at its design size times the fit scale. onLayout computes the same
 * scale, centres the scaled canvas and places designed children at their scaled design offsets.
 * Children without design sizes are measured and placed by gravity and margins, as in a
 * FrameLayout. The nested LayoutParams carry each child's design values read from XML.
 */
package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.modules.englishbook.R;

public class DesignerLayout extends FrameLayout {

    /**
     * Read from XML as pixel sizes. If either one is zero, the layout measures to 0x0 and lays out
     * no children.
     */
    private final int designWidth;
    private final int designHeight;

    public DesignerLayout(Context context) {
        this(context, null);
    }

    public DesignerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DesignerLayout);
        designWidth = attributes.getDimensionPixelSize(R.styleable.DesignerLayout_designWidth, 0);
        designHeight = attributes.getDimensionPixelSize(R.styleable.DesignerLayout_designHeight, 0);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (designWidth == 0 || designHeight == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        // At this point scale is the design aspect ratio, width over height, so a 1920x1080 design
        // gives about 1.78.
        float scale = (float) designWidth / designHeight;

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;
        // 宽度：fixed height：fixed 等比
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                height = (int) (widthSpecSize / scale);
                height = Math.min(height, heightSpecSize);
            } else if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
                height = (int) (widthSpecSize / scale);
            } else {// EXACTLY
                height = heightSpecSize;
            }
            //宽度：auto height：fixed  等比
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                height = (int) (widthSpecSize / scale);
                height = Math.min(height, heightSpecSize);
                width = (int) (height * scale);
            } else if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
                width = widthSpecSize;
                height = (int) (widthSpecSize / scale);
            } else {// EXACTLY
                width = widthSpecSize;
                height = heightSpecSize;
            }
        } else {// UNSPECIFIED

            // With an unspecified width, width is derived from a bounded height. When both are
            // unspecified, the view measures to 0x0.
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                width = (int) (heightSpecSize * scale);
                height = heightSpecSize;
            } else if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
                width = 0;
                height = 0;
            } else {// EXACTLY
                width = widthSpecSize;
                height = heightSpecSize;
            }

        }
        setMeasuredDimension(width, height);
        // A zero size skips child measurement, which also keeps the division by height below from
        // running on zero.
        if (width == 0 || height == 0) {
            return;
        }
        // scale now becomes the fit factor: height limits it when the box is wider than the design
        // ratio, and width limits it otherwise. A 1920x1080 design in a 960x800 box uses width and
        // scales by 0.5.
        if ((float) width / height >= scale) {//use height
            scale = (float) height / designHeight;
        } else {
            scale = (float) width / designWidth;
        }
        int childCount = getChildCount();
        int childWidthSpecSize = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpecSize = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // A child counts as designed if either design size is positive. A design size left at
            // 0 scales to 0 and is measured as exactly zero.
            if (layoutParams.designWidth > 0 || layoutParams.designHeight > 0) {
                int childWidth = (int) (layoutParams.designWidth * scale);
                int childHeight = (int) (layoutParams.designHeight * scale);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            } else {
                // 测量必需的size
                int width1;
                // A MATCH_PARENT child gets exactly the measured size minus padding and margins,
                // floored at zero. Other sizes go through getChildMeasureSpec against the exact
                // outer size.
                if (layoutParams.width == LayoutParams.MATCH_PARENT) {
                    int maxWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - layoutParams.leftMargin - layoutParams.rightMargin);
                    width1 = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
                } else {
                    width1 = getChildMeasureSpec(childWidthSpecSize, getPaddingLeft() + getPaddingRight() + layoutParams.leftMargin + layoutParams.rightMargin, layoutParams.width);
                }
                int height1;
                if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                    int maxHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - layoutParams.topMargin - layoutParams.bottomMargin);
                    height1 = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
                } else {
                    height1 = getChildMeasureSpec(childHeightSpecSize, getPaddingTop() + getPaddingBottom() + layoutParams.topMargin + layoutParams.bottomMargin, layoutParams.height);
                }
                child.measure(width1, height1);
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (designWidth == 0 || designHeight == 0) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        float scale;
        // Uses the same choice of scale as onMeasure, so designed children are placed at the sizes
        // they were measured at.
        if ((float) measuredWidth / measuredHeight >= (float) designWidth / designHeight) {//use height
            scale = (float) measuredHeight / designHeight;
        } else {
            scale = (float) measuredWidth / designWidth;
        }
        // These offsets centre the scaled canvas. With the 960x800 box at scale 0.5, the canvas is
        // 960x540, so the top offset is 130 and the left offset is 0.
        int topOffset = (int) (measuredHeight - this.designHeight * scale) / 2;
        int leftOffset = (int) (measuredWidth - this.designWidth * scale) / 2;
        int paddingLeft = getPaddingLeft();
        // right1 and bottom1 are the inner right and bottom edges after padding, in this view's
        // own coordinates.
        int right1 = right - left - getPaddingRight();
        int paddingTop = getPaddingTop();
        int bottom1 = bottom - top - getPaddingBottom();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (layoutParams.designWidth > 0 || layoutParams.designHeight > 0) {
                // Designed children ignore padding, margins and gravity. Only the scaled design
                // offset plus the centring offset decides their position.
                int childTop = (int) (layoutParams.designTop * scale) + topOffset;
                int childLeft = (int) (layoutParams.designLeft * scale) + leftOffset;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            } else {
                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                int childLeft;
                int childTop;

                int gravity = layoutParams.gravity;
                // -1 is FrameLayout's unspecified gravity, and it is treated here as top-start.
                if (gravity == -1) {
                    gravity = Gravity.TOP | Gravity.START;
                }

                // Masking drops the relative-direction bit, so START is placed as LEFT and END as
                // RIGHT whatever the layout direction.
                switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        // Halves the free inner width, then shifts by the left margin minus the
                        // right margin.
                        childLeft = (right1 - paddingLeft - width) / 2 + paddingLeft +
                                layoutParams.leftMargin - layoutParams.rightMargin;
                        break;
                    case Gravity.RIGHT:
                        childLeft = right1 - width - layoutParams.rightMargin;
                        break;
                    case Gravity.LEFT:
                    default:
                        childLeft = paddingLeft + layoutParams.leftMargin;
                        break;
                }

                switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.CENTER_VERTICAL:
                        childTop = (bottom1 - paddingTop - height) / 2 + paddingTop +
                                layoutParams.topMargin - layoutParams.bottomMargin;
                        break;
                    case Gravity.BOTTOM:
                        childTop = bottom1 - height - layoutParams.bottomMargin;
                        break;
                    case Gravity.TOP:
                    default:
                        childTop = paddingTop + layoutParams.topMargin;
                        break;
                }
                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
    }

    /**
     * Only this class's LayoutParams pass, so the framework converts any other params through
     * generateLayoutParams.
     */
    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // FrameLayout params keep their margins and gravity, plain margin params keep their
        // margins, and any other params keep only width and height. Design values start at zero in
        // every case, so converted children are laid out as undesigned.
        if (p instanceof FrameLayout.LayoutParams) {
            LayoutParams lp = new LayoutParams((MarginLayoutParams) p);
            lp.gravity = ((FrameLayout.LayoutParams) p).gravity;
            return lp;
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /**
     * Adds a design rectangle for each child, in pixels of the design canvas. The constructors
     * that do not read XML leave all four values at zero.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public int designTop;
        public int designLeft;
        public int designWidth;
        public int designHeight;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DesignerLayout_layout);
            designTop = attributes.getDimensionPixelSize(R.styleable.DesignerLayout_layout_childDesignTop, 0);
            designLeft = attributes.getDimensionPixelSize(R.styleable.DesignerLayout_layout_childDesignLeft, 0);
            designWidth = attributes.getDimensionPixelSize(R.styleable.DesignerLayout_layout_childDesignWidth, 0);
            designHeight = attributes.getDimensionPixelSize(R.styleable.DesignerLayout_layout_childDesignHeight, 0);
            attributes.recycle();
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
