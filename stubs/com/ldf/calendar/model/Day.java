package com.ldf.calendar.model;

import com.ldf.calendar.component.State;

/**
 * Stand-in for ldf's Calendar library Day (not served): one cell of a month view, its date,
 * state, row and column.
 */
public class Day {
    private State state;
    private CalendarDate date;
    private int posRow;
    private int posCol;

    public Day(State state, CalendarDate date, int posRow, int posCol) {
        this.state = state;
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public CalendarDate getDate() {
        return date;
    }

    public void setDate(CalendarDate date) {
        this.date = date;
    }

    public int getPosRow() {
        return posRow;
    }

    public int getPosCol() {
        return posCol;
    }
}
