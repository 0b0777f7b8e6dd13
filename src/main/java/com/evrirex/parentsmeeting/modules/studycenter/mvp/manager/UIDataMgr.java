/*
 * Static helper that returns the screen width from XesScreenUtils for study center layouts.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

/**
 * 学习中心界面用到的屏幕数据
 */
public class UIDataMgr {

    public static int getScreenWidth() {
        return XesScreenUtils.getScreenWidth();
    }
}
