package com.ldf.calendar.component;

/**
 * Stand-in for ldf's Calendar library State (not served): a shown day of the month, of the month
 * before or after, or the selected day.
 */
public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
