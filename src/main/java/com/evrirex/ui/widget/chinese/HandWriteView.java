/*
 * A writing pad: it draws the character's strokes in a light guide paint, scaled and centred the
 * same way as FontStrokeView, then the user's strokes on top. Touch events fill two parallel
 * lists, pathDatas with the sampled points for the caller and paths for drawing. Lifting the
 * finger schedules finishRunnable after delayTime and any new touch-down cancels it, so the
 * listener fires only after writing has paused that long.
 */
package com.evrirex.ui.widget.chinese;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrirex.ui.widget.chinese.font.FontStroke;
import com.evrirex.ui.widget.chinese.font.PathData;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写板：底下淡淡画出字的笔画，学生一笔一笔地写；停笔 delayTime 毫秒后通知写完
 */
public class HandWriteView extends View {
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint writePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * pathDatas and paths grow together on each touch-down, so the same index refers to the same
     * user stroke.
     */
    private final List<PathData> pathDatas = new ArrayList<>();
    private final List<Path> paths = new ArrayList<>();
    private List<FontStroke> fontStrokes;
    private boolean allowHandWrite = true;
    /**
     * Defaults to 0, which reports the finish on the next pass of the message loop after lifting.
     */
    private long delayTime;
    private SimpleListener listener;
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onHandWriteFinish();
            }
        }
    };

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guidePaint.setColor(Color.LTGRAY);
        writePaint.setColor(Color.BLACK);
        writePaint.setStyle(Paint.Style.STROKE);
        writePaint.setStrokeWidth(12);
        writePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnWriteListener(SimpleListener listener) {
        this.listener = listener;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setFontStrokes(List<FontStroke> fontStrokes) {
        this.fontStrokes = fontStrokes;
        invalidate();
    }

    public void setAllowHandWrite(boolean allowHandWrite) {
        this.allowHandWrite = allowHandWrite;
    }

    /**
     * Returns the live list, so later touches and clearPaths change what the caller holds.
     */
    public List<PathData> getPathDatas() {
        return pathDatas;
    }

    public void clearPaths() {
        // Cancels a pending finish so an earlier lift does not report after the pad is cleared.
        removeCallbacks(finishRunnable);
        pathDatas.clear();
        paths.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowHandWrite) {
            // Returning false leaves the touch unconsumed, so it goes to the parent and no later
            // events of the gesture arrive here.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a new stroke cancels the pending finish from the last lift.
                removeCallbacks(finishRunnable);
                PathData pathData = new PathData();
                pathData.add(x, y);
                pathDatas.add(pathData);
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke started, such as after clearPaths in the middle of a
                // gesture, is dropped instead of indexing an empty list.
                if (!paths.isEmpty()) {
                    pathDatas.get(pathDatas.size() - 1).add(x, y);
                    paths.get(paths.size() - 1).lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture also schedules the finish, just as a lift does.
                postDelayed(finishRunnable, delayTime);
                break;
            default:
                break;
        }
        invalidate();
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fontStrokes != null && !fontStrokes.isEmpty()) {
            FontStroke first = fontStrokes.get(0);
            // Same fit-and-centre scaling as FontStrokeView, so the guide lines up with the
            // strokes drawn there.
            float scale = Math.min(getWidth() / Math.max(first.fontWidth, 1f), getHeight() / Math.max(first.fontHeight, 1f));
            canvas.save();
            canvas.translate((getWidth() - first.fontWidth * scale) / 2, (getHeight() - first.fontHeight * scale) / 2);
            for (FontStroke stroke : fontStrokes) {
                canvas.drawPath(FontStrokeView.strokePath(stroke, scale), guidePaint);
            }
            canvas.restore();
        }
        for (Path path : paths) {
            canvas.drawPath(path, writePaint);
        }
    }

    /**
     * 书写的回调，按需覆盖
     */
    public static class SimpleListener {
        /**
         * Does nothing by default; subclass and override to be told when writing has paused.
         */
        public void onHandWriteFinish() {
        }
    }
}
