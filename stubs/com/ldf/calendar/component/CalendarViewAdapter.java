package com.ldf.calendar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for ldf's Calendar library CalendarViewAdapter (not served): month pages for a
 * MonthPager; page CURRENT_DAY_INDEX shows the seed date's month, each page further one month
 * later. Three Calendar views are reused (page position % 3). Keeps the selected date for all
 * pages.
 */
public class CalendarViewAdapter extends PagerAdapter {
    public static CalendarAttr.WeekArrayType weekArrayType = CalendarAttr.WeekArrayType.Sunday;
    private static CalendarDate selectedDate = new CalendarDate();

    protected final ArrayList<Calendar> calendars = new ArrayList<>();
    protected final CalendarDate seedDate;
    protected final CalendarAttr.CalendayType calendarType;
    private final boolean showOtherMonth;
    private int currentPosition;

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendayType calendarType, IDayRenderer dayView, CalendarDate seedDate) {
        this(context, onSelectDateListener, calendarType, dayView, seedDate, true);
    }

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendayType calendarType, IDayRenderer dayView, CalendarDate seedDate,
                               boolean showOtherMonth) {
        this.calendarType = calendarType;
        this.seedDate = seedDate != null ? seedDate : new CalendarDate();
        this.showOtherMonth = showOtherMonth;
        saveDate(this.seedDate);
        for (int i = 0; i < 3; i++) {
            CalendarAttr attr = new CalendarAttr();
            attr.setCalendarType(calendarType);
            attr.setWeekArrayType(weekArrayType);
            Calendar calendar = new Calendar(context, onSelectDateListener, attr);
            calendar.setDayRenderer(dayView.copy());
            calendars.add(calendar);
        }
    }

    public static void saveDate(CalendarDate calendarDate) {
        selectedDate = calendarDate;
    }

    public static CalendarDate loadSelectedDate() {
        return selectedDate;
    }

    /**
     * The month shown at a page position.
     */
    protected CalendarDate monthAt(int position) {
        return seedDate.modifyMonth(position - MonthPager.CURRENT_DAY_INDEX);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % calendars.size());
        calendar.showDate(monthAt(position));
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return calendar;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    /**
     * Selects date on every page.
     */
    public void notifyDataChanged(CalendarDate date) {
        saveDate(date);
        invalidateCurrentCalendar();
    }

    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkData(markData);
    }

    public void invalidateCurrentCalendar() {
        for (Calendar calendar : calendars) {
            calendar.update();
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isShowOtherMonth() {
        return showOtherMonth;
    }
}
