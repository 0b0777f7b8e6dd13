package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.model.Day;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ldf's Calendar library Calendar view (not served): one month page, as many week
 * rows as the month spans, each day drawn by the day renderer. Tapping a day of this month
 * selects it; a day of the month before or after selects it and asks to page there.
 */
public class Calendar extends View {
    private final OnSelectDateListener onSelectDateListener;
    private final CalendarAttr attr;
    private IDayRenderer dayRenderer;
    private CalendarDate seedDate;
    private final List<Day> days = new ArrayList<>();
    private int rows = 6;
    private final int touchSlop;
    private float downX;
    private float downY;

    public Calendar(Context context, OnSelectDateListener onSelectDateListener, CalendarAttr attr) {
        super(context);
        this.onSelectDateListener = onSelectDateListener;
        this.attr = attr;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDayRenderer(IDayRenderer dayRenderer) {
        this.dayRenderer = dayRenderer;
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public CalendarAttr.CalendayType getCalendarType() {
        return attr.getCalendarType();
    }

    /**
     * Shows the month of seed, marking the adapter's selected date.
     */
    public void showDate(CalendarDate seed) {
        this.seedDate = seed;
        days.clear();
        int firstPos = Utils.getFirstDayWeekPosition(seed.year, seed.month, CalendarViewAdapter.weekArrayType);
        int monthDays = Utils.getMonthDays(seed.year, seed.month);
        // The row count depends only on how many weeks the month spans, and the calendar type kept
        // in attr is never read. A WEEK page in this stub therefore still shows the whole month,
        // while the library's week type shows a single row.
        rows = (firstPos + monthDays + 6) / 7;
        CalendarDate first = new CalendarDate(seed.year, seed.month, 1);
        CalendarDate selected = CalendarViewAdapter.loadSelectedDate();
        for (int i = 0; i < rows * 7; i++) {
            CalendarDate date = first.modifyDay(i - firstPos);
            State state;
            if (i < firstPos) {
                state = State.PAST_MONTH;
            } else if (i >= firstPos + monthDays) {
                state = State.NEXT_MONTH;
            } else {
                state = date.equals(selected) ? State.SELECT : State.CURRENT_MONTH;
            }
            days.add(new Day(state, date, i / 7, i % 7));
        }
        invalidate();
    }

    public void update() {
        if (seedDate != null) {
            showDate(seedDate);
        }
    }

    public int getRowCount() {
        return rows;
    }

    private int cellWidth() {
        return getWidth() / 7;
    }

    private int cellHeight() {
        return rows == 0 ? 0 : getHeight() / rows;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dayRenderer == null) {
            return;
        }
        if (dayRenderer instanceof DayView) {
            ((DayView) dayRenderer).setCellSize(cellWidth(), cellHeight());
        }
        attr.setCellWidth(cellWidth());
        attr.setCellHeight(cellHeight());
        for (Day day : days) {
            dayRenderer.drawDay(canvas, day);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && cellWidth() > 0 && cellHeight() > 0) {
                    int col = Math.min(6, (int) (event.getX() / cellWidth()));
                    int row = Math.min(rows - 1, (int) (event.getY() / cellHeight()));
                    onClickDate(col, row);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onClickDate(int col, int row) {
        int index = row * 7 + col;
        if (index < 0 || index >= days.size()) {
            return;
        }
        Day day = days.get(index);
        CalendarDate date = day.getDate();
        CalendarViewAdapter.saveDate(date);
        if (day.getState() == State.PAST_MONTH) {
            onSelectDateListener.onSelectOtherMonth(-1);
        } else if (day.getState() == State.NEXT_MONTH) {
            onSelectDateListener.onSelectOtherMonth(1);
        } else {
            update();
        }
        onSelectDateListener.onSelectDate(date);
    }
}
