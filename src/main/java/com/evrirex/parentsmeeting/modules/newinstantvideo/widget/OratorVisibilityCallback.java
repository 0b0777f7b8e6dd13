/*
 * Listener told when a dialog is shown and when it is hidden.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

/**
 * 弹窗显示、隐藏时通知页面
 */
public interface OratorVisibilityCallback {
    void onShow();

    void onHide();
}
