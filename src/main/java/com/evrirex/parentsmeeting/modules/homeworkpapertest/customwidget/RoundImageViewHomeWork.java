/*
 * An image view that clips its normal drawing to a circle centred in the view. The radius is half
 * the shorter side, and the path is rebuilt on every draw so it follows size changes.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形裁剪的图片按钮
 */
public class RoundImageViewHomeWork extends AppCompatImageView {

    private final Path mPath = new Path();

    public RoundImageViewHomeWork(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving before the clip and restoring after keeps the circular clip from staying on the
        // canvas for whatever is drawn later.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
