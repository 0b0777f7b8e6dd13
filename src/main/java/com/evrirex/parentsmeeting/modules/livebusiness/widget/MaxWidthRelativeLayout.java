/*
 * Caps a RelativeLayout's measured width at the maxWidth attribute read from XML. When the
 * attribute is 0 or missing, or the view is built in code, measuring is left to RelativeLayout
 * unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * Class argName: MaxWidthRelativeLayout
 * replace RelativeLayout, you can setting max width by youself
 */
public class MaxWidthRelativeLayout extends RelativeLayout {
    int mMaxWidth;
    public MaxWidthRelativeLayout(Context context) {
        super(context);
    }

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getTypedArray(context, attrs, R.styleable.MaxWidthRelativeLayout);
        mMaxWidth = a.getDimensionPixelSize(R.styleable.MaxWidthRelativeLayout_maxWidth, 0);
        a.recycle();
    }

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getTypedArray(context, attrs, R.styleable.MaxWidthRelativeLayout);
        mMaxWidth = a.getDimensionPixelSize(R.styleable.MaxWidthRelativeLayout_maxWidth, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A non-zero limit replaces the parent's width spec entirely, so EXACTLY 1000 with
        // maxWidth 600 becomes AT_MOST 600 and the children size against 600.
        if (mMaxWidth != 0)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        // Both default-style arguments are 0, so the defStyle passed to the three-argument
        // constructor plays no part in this lookup.
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }
}
