/*
 * Allows background play exactly while the static floating-window flag is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.FloatingWindow;

/**
 * 后台是否正在显示浮窗
 */
public class FloatingWindowBackgroundPlay implements AllowBackgroundPlay {
    @Override
    public boolean isAllow() {
        // This reads a static flag owned by FloatingWindow on each call, so the answer follows the
        // window without any caching here.
        return FloatingWindow.isShowFloatingWindow;
    }
}
