package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

/**
 * Stand-in for ldf's Calendar library OnSelectDateListener (not served): a day was tapped; a day
 * of the month before (-1) or after (1) asks to page there.
 */
public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
