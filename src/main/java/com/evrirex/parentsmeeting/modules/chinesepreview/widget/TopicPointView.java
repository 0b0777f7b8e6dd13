/*
 * Draws a horizontal track with one dot per topic, the current topic's dot larger. update stores
 * the count and index and requests a redraw. onDraw spaces the dots at a fixed gap centred in the
 * view, or stretches them across the full width when they would not fit.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class TopicPointView extends View {

    private Paint paint1;
    private Paint paint2;
    private int topicCount;
    private int topicIndex;
    private int dividerGap;
    private float smallSize;
    private float largeSize;

    public TopicPointView(Context context) {
        this(context, null);
    }

    public TopicPointView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels: a 10 dp gap and dot radii of 3 dp and 1.5
        // dp.
        dividerGap = (int) (10 * density);
        largeSize = 3 * density;
        smallSize = 1.5f * density;
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(0x9000FFFF);
        paint1.setStyle(Paint.Style.FILL_AND_STROKE);
        paint1.setStrokeWidth(density);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(0xFF00FFFF);
    }

    public void update(int topicCount, int topicIndex) {
        this.topicCount = topicCount;
        this.topicIndex = topicIndex;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero or one topic draws nothing, which also keeps the division below from dividing by
        // zero.
        if (topicCount <= 1) {
            return;
        }
        int width = getMeasuredWidth();
        float circleDistance = (width - largeSize) / (topicCount - 1);
        float lineEnd;
        float lineStart;
        float lineY = getMeasuredHeight() / 2;
        // At density 1, a width of 300 with 5 topics gives (300 - 3) / 4 = 74.25, above the 10 px
        // cap. The gap becomes 10, the dots span 40 px, and the track runs from 130 to 170.
        if (circleDistance > dividerGap) {
            circleDistance = dividerGap;
            float allDistance = (topicCount - 1) * circleDistance;
            lineStart = (width - allDistance) / 2;
            lineEnd = (width + allDistance) / 2;
        } else {
            // When the dots are packed tighter than the cap, they spread edge to edge, inset by
            // half the large size.
            lineStart = largeSize / 2;
            lineEnd = width - largeSize / 2;
        }
        canvas.drawLine(lineStart, lineY, lineEnd, lineY, paint1);
        for (int i = 0; i < topicCount; i++) {
            // An index outside 0 to count - 1 leaves every dot small.
            float size = i == topicIndex ? largeSize : smallSize;
            canvas.drawCircle(lineStart + i * circleDistance, lineY, size, paint2);
        }
    }
}
