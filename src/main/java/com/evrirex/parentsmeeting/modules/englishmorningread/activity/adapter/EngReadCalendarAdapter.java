/*
 * A month-grid adapter: dayOfWeek blank cells come first, then one cell per day. A day is
 * highlighted when its year-month-day string appears in signDates, and bold when its number equals
 * the day passed in. Month length and the blank count come from SpecialCalendar at construction,
 * so showing another month needs a new adapter.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.englishmorningread.customwidget.SpecialCalendar;

import java.util.List;

/**
 * 打卡日历：一个月的格子，打过卡的日子高亮，今天加粗
 */
public class EngReadCalendarAdapter extends BaseAdapter {
    private final Context mContext;
    private final int showYear;
    private final int showMonth;
    private final int today;
    /** 打卡的日期，yyyy-M-d */
    private final List<String> signDates;
    /** 1 号之前的空格数 */
    private final int dayOfWeek;
    private final int daysOfMonth;

    /**
     * month is used as given, both for SpecialCalendar and in the lookup string, with no zero
     * padding. For example, month 3 and day 7 are looked up as the year followed by "-3-7", so a
     * stored "-03-07" would never match.
     */
    public EngReadCalendarAdapter(Context context, int year, int month, int day, List<String> signDates) {
        mContext = context;
        showYear = year;
        showMonth = month;
        today = day;
        this.signDates = signDates;
        SpecialCalendar calendar = new SpecialCalendar();
        daysOfMonth = calendar.getDaysOfMonth(calendar.isLeapYear(year), month);
        dayOfWeek = calendar.getWeekdayOfMonth(year, month);
    }

    public int getShowYear() {
        return showYear;
    }

    public int getShowMonth() {
        return showMonth;
    }

    @Override
    public int getCount() {
        return dayOfWeek + daysOfMonth;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvDay = convertView == null ? new TextView(mContext) : (TextView) convertView;
        tvDay.setGravity(Gravity.CENTER);
        // The position minus the blank count gives the day: with 3 blanks, position 3 is day 1 and
        // positions 0 to 2 stay empty.
        int day = position - dayOfWeek + 1;
        if (day < 1) {
            tvDay.setText("");
            tvDay.setBackgroundColor(Color.TRANSPARENT);
            return tvDay;
        }
        tvDay.setText(String.valueOf(day));
        boolean signed = signDates != null && signDates.contains(showYear + "-" + showMonth + "-" + day);
        tvDay.setBackgroundColor(signed ? Color.parseColor("#FF4CAF50") : Color.TRANSPARENT);
        tvDay.setTextColor(signed ? Color.WHITE : Color.parseColor("#FF212831"));
        // Bold depends only on the day number; the adapter does not check whether the shown year
        // and month are the current ones.
        tvDay.getPaint().setFakeBoldText(day == today);
        return tvDay;
    }
}
