/*
 * Decides whether a touch event should be claimed; the X5 touch wrappers use the result to gate
 * events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.view.MotionEvent;

/**
 * Description : 事件处理 (X5)
 */

public interface TouchEventConsumeListener {
    boolean consumeEvent(MotionEvent ev);
}
