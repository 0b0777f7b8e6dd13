/*
 * Wraps a single ProgressBar child and draws an optional indicator bitmap and a text label above
 * the child's current fill point. onLayout finds the child, and setProgress can also find it
 * earlier. On each frame, onDraw reads the child's progress and max and places the bitmap and
 * label horizontally at left + width * progress / max, kept within the bar's left and right edges.
 * Nothing extra is drawn when progress is 0 or equals max. setText, setTextSize and
 * setIndicatorImageResource only change state that the next draw reads; setProgress forwards to
 * the child and invalidates.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;

public class TextProgressBar extends FrameLayout {
    private ProgressBar progressBar;
    private Paint paint;

    private Rect textRect;
    private String text;
    private int proWidth;
    private int proHeight;
    /**
     * Raw pixel size passed straight to Paint.setTextSize, not scaled by screen density.
     */
    private int textSize = 28;
    private int progress;
    /**
     * Vertical gap, in pixels, between the bar's top and the bitmap or label above it.
     */
    private int indicatorMargin;
    private Bitmap bitmap;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The child is looked up on every layout; setProgress may also look it up before the first
        // layout pass.
        if (getChildCount() == 0) {
            throw new RuntimeException("TextProgressBar child is null");
        }
        if (!(getChildAt(0) instanceof ProgressBar)) {
            throw new RuntimeException("TextProgressBar's child must be ProgressBar");
        }
        progressBar = (ProgressBar) getChildAt(0);
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progress = progressBar.getProgress();
        // Skipping both ends hides the bitmap and label when the bar is empty or full.
        if (progress == 0 || progress == progressBar.getMax()) {
            return;
        } else {
            // The measured bounds give the label's width, height and centerX, which the placement
            // below uses.
            paint.getTextBounds(text, 0, text.length(), textRect);
            proWidth = progressBar.getWidth();
            proHeight = progressBar.getHeight();
            if (bitmap != null) {
                // Centers the bitmap on the fill point. Example: bar left 0, width 400, progress
                // 25 of 100 gives x 100; a 40px-wide bitmap then starts at 80.
                int withOutTextLeft = (int) (progressBar.getLeft() + proWidth * ((progress * 1.0f) / progressBar.getMax())) - bitmap.getWidth() / 2;
                // Passed to drawBitmap as the top edge, so the bitmap's bottom sits
                // indicatorMargin above the bar.
                int withOutTextBottom = progressBar.getTop() - bitmap.getHeight() - indicatorMargin;
                if (withOutTextLeft < 0) { //最左边失踪问题
                    withOutTextLeft = progressBar.getLeft();
                }
                // Keeps the bitmap's right edge from passing the bar's right edge near full
                // progress.
                if (withOutTextLeft > (progressBar.getRight() - bitmap.getWidth())) {
                    withOutTextLeft = progressBar.getRight() - bitmap.getWidth();
                }
                canvas.drawBitmap(bitmap, withOutTextLeft, withOutTextBottom, paint);
            }
            // Subtracting textRect.centerX centers the label on the fill point. Example: fill
            // point 100 and bounds centerX 15 give x 85.
            int targetTextCenterX = (int) (progressBar.getLeft() + proWidth * ((progress * 1.0f) / progressBar.getMax())) - textRect.centerX();
            // drawText takes a baseline y. Without a bitmap, the baseline sits half the text
            // height plus the margin above the bar.
            int targetTextCenterY = progressBar.getTop() - textRect.height() / 2 - indicatorMargin;
            if (bitmap != null) {
                // With a bitmap, the label is raised into the bitmap's area and lifted a further
                // eighth of its height. Example: top 200, bitmap 48, text height 20, margin 18
                // gives 200 - 14 - 18 - 6 = 162.
                targetTextCenterY = progressBar.getTop() - (bitmap.getHeight() - textRect.height()) / 2 - indicatorMargin - bitmap.getHeight() / 8;
            }
            if (targetTextCenterX < 0) { //最左边失踪问题
                targetTextCenterX = progressBar.getLeft();
            }
            // Keeps the label from running past the bar's right edge.
            if (targetTextCenterX >= (progressBar.getRight() - textRect.width())) {
                targetTextCenterX = progressBar.getRight() - textRect.width();
            }
            canvas.drawText(text, targetTextCenterX, targetTextCenterY, paint);
        }
    }

    private void initText() {
        // FrameLayout skips onDraw by default; without this line no label or bitmap would appear.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        // Converts 6dp to pixels with rounding. Example: density 3 gives 18.5, which truncates to
        // 18.
        indicatorMargin = (int) (getResources().getDisplayMetrics().density * 6 + 0.5f);
        textRect = new Rect();
        text = "0%";
    }

    public void setIndicatorImageResource(@DrawableRes int resId) {
        // Does not invalidate; the new bitmap shows on the next draw.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setProgress(int progress) {
        // Lets progress be set before the first layout if the ProgressBar is already attached as
        // the first child. Otherwise the call does nothing.
        if (progressBar == null && getChildAt(0) instanceof ProgressBar) {
            progressBar = (ProgressBar) getChildAt(0);
        }
        if (progressBar != null) {
            // API 24 added the animated setProgress overload; older versions jump straight to the
            // value.
            if (Build.VERSION.SDK_INT >= 24) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }
            invalidate();
        }
    }

    public void setText(String text) {
        // Does not invalidate; the label updates on the next draw, for example after setProgress.
        this.text = text;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // Updating the paint right away means the next getTextBounds measures at the new size.
        paint.setTextSize(textSize);
    }
}
