/*
 * Horizontal LinearLayout that draws a small rounded bar along its bottom edge under one child, in
 * the manner of a tab indicator. onLayout decides how many slots there are, onDraw places the bar
 * in slot pos, and setIndicateCount moves it. The bar is drawn only when every child has width 0
 * and the same positive weight, so all slots are equal in width.
 */
package com.evrirex.parentsmeeting.modules.personals.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

public class IndicateLinearLayout extends LinearLayout {

    private int indicateWidth;
    private int indicateHeight;
    private Paint indicatePaint;
    private int pos;
    private int indicateCount;
    private RectF rectF;
    private int radius;

    public IndicateLinearLayout(Context context) {
        super(context);
        init();
    }

    public IndicateLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicateLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        indicateHeight = XesDensityUtils.dp2px(4);
        indicateWidth = XesDensityUtils.dp2px(12);
        radius = XesDensityUtils.dp2px(2);
        indicatePaint = new Paint();
        indicatePaint.setColor(Color.parseColor("#EB002A"));
        // A ViewGroup skips onDraw by default; clearing this flag lets the indicator draw.
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getOrientation() == HORIZONTAL){
            int childCount = getChildCount();
            float weight = 0;
            // Counts children with width 0 and a positive weight, and drops to 0 as soon as a
            // weight differs from the first one. Children without layout params, or with other
            // sizes, leave the count below childCount, which then resets it to 0. In vertical
            // orientation the count keeps its previous value.
            indicateCount = 0;
            for (int i = 0; i < childCount; i++){
                View childAt = getChildAt(i);
                LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
                if (layoutParams == null){
                    continue;
                }
                if (layoutParams.weight > 0 && layoutParams.width == 0){
                    if (weight == 0){
                        weight = layoutParams.weight;
                        indicateCount++;
                    }else if (weight != layoutParams.weight){
                        //有两个条目权重不一致
                        indicateCount = 0;
                        break;
                    }else {
                        indicateCount++;
                    }
                }
            }
            if (indicateCount != childCount){//如果所有条目权重都是一样才画指示器
                indicateCount = 0;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero or one slot draws nothing.
        if (indicateCount <= 1){
            return;
        }

        // Centres a 12dp by 4dp bar under slot pos at the bottom. Example: width 300 px, 3 slots,
        // pos 1 gives itemLen 100 and centre 150, so the bar spans 150 ± half its width. Integer
        // division drops any remainder of the width, shifting later slots slightly left.
        int itemLen = getWidth() / indicateCount;
        int y2 = getHeight();
        int y1 = y2 - indicateHeight;
        float itemLen2 = (float) itemLen;
        float x1 =  itemLen2 * (pos + 0.5f) - indicateWidth / 2f;
        float x2 =  itemLen2 * (pos + 0.5f) + indicateWidth / 2f;
        if (rectF == null) {
            rectF = new RectF();
        }
        rectF.set(x1, y1, x2, y2);
        canvas.drawRoundRect(rectF, radius, radius, indicatePaint);
    }

    /**
     * Takes a slot index, not a count. postInvalidate allows calls from any thread. An index
     * outside 0 to count-1 is drawn beyond the children.
     */
    public void setIndicateCount(int position){
        pos = position;
        postInvalidate();
    }
}
