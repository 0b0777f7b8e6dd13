/*
 * Draws the frame lines of the 1V6 live room layout by filling the band between an outer rectangle
 * and an inner rounded rectangle in one colour. Each onDraw reads the split coordinates afresh
 * from the LiveVideoPoint singleton, then frames the whole area and the four cells around it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**
 * 类描述：1V6直播间边框线View
 * 内切园角Path，EVEN_ODD模式
 */
public class Live1v6FrameView extends View {


    LiveVideoPoint liveVideoPoint;
    Paint paint;
    Path path;
    /**
     * Line width in pixels, copied once from stokeWidth in init, so a later change on the
     * singleton is not seen here.
     */
    int stroke;

    public Live1v6FrameView(Context context) {
        super(context);
        init();
    }

    public Live1v6FrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Live1v6FrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Live1v6FrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint();
        path = new Path();
        paint.setAntiAlias(true);
        paint.setColor(getContext().getResources().getColor(R.color.COLOR_FFECB4));
        paint.setStyle(Paint.Style.FILL);
        liveVideoPoint = LiveVideoPoint.getInstance();
        stroke = liveVideoPoint.stokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Neighbouring cells are offset by stroke so their frames meet in one divider: the
        // top-left frame's outer edge reaches y3_2+stroke, where the bottom-left cell's inner edge
        // starts, and the same holds at x3 and y3.
        super.onDraw(canvas);
        //整体
        drawInnerRoundRect(liveVideoPoint.x2, liveVideoPoint.y2, liveVideoPoint.x4, liveVideoPoint.y4, canvas);
        //左上
        drawInnerRoundRect(liveVideoPoint.x2, liveVideoPoint.y2, liveVideoPoint.x3, liveVideoPoint.y3_2, canvas);
        //左下
        drawInnerRoundRect(liveVideoPoint.x2, liveVideoPoint.y3_2 + stroke, liveVideoPoint.x3, liveVideoPoint.y4, canvas);
        //右上
        drawInnerRoundRect(liveVideoPoint.x3 + stroke, liveVideoPoint.y2, liveVideoPoint.x4, liveVideoPoint.y3 - stroke, canvas);
        //右下
        drawInnerRoundRect(liveVideoPoint.x3 + stroke, liveVideoPoint.y3, liveVideoPoint.x4, liveVideoPoint.y4, canvas);
    }

    private void drawInnerRoundRect(int left, int top, int right, int bottom, Canvas canvas) {//传入内切矩形坐标
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(left - stroke, top - stroke, right + stroke, bottom + stroke, Path.Direction.CW);

        // With EVEN_ODD, points inside both shapes stay empty, so only a ring of width stroke is
        // filled, plus the corners cut off by radius 2*stroke; left=100, stroke=4 fills x 96 to
        // 100.
        path.addRoundRect(left, top, right, bottom, stroke * 2, stroke * 2, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

}
