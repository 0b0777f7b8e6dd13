/*
 * Callback with a single method, meant to be called when the detail page becomes visible to the
 * user.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

public interface OnPageVisibleListener {
    /**
     * 详解页面对用户可见了
     * */
    void onPageVisible();
}
