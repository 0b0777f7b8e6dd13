/*
 * Renders outlined text by pairing this TextView with a second, unattached TextView that holds the
 * same text painted as a stroke with a shadow. onDraw draws that outline copy first and this
 * view's normal text on top. Layout params, measure, layout and compound drawables are forwarded
 * to the copy so both draw the same text at the same size and place, and onMeasure copies the
 * current text across.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class StrokeTextView extends TextView {
    /**
     * Never added to a parent; it is only measured, laid out and drawn by hand through this view.
     */
    private TextView outlineTextView = null;
    private TextPaint paint;
    private int mStrokeColor;
    private int ShadowColor;
    private float mStrokeWidth;
    private Context mContext;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attrs, stroke and shadow colours stay 0 and stroke width 0, not the white
        // defaults used when attributes are given.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView3V3);
            mStrokeColor = a.getColor(R.styleable.StrokeTextView3V3_strokeColor, 0xffffffff);
            ShadowColor = a.getColor(R.styleable.StrokeTextView3V3_ShadowColor, 0xffffffff);
            mStrokeWidth = a.getDimension(R.styleable.StrokeTextView3V3_strokeWidth, 0.0f);
            a.recycle();
        }
        mContext = context;
        // Built from the same attrs and style, so it takes the same text size, font and padding as
        // this view.
        outlineTextView = new TextView(context, attrs, defStyle);
        init();

    }

    /**
     * Gravity is copied once here; later gravity changes on this view are not passed on.
     */
    public void init() {
        paint = outlineTextView.getPaint();
        // Changes the copy's own paint, so only the outline text is stroked; this view keeps its
        // fill style.
        paint.setStrokeWidth(mStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(3, 0, 0, this.ShadowColor);
        outlineTextView.setTextColor(mStrokeColor);
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence outlineText = outlineTextView.getText();
        // The copy's text is refreshed here rather than in setText, so new text reaches the
        // outline at the next measure; the redraw request makes the outline show it.
        if (outlineText == null || !outlineText.equals(this.getText())) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        // Same specs as this view, so both get the same size.
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the outline goes under the fill text, and reversing it would cover the
        // fill.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // Null while TextView's own constructor runs, which can call this before outlineTextView
        // is assigned, because field assignments run after super returns.
        if (outlineTextView != null) {
            outlineTextView.setCompoundDrawables(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (outlineTextView != null) {
            outlineTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (outlineTextView != null) {
            outlineTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablePadding(int pad) {
        super.setCompoundDrawablePadding(pad);
        if (outlineTextView != null) {
            outlineTextView.setCompoundDrawablePadding(pad);
        }
    }
}
