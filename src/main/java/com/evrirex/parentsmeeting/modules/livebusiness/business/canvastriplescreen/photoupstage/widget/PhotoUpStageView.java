/*
 * Shows an image whose scale and rotation are set from outside through setRotateAndScale, and
 * which ignores the user's touches. That method builds one matrix from the view's measured size
 * and the drawable's intrinsic size and passes it to PhotoView's setSuppMatrix.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.luck.picture.lib.photoview.PhotoView;

/**
 * 台上展示的图片，不响应触摸
 */
public class PhotoUpStageView extends PhotoView {
    public PhotoUpStageView(Context context) {
        super(context);
    }

    public PhotoUpStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoUpStageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置旋转角度和缩放大小
     */
    public void setRotateAndScale(float scale, float rotation) {
        Drawable drawable = getDrawable();
        // With no image there is no intrinsic size to fit, so the call does nothing.
        if (drawable == null) {
            return;
        }
        // Java's remainder keeps the sign, so 450 becomes 90 but -90 stays -90 and does not match
        // the checks below.
        float rotate = rotation % 360.0f;
        // Integer division before the float conversion: a width of 1081 gives a pivot of 540.
        // Before measurement both pivots are 0.
        float scaleX = getMeasuredWidth() / 2;
        float scaleY = getMeasuredHeight() / 2;

        Matrix matrix;
        int imgWidth = drawable.getIntrinsicWidth();
        int imgHeight = drawable.getIntrinsicHeight();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        matrix = new Matrix();
        matrix.setScale(scale, scale, scaleX, scaleY);//以视图中心为中心设置缩放大小

        //竖向旋转后按视图宽高比再缩放，使图片能完整显示
        if (rotate == 90 || rotate == 270) {
            if (imgWidth > imgHeight) {
                // A wide image turned upright is shrunk by the view's height-to-width ratio, for
                // example 1080 / 1920 = 0.5625 in a 1920x1080 view. A square image gets no extra
                // scale.
                float scaleHeight = height * 1.0f / width;
                matrix.postScale(scaleHeight, scaleHeight, scaleX, scaleY);
            } else if (imgWidth < imgHeight) {
                float scaleHeight = width * 1.0f / height;
                matrix.postScale(scaleHeight, scaleHeight, scaleX, scaleY);
            }
        }

        // Rotation is applied after scaling, about the same centre, so the image turns in place.
        matrix.postRotate(rotate % 360, scaleX, scaleY);

        setSuppMatrix(matrix);
   }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes every event here, so neither PhotoView's
        // gestures nor views underneath receive touches.
        return true;
    }
}
