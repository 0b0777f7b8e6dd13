package com.ldf.calendar;

import android.content.Context;

import com.ldf.calendar.component.CalendarAttr;

import java.util.HashMap;

/**
 * Stand-in for ldf's Calendar library Utils (not served): month arithmetic, dp to px, the marked
 * days ("yyyy-MM-dd" keys) the day cells read, and whether the calendar is folded to one week.
 */
public final class Utils {
    private static HashMap<String, String> markData = new HashMap<>();
    private static boolean customScrollToBottom = false;

    private Utils() {
    }

    public static int getMonthDays(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Column (0-6) of the month's first day, weeks starting on Sunday or Monday.
     */
    public static int getFirstDayWeekPosition(int year, int month, CalendarAttr.WeekArrayType weekArrayType) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int sundayBased = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        if (weekArrayType == CalendarAttr.WeekArrayType.Monday) {
            return (sundayBased + 6) % 7;
        }
        return sundayBased;
    }

    public static int dpi2px(Context context, float dpi) {
        return (int) (context.getResources().getDisplayMetrics().density * dpi + 0.5f);
    }

    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data == null ? new HashMap<String, String>() : data;
    }

    public static boolean isScrollToBottom() {
        return customScrollToBottom;
    }

    public static void setScrollToBottom(boolean scrollToBottom) {
        customScrollToBottom = scrollToBottom;
    }
}
