/*
 * Empty implementation, so callers override only the notification they need.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback;

public class FloatingCallBackAdapter implements FloatingCallBack {
    @Override
    public void show() {

    }

    @Override
    public void dismiss() {

    }
}
