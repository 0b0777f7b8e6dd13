/*
 * Calendar arithmetic for a custom calendar widget: a leap-year test, the length of a month and
 * the weekday of a month's first day. The last two methods also store their result in fields, so
 * one instance carries the latest answer.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.customwidget;

import java.util.Calendar;

public class SpecialCalendar {

    private int daysOfMonth = 0;      // 某月的天数
    private int dayOfWeek = 0;        // 具体某一天是星期几

    /**
     * 判断是否为闰年
     */
    public boolean isLeapYear(int year) {
        // Gregorian rule: century years are leap only when divisible by 400 (2000 yes, 1900 no),
        // and other years when divisible by 4 (2024 yes).
        if (year % 100 == 0 && year % 400 == 0) {
            return true;
        } else if (year % 100 != 0 && year % 4 == 0) {
            return true;
        }
        return false;
    }

    /**
     * 得到某月有多少天数
     */
    public int getDaysOfMonth(boolean isLeapYear, int month) {
        // month is 1-based; a value outside 1 to 12 matches no case and returns the result of the
        // previous call, or 0 on a new instance.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31; // 大月
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30; // 小月
                break;
            case 2:
                if (isLeapYear) {
                    daysOfMonth = 29; // 闰年的2月
                } else {
                    daysOfMonth = 28; // 非闰年的2月
                }
                break;
        }
        return daysOfMonth;
    }

    /**
     * 得到某月的第一天是星期几
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar today = Calendar.getInstance();
        // Calendar months are 0-based, hence month-1; subtracting 1 from DAY_OF_WEEK maps Sunday
        // to 0 through Saturday to 6, e.g. year 2024, month 1 gives 1 for a Monday.
        today.set(year, month-1, 1);
        dayOfWeek = today.get(Calendar.DAY_OF_WEEK)-1;
        return dayOfWeek;
    }
}
