/*
 * Image view that keeps a width-to-height ratio by rewriting the measure specs before the normal
 * image measurement. The ratio comes from the ratio attribute, or else from ratio_w divided by
 * ratio_h. setRatio can change it later, and that requests a new layout. An optional max_Width
 * attribute caps the width in pixels.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class RatioImageView extends AppCompatImageView {
    @SuppressWarnings("unused")
    private static final String TAG = "RatioImageView";
    /**
     * Width divided by height; 0 turns ratio sizing off.
     */
    private float ratio;
    /**
     * Pixel cap on width; 0 means no cap.
     */
    private int maxWidth;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, defStyleAttr, 0);
        ratio = a.getFloat(R.styleable.RatioImageView_ratio, 0);
        maxWidth = a.getDimensionPixelSize(R.styleable.RatioImageView_max_Width, 0);
        // Fallback path: ratio_w defaults to 0 and ratio_h to 1, so with neither attribute set the
        // ratio stays 0.
        if (ratio == 0) {
            ratio = a.getFloat(R.styleable.RatioImageView_ratio_w, 0) / a.getFloat(R.styleable.RatioImageView_ratio_h, 1);
        }
        a.recycle();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * ratio_h is annotated to be at least 0.1 so the division stays finite; for example, 16 and 9
     * give about 1.778.
     */
    public void setRatio(float ratio_w, @FloatRange(from = 0.1) float ratio_h) {
        setRatio(ratio_w / ratio_h);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The modes are read before the maxWidth clamp below. The branch choice therefore follows
        // the parent's original width mode even after the width spec is forced to EXACTLY.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Padding is removed before the ratio is applied and added back afterwards, so the ratio
        // holds for the content area.
        int h = getPaddingStart() + getPaddingEnd();
        int v = getPaddingTop() + getPaddingBottom();
        int maxAvailableWidth = MeasureSpec.getSize(widthMeasureSpec) - h;//最大可用宽
        // maxWidth 为 0 表示未设置上限
        if (maxWidth > 0 && maxAvailableWidth > maxWidth) {
            maxAvailableWidth = maxWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        }
        int maxAvailableHeight = MeasureSpec.getSize(heightMeasureSpec) - v;//最大可用高
        // Width wins when it is exact: for a 320 px width, ratio 16/9 and no padding, height =
        // (int)(320 / 1.778 + 0.5) = 180. Width is derived from height only when width isn't exact
        // and height is; with neither exact, the specs pass through unchanged.
        if (ratio != 0) {
            if (widthMode == MeasureSpec.EXACTLY) {
                int calHeight = (int) (maxAvailableWidth / ratio + 0.5f) + v;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(calHeight, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.EXACTLY) {
                int calWidth = (int) (maxAvailableHeight * ratio + 0.5f) + h;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(calWidth, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
