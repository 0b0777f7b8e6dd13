/*
 * An upload progress ring. It draws a light-grey full track, then a coloured arc from 12 o'clock
 * for progress out of max, then centred text. When done, it shows an optional icon above the
 * centre and the finish text below it. Otherwise it shows a percentage, but only when show100 is
 * set or progress is above zero. The setters for max, progress, show100, done and the finish text
 * invalidate; the colour, size, stroke and icon setters do not, so their changes appear only at
 * the next redraw. setDone(true) also notifies the listener.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 上传进度环：未完成时画百分比，完成后画完成图标与完成文字
 */
public class DonutProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float max = 100;
    private float progress;
    private boolean show100;
    private boolean done;
    private int textColor = Color.BLACK;
    private float textSize = 40;
    private float fTextSize = 40;
    private int fTextColor = Color.BLACK;
    private String fTextContext = "";
    private int fImageResource;
    private int finishedStrokeColor = Color.RED;
    private float finishedStrokeWidth = 10;
    private float unfinishedStrokeWidth = 10;
    private DonutProgressListener progressListener;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListener(DonutProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Capped at the current max only, so setProgress(120) with max 100 stores 100, and
        // lowering max later leaves an earlier value as it is.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public void setShow100(boolean show100) {
        this.show100 = show100;
        invalidate();
    }

    public void setDone(boolean done) {
        this.done = done;
        invalidate();
        // The listener fires on every setDone(true) call, repeats included, but never on false,
        // and it runs on the calling thread right after invalidate.
        if (done && progressListener != null) {
            progressListener.onProgressDone();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setfTextSzie(float fTextSize) {
        this.fTextSize = fTextSize;
    }

    public void setfTextColor(int fTextColor) {
        this.fTextColor = fTextColor;
    }

    public void setfTextContext(String fTextContext) {
        this.fTextContext = fTextContext;
        invalidate();
    }

    public void setfImageRecouse(int fImageResource) {
        this.fImageResource = fImageResource;
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
    }

    public void setFinishedStrokeWidth(float finishedStrokeWidth) {
        this.finishedStrokeWidth = finishedStrokeWidth;
    }

    public void setUnfinishedStrokeWidth(float unfinishedStrokeWidth) {
        this.unfinishedStrokeWidth = unfinishedStrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset uses the wider of the two strokes so that both arcs stay inside the view.
        float inset = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(unfinishedStrokeWidth);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setStrokeWidth(finishedStrokeWidth);
        mPaint.setColor(finishedStrokeColor);
        // For example, progress 30 of max 120 sweeps 90 degrees; a max of zero or less draws no
        // arc instead of dividing.
        canvas.drawArc(mRect, -90, max <= 0 ? 0 : 360 * progress / max, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (done) {
            if (fImageResource != 0) {
                // The icon is decoded from resources on each draw while done, and it is placed so
                // its bottom edge sits at the vertical centre.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), fImageResource);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f, getHeight() / 2f - bitmap.getHeight(), mPaint);
                }
            }
            mPaint.setColor(fTextColor);
            mPaint.setTextSize(fTextSize);
            // The finish text's baseline sits fTextSize below the centre, which puts it under the
            // icon.
            canvas.drawText(fTextContext, getWidth() / 2f, getHeight() / 2f + fTextSize, mPaint);
        } else if (show100 || progress > 0) {
            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);
            // The cast truncates toward zero: 33.3 of 100 shows 33%, and 99.9 shows 99% until
            // progress reaches max. A baseline half the text size below centre roughly centres the
            // digits.
            int percent = max <= 0 ? 0 : (int) (progress * 100 / max);
            canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + textSize / 2, mPaint);
        }
    }
}
