/*
 * Calendar cell renderer: refreshContent repaints the date number, its selection background and
 * its text colour from the day's State, then looks up the day in the calendar library's shared
 * mark data before handing over to the parent. copy makes fresh cells with the same layout for the
 * calendar to fill.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.view.DayView;
import com.evrirex.parentsmeeting.modules.xesmall.R;

import java.util.HashMap;

/**
 * 购物车课程表日历的一天：有课的日子下面有圆点（时间冲突的日子为红点），选中的日子高亮，非本月的日子变淡
 */
public class MallCustomDayView extends DayView {

    private final TextView tvDate;
    private final View vMark;

    public MallCustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvDate = findViewById(R.id.tv_calendar_date);
        vMark = findViewById(R.id.v_calendar_mark);
    }

    @Override
    public void refreshContent() {
        tvDate.setText(String.valueOf(day.getDate().getDay()));
        State state = day.getState();
        if (state == State.SELECT) {
            tvDate.setTextColor(Color.WHITE);
            tvDate.setBackgroundResource(R.drawable.shape_corners_45dp_solid_eb002a);
        } else {
            // The background is cleared for every non-selected state so a reused cell loses the
            // highlight; current-month days get the dark colour and any other state the light one.
            tvDate.setBackgroundResource(0);
            tvDate.setTextColor(state == State.CURRENT_MONTH ? Color.parseColor("#212831") : Color.parseColor("#C4C8CC"));
        }
        HashMap<String, String> markData = Utils.loadMarkData();
        // Marks are keyed by the day's string form; a null map or a missing key hides the dot.
        String mark = markData == null ? null : markData.get(day.getDate().toString());
        if (mark == null) {
            // INVISIBLE, not GONE, keeps the dot's space, so marked and unmarked cells share one
            // layout.
            vMark.setVisibility(INVISIBLE);
        } else {
            vMark.setVisibility(VISIBLE);
            // Mark value "1" draws the red dot; any other value draws the other colour.
            vMark.setBackgroundColor("1".equals(mark) ? Color.parseColor("#EB002A") : Color.parseColor("#5E617C"));
        }
        super.refreshContent();
    }

    @Override
    public IDayRenderer copy() {
        return new MallCustomDayView(context, layoutResource);
    }
}
