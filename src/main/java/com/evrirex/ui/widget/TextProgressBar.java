/*
 * Draws a pill-shaped download button: a rounded background, then a progress fill clipped to the
 * downloaded fraction while downloading or paused, then a centred label chosen by state. Each
 * setter only stores its value and invalidates; onDraw reads state, maxProgress and
 * currentProgress, and getShowText maps the state to the label.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载按钮：101 未下载显示默认文字，102 下载中显示进度，103 暂停显示"继续"，104 下载完成显示"打开"
 */
public class TextProgressBar extends View {

    public static final int STATE_DEFAULT = 101;
    public static final int STATE_DOWNLOADING = 102;
    public static final int STATE_PAUSE = 103;
    public static final int STATE_FINISH = 104;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Accepts any int; values other than the three named non-default states fall through to
     * defaultText in getShowText.
     */
    private int state = STATE_DEFAULT;
    private long maxProgress = 100;
    private long currentProgress;
    private String defaultText = "";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.parseColor("#FFFFEDED"));
        progressPaint.setColor(Color.parseColor("#FFE02727"));
        textPaint.setColor(Color.parseColor("#FF212831"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the 12 follow the user's font-size setting, like an sp value.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(long progress) {
        this.currentProgress = progress;
        invalidate();
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        invalidate();
    }

    String getShowText() {
        switch (state) {
            case STATE_DOWNLOADING:
                // Integer percent: 37 of 50 gives 3700/50 = 74, shown as "74%"; a maxProgress of
                // zero or less shows "0%" instead of dividing by zero.
                return (maxProgress > 0 ? currentProgress * 100 / maxProgress : 0) + "%";
            case STATE_PAUSE:
                return "继续";
            case STATE_FINISH:
                return "打开";
            default:
                return defaultText;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as corner radius makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backPaint);
        // The maxProgress check keeps the division below from dividing by zero.
        if ((state == STATE_DOWNLOADING || state == STATE_PAUSE) && maxProgress > 0) {
            canvas.save();
            // Progress above max is capped at full width; with width 200 and 30 of 100 the clip
            // ends at x=60, and the float division keeps fractions of a pixel.
            canvas.clipRect(0, 0, getWidth() * Math.min(currentProgress, maxProgress) / (float) maxProgress, getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
            canvas.restore();
        }
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline until the text's midline sits on the view's centre.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(getShowText(), getWidth() / 2f, y, textPaint);
    }
}
