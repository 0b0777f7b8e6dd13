package com.ldf.calendar.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * Stand-in for ldf's Calendar library CalendarDate (not served): a calendar day; toString gives
 * "yyyy-MM-dd", toStringYearMoth "yyyy-MM". Parses "yyyy-MM-dd" or "yyyy-MM" (day 1); a text that
 * doesn't parse gives today.
 */
public class CalendarDate implements Serializable {
    public int year;
    public int month;
    public int day;

    public CalendarDate() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        this.year = c.get(java.util.Calendar.YEAR);
        this.month = c.get(java.util.Calendar.MONTH) + 1;
        this.day = c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public CalendarDate(String date) {
        this();
        if (date == null) {
            return;
        }
        String[] parts = date.trim().split("[-/ ]");
        try {
            if (parts.length >= 2) {
                int y = Integer.parseInt(parts[0]);
                int m = Integer.parseInt(parts[1]);
                int d = parts.length >= 3 ? Integer.parseInt(parts[2]) : 1;
                if (m >= 1 && m <= 12 && d >= 1 && d <= 31) {
                    year = y;
                    month = m;
                    day = d;
                }
            }
        } catch (NumberFormatException ignored) {
            // keeps today
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public CalendarDate setDay(int day) {
        this.day = day;
        return this;
    }

    /**
     * The same day offset months away, the day kept within the target month.
     */
    public CalendarDate modifyMonth(int offset) {
        int total = year * 12 + (month - 1) + offset;
        int y = Math.floorDiv(total, 12);
        int m = Math.floorMod(total, 12) + 1;
        int d = Math.min(day, daysOf(y, m));
        return new CalendarDate(y, m, d);
    }

    public CalendarDate modifyDay(int offset) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        c.add(java.util.Calendar.DAY_OF_MONTH, offset);
        return new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static int daysOf(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    public boolean equalsMonth(CalendarDate other) {
        return other != null && year == other.year && month == other.month;
    }

    public String toStringYearMoth() {
        return String.format(Locale.US, "%04d-%02d", year, month);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }
}
