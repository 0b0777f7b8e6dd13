/*
 * Lets a host page show its share UI and supply the XesMallShare it uses.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business.interfaces;

import com.evrirex.parentsmeeting.modules.xesmall.utils.XesMallShare;

/**
 * 能分享的页面：分享按钮交给宿主页面处理
 */
public interface ShareClick {
    void showShare();

    XesMallShare getXesMallShare();
}
