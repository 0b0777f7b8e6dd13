package com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.callback;

/**
 * 悬浮窗的回调，同 livevideo 悬浮窗的 LayoutCallBack
 */
public interface LayoutCallBack extends com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack {
}
