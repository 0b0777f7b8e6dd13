/*
 * Checkable text view that, when delete mode is on, draws a small grey cross near its top-right
 * corner on top of the normal content.
 */
package com.evrirex.ui.widget.tagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/**
 * 标签：可选中；删除模式下右侧显示删除标记
 */
public class TagView extends AppCompatCheckedTextView {

    private boolean checkEnable;
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        deletePaint.setColor(Color.parseColor("#FF999999"));
        // Sets the stroke to 1dp, converted to pixels.
        deletePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * 删除模式：显示删除标记
     */
    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
        // Redraws so the cross appears or disappears at once.
        invalidate();
    }

    public boolean isCheckEnable() {
        return checkEnable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checkEnable) {
            // The cross scales with height. For example, a height of 50 gives size 10, a centre at
            // (width - 10, 10) and arms spanning 10px.
            float size = getHeight() / 5f;
            float cx = getWidth() - size;
            float cy = size;
            canvas.drawLine(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, deletePaint);
            canvas.drawLine(cx - size / 2, cy + size / 2, cx + size / 2, cy - size / 2, deletePaint);
        }
    }
}
