package com.ldf.calendar.component;

import android.content.Context;

import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's fork of ldf's CalendarViewAdapter (not served): pages only the given
 * months, in order (one "yyyy-MM-dd" date per month).
 */
public class LimitCalendarViewAdapter extends CalendarViewAdapter {
    private final List<String> months = new ArrayList<>();

    public LimitCalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                                    CalendarAttr.CalendayType calendarType, IDayRenderer dayView, CalendarDate seedDate,
                                    boolean showOtherMonth, List<String> months) {
        super(context, onSelectDateListener, calendarType, dayView, seedDate, showOtherMonth);
        if (months != null) {
            this.months.addAll(months);
        }
    }

    @Override
    protected CalendarDate monthAt(int position) {
        if (position >= 0 && position < months.size()) {
            return new CalendarDate(months.get(position));
        }
        return seedDate;
    }

    @Override
    public int getCount() {
        return months.size();
    }
}
