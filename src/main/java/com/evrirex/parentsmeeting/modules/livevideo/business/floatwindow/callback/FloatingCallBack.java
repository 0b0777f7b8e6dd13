/*
 * Notified when the window starts fading in and when it detaches.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback;

public interface FloatingCallBack {
    public void show();

    public void dismiss();
}
