package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.modules.livevideo.R;

/**
 * A {@link android.widget.FrameLayout} that keeps a content aspect ratio.
 * <p>The width is determined through the normal measurement process, whilst the
 * height is derived from the width divided by the aspect ratio.
 * <p>If the aspect ratio is not positive, the height is measured normally.
 */
public class AspectFrameLayout extends FrameLayout {
    /**
     * Ratio of width to height; zero or below leaves the height to normal measurement.
     */
    private float aspect = 0f;

    public AspectFrameLayout(Context context) {
        this(context, null);
    }

    public AspectFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attributeSet,
                R.styleable.AspectRelativeLayout);
        // Reads the shared AspectRelativeLayout attribute set. When content_aspect is absent, the
        // ratio stays 0 and the height is measured normally.
        aspect = array.getFloat(R.styleable.AspectRelativeLayout_content_aspect, 0f);
        array.recycle();
    }

    /**
     * Sets the aspect ratio (width / height).
     *
     * @param aspect The aspect.
     */
    public void setAspect(float aspect) {
        this.aspect = aspect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced EXACTLY from the width size, whatever the width mode. For example,
        // a width of 1600 with aspect 1.6 gives a height of 1000, truncated to an int.
        super.onMeasure(
                widthMeasureSpec, aspect > 0.0f ? MeasureSpec.makeMeasureSpec((int) (
                        MeasureSpec.getSize(widthMeasureSpec) / aspect),
                        MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
