/*
 * Lets a host page handle sharing and supply its own share data.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

/**
 * 能分享的页面：播放控制栏的分享按钮交给宿主页面处理
 */
public interface ShareClick {
    void showShare();

    XesMallShare getXesMallShare();
}
