/*
 * While scanning, draws four corner bitmaps and a scan bitmap stretched to the view width. The
 * scan bitmap slides down 6 px per frame and wraps back above the top, and the view redraws itself
 * every 20 ms. Drawing is clipped to the outline from a TextureVideoViewOutlineProvider built with
 * 8dp. stopScan ends the redraw loop and resets the scan position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;

public class HeadScan extends View {

    private Bitmap bgLivebusGestureHornLeft;
    private Bitmap bgLivebusGestureHornLeftBot;
    private Bitmap bgLivebusGestureHornRight;
    private Bitmap bgLivebusGestureHornRightBot;
    private Bitmap bgLivebusGestureScan;
    /**
     * Size of the left-top corner bitmap, used to place all four corners.
     */
    private int hornWidth;
    private int hornHeight;
    private Matrix matrix;
    private int top = 0;
    private boolean startScan = false;
    private Rect scanSrc;

    private Rect scandst;

    public HeadScan(Context context) {
        super(context);
        init();
    }

    public HeadScan(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bgLivebusGestureHornLeft = BitmapFactory.decodeResource(getResources(), R.drawable.bg_livebus_gesture_horn_left);
        bgLivebusGestureHornLeftBot = BitmapFactory.decodeResource(getResources(), R.drawable.bg_livebus_gesture_horn_left_bot);
        bgLivebusGestureHornRight = BitmapFactory.decodeResource(getResources(), R.drawable.bg_livebus_gesture_horn_right);
        bgLivebusGestureHornRightBot = BitmapFactory.decodeResource(getResources(), R.drawable.bg_livebus_gesture_horn_right_bot);
        bgLivebusGestureScan = BitmapFactory.decodeResource(getResources(), R.drawable.bg_livebus_gesture_scan);
        hornWidth = bgLivebusGestureHornLeft.getWidth();
        hornHeight = bgLivebusGestureHornLeft.getHeight();
        scanSrc = new Rect(0, 0, bgLivebusGestureScan.getWidth(), bgLivebusGestureScan.getHeight());
        scandst = new Rect(0, 0, bgLivebusGestureScan.getWidth(), bgLivebusGestureScan.getHeight());
        matrix = new Matrix();
        // Starts just above the view so the scan bitmap slides in from the top edge.
        top = -bgLivebusGestureScan.getHeight();
        setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
        setClipToOutline(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startScan) {
            int width = getWidth();
            int height = getHeight();
            drawBitmap(canvas, bgLivebusGestureHornLeft, 0, 0);
            drawBitmap(canvas, bgLivebusGestureHornRight, width - hornWidth, 0);
            drawBitmap(canvas, bgLivebusGestureHornLeftBot, 0, height - hornHeight);
            drawBitmap(canvas, bgLivebusGestureHornRightBot, width - hornWidth, height - hornHeight);
            // Wraps once the bitmap's top passes the bottom edge. For a 300 px view and a 40 px
            // bitmap, top runs -40, -34, and so on, and wraps after reaching 302, about 57 frames.
            if (top > height) {
                top = -bgLivebusGestureScan.getHeight();
            }
            matrix.reset();
            matrix.postTranslate(0, top);
            // The translation comes first with x at 0, and this scale leaves y unchanged. The
            // bitmap keeps its height and vertical position while its width is stretched to the
            // view.
            matrix.postScale(width / (float) bgLivebusGestureScan.getWidth(), 1);
            canvas.drawBitmap(bgLivebusGestureScan, matrix, null);
            top += 6;
            // Posting from onDraw keeps the animation running. Once startScan is false, no further
            // frame is posted.
            postInvalidateDelayed(20);
        }
    }

    public void startScan() {
        startScan = true;
        invalidate();
    }

    public void stopScan() {
        startScan = false;
        // Resets the position so the next scan starts above the view again.
        top = -bgLivebusGestureScan.getHeight();
        invalidate();
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top) {
        // The matrix is shared with onDraw, so it is reset before each use.
        matrix.reset();
        matrix.postTranslate(left, top);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
