/*
 * Plain View that, on non-pad devices, paints black from x4 to its right edge, reading x4 from the
 * LiveVideoPoint singleton on every draw.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**
 * 类描述：画黑边View，在非Pad设备上将x4右侧区域涂黑。
 */
public class OneSixView extends View {

    Paint paint = new Paint();

    public OneSixView(Context context) {
        super(context);
        init();
    }

    public OneSixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OneSixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);
    }


    @Override
    public void draw(Canvas canvas) {
        // super.draw already runs onDraw, which paints the same strip; this second pass also lands
        // above the foreground and scrollbars.
        super.draw(canvas);
        if (!LiveVideoPoint.getInstance().isPad())
            canvas.drawRect(LiveVideoPoint.getInstance().x4, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When x4 is at or past getWidth() the rectangle is empty and nothing shows.
        if (!LiveVideoPoint.getInstance().isPad())
            canvas.drawRect(LiveVideoPoint.getInstance().x4, 0, getWidth(), getHeight(), paint);
    }
}
