/*
 * Draws a single bitmap at its natural size from the view's top-left corner, and draws nothing
 * while no bitmap is set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget.teacherdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class TeacherDetailTeacherPhotoView extends View {
    private Paint mPaint;
    private Bitmap mBitmap;

    public TeacherDetailTeacherPhotoView(Context context) {
        super(context);
        init(context);
    }

    public TeacherDetailTeacherPhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TeacherDetailTeacherPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
    }

    /**
     * postInvalidate queues the redraw, so this can also be called from a non-UI thread; passing
     * null clears the drawing.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
    }
}
