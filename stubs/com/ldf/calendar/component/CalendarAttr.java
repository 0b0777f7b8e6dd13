package com.ldf.calendar.component;

/**
 * Stand-in for ldf's Calendar library CalendarAttr (not served): month or week view, and the
 * first day of the week.
 */
public class CalendarAttr {
    public enum CalendayType {
        WEEK, MONTH
    }

    public enum WeekArrayType {
        Sunday, Monday
    }

    private CalendayType calendarType = CalendayType.MONTH;
    private WeekArrayType weekArrayType = WeekArrayType.Sunday;
    private int cellHeight;
    private int cellWidth;

    public CalendayType getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(CalendayType calendarType) {
        this.calendarType = calendarType;
    }

    public WeekArrayType getWeekArrayType() {
        return weekArrayType;
    }

    public void setWeekArrayType(WeekArrayType weekArrayType) {
        this.weekArrayType = weekArrayType;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }
}
