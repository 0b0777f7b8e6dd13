package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.Day;

/**
 * Stand-in for ldf's Calendar library DayView (not served): a day cell drawn from a layout. The
 * app's subclass fills the layout's views in refreshContent() from {@link #day}, then calls
 * super.refreshContent(), which sizes the cell.
 */
public abstract class DayView extends RelativeLayout implements IDayRenderer {
    protected Day day;
    protected Context context;
    protected int layoutResource;
    private int cellWidth;
    private int cellHeight;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        this.layoutResource = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    void setCellSize(int width, int height) {
        this.cellWidth = width;
        this.cellHeight = height;
    }

    @Override
    public void refreshContent() {
        measure(MeasureSpec.makeMeasureSpec(cellWidth, cellWidth > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(cellHeight, cellHeight > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void drawDay(Canvas canvas, Day day) {
        this.day = day;
        refreshContent();
        int saveId = canvas.save();
        canvas.translate(day.getPosCol() * cellWidth + (cellWidth - getMeasuredWidth()) / 2f,
                day.getPosRow() * cellHeight + (cellHeight - getMeasuredHeight()) / 2f);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
