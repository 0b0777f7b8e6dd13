/*
 * Renders one day cell of the ldf calendar. refreshContent writes the date number, picks colours
 * from the day's State and shows a dot when the shared mark data from Utils has an entry for that
 * date. copy returns a new cell built from the same context and layout resource.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.view.DayView;

import com.evrirex.parentsmeeting.modules.studycenter.R;

import java.util.HashMap;

/**
 * 课程表日历的一天：日期数字，有课的日子下面有圆点，选中的日子高亮，非本月的日子变淡
 */
public class CustomDayView extends DayView {

    private final TextView tvDate;
    private final View vMark;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvDate = findViewById(R.id.tv_calendar_date);
        vMark = findViewById(R.id.v_calendar_mark);
    }

    @Override
    public void refreshContent() {
        tvDate.setText(String.valueOf(day.getDate().getDay()));
        State state = day.getState();
        // Selected days get white text on the red rounded background; every other state clears the
        // background with 0, so a cell refreshed after losing selection does not keep the old
        // drawable.
        if (state == State.SELECT) {
            tvDate.setTextColor(Color.WHITE);
            tvDate.setBackgroundResource(R.drawable.shape_corners_45dp_solid_eb002a);
        } else {
            tvDate.setBackgroundResource(0);
            // Days of the current month get dark text; any other unselected state, such as a
            // neighbouring month's day, gets the lighter grey.
            tvDate.setTextColor(state == State.CURRENT_MONTH ? Color.parseColor("#212831") : Color.parseColor("#C4C8CC"));
        }
        HashMap<String, String> markData = Utils.loadMarkData();
        // The lookup key is day.getDate().toString(), so the mark data must use that same date
        // string; a null map shows no dots.
        boolean marked = markData != null && markData.containsKey(day.getDate().toString());
        // INVISIBLE rather than GONE keeps the dot's space, so cells with and without a dot line
        // up.
        vMark.setVisibility(marked ? VISIBLE : INVISIBLE);
        super.refreshContent();
    }

    @Override
    public IDayRenderer copy() {
        return new CustomDayView(context, layoutResource);
    }
}
