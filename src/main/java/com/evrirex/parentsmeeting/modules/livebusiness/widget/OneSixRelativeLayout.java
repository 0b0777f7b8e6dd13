/*
 * RelativeLayout that, on non-pad devices, paints black over the strip from x4 to its right edge,
 * reading x4 from the LiveVideoPoint singleton on every draw.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**
 * Class description：RelativeLayout that paints the area right of x4 black on non-pad devices
 */
public class OneSixRelativeLayout extends RelativeLayout {

    Paint paint = new Paint();

    public OneSixRelativeLayout(Context context) {
        super(context);
        init();
    }

    public OneSixRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OneSixRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);
    }


    @Override
    public void draw(Canvas canvas) {
        // Painting after super.draw puts the strip above the children, hiding whatever lies right
        // of x4; when x4 is at or past getWidth() the rectangle is empty.
        super.draw(canvas);
        if (!LiveVideoPoint.getInstance().isPad())
            canvas.drawRect(LiveVideoPoint.getInstance().x4, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A ViewGroup runs onDraw only when it has a background or willNotDraw is off, and
        // whatever it paints here lies beneath the children.
        super.onDraw(canvas);
        if (!LiveVideoPoint.getInstance().isPad())
            canvas.drawRect(LiveVideoPoint.getInstance().x4, 0, getWidth(), getHeight(), paint);
    }
}
