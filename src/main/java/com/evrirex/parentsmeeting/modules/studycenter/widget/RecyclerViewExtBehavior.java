/*
 * Positions the timetable list against the MonthPager calendar in the same CoordinatorLayout. The
 * list is laid out normally, then shifted with translationY to the calendar's bottom edge when
 * expanded or to its top edge when collapsed. collapseCalendar and expandCalendar flip mCollapsed,
 * set Utils' scroll-to-bottom flag to match, move the list at once and notify the
 * CalendarStatusListener; onLayoutChild reapplies the same offset after every layout.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ldf.calendar.Utils;
import com.ldf.calendar.view.MonthPager;

/**
 * 课程表列表在日历下面（布局的 layout_behavior）；收起日历时列表盖住日历（Utils 记为滚到底），展开时回到日历下面，并告诉监听者
 */
public class RecyclerViewExtBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    private CalendarStatusListener mListener;
    /**
     * Remembered so that a later layout pass keeps the list where the last collapse or expand put
     * it.
     */
    private boolean mCollapsed;

    public RecyclerViewExtBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCalendarStatusListener(CalendarStatusListener listener) {
        mListener = listener;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull RecyclerView child, @NonNull View dependency) {
        // Makes the coordinator lay out the calendar before the list, so the calendar's top and
        // bottom are final when onLayoutChild reads them.
        return dependency instanceof MonthPager;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull RecyclerView child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        View calendar = calendarOf(parent);
        if (calendar != null) {
            // The offset is measured from the list's laid-out top; e.g. list top 0 and calendar
            // top 0, bottom 600 give 600 when expanded and 0 when collapsed.
            child.setTranslationY(mCollapsed ? calendar.getTop() - child.getTop() : calendar.getBottom() - child.getTop());
        }
        // True tells the coordinator this behavior has laid out the child itself.
        return true;
    }

    /**
     * 列表移到日历的位置，盖住日历
     */
    public void collapseCalendar(CoordinatorLayout parent, RecyclerView child) {
        mCollapsed = true;
        // Keeps the calendar library's global flag in step with mCollapsed.
        Utils.setScrollToBottom(true);
        View calendar = calendarOf(parent);
        if (calendar != null) {
            child.setTranslationY(calendar.getTop() - child.getTop());
        }
        if (mListener != null) {
            mListener.onCalendarCollapseListener();
        }
    }

    /**
     * 列表回到日历下面
     */
    public void expandCalendar(CoordinatorLayout parent, RecyclerView child) {
        mCollapsed = false;
        Utils.setScrollToBottom(false);
        View calendar = calendarOf(parent);
        if (calendar != null) {
            child.setTranslationY(calendar.getBottom() - child.getTop());
        }
        if (mListener != null) {
            mListener.onCalendarExpandListener();
        }
    }

    /**
     * Returns the first MonthPager child, or null when there is none, in which case callers leave
     * the translation unchanged.
     */
    private static View calendarOf(CoordinatorLayout parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof MonthPager) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Each method is called after the matching collapse or expand has set the list's translation.
     */
    public interface CalendarStatusListener {
        void onCalendarExpandListener();

        void onCalendarCollapseListener();
    }
}
