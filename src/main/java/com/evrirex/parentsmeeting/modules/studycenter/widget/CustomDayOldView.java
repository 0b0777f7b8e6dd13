/*
 * Day cell for the older timetable calendar; it draws exactly like CustomDayView and overrides
 * only copy so that copies stay this type.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;

import com.ldf.calendar.interf.IDayRenderer;

/**
 * 老版课程表日历的一天（布局由调用方给出），画法同 CustomDayView
 */
public class CustomDayOldView extends CustomDayView {

    public CustomDayOldView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override
    public IDayRenderer copy() {
        return new CustomDayOldView(context, layoutResource);
    }
}
