/*
 * Chart marker that draws a selected entry's value as text above its point. refreshContent turns
 * the entry into text, and draw paints that text centred at the given x and 6 dp above the given
 * y.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;

/**
 * 成长档案折线图上选中点的气泡：显示该点的分数
 */
public class OratorMarkerView implements IMarker {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public OratorMarkerView(Context context) {
        textPaint.setColor(context.getResources().getColor(R.color.ORATOR_COLOR_FFFF7F10));
        textPaint.setTextSize(XesDensityUtils.sp2px(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void refreshContent(Entry e) {
        // The cast truncates toward zero, so a value of 87.9 shows as "87分".
        text = (int) e.getY() + "分";
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        canvas.drawText(text, posX, posY - XesDensityUtils.dp2px(6), textPaint);
    }
}
