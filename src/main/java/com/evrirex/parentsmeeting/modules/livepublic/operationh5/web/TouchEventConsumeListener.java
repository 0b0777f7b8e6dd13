/*
 * Decides for each touch event whether it is claimed, returning true to take it.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.view.MotionEvent;

public interface TouchEventConsumeListener {
    boolean consumeEvent(MotionEvent event);
}
